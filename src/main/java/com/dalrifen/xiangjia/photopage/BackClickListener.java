/*
 * Click handler that passes each click to the owning PhotoPage's onBackPressed.
 */
package com.dalrifen.xiangjia.photopage;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final PhotoPage owner;

    BackClickListener(PhotoPage photoPage) {
        owner = photoPage;
    }

    @Override
    public void onClick(View view) {
        owner.onBackPressed();
    }
}
