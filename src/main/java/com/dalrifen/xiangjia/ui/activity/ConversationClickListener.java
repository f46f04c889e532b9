/*
 * Opens ConversationDetailActivity when its view is tapped, using the about activity as the
 * intent's context.
 */
package com.dalrifen.xiangjia.ui.activity;

import android.content.Intent;
import android.view.View;

class ConversationClickListener implements View.OnClickListener {
    final AboutActivity activity;

    ConversationClickListener(AboutActivity aboutActivity) {
        this.activity = aboutActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.startActivity(new Intent(this.activity, ConversationDetailActivity.class));
    }
}
