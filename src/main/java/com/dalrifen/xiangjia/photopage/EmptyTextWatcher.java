/*
 * Text watcher for the picker page whose before-change, on-change and after-change callbacks all
 * have empty bodies, so attaching it does not change how typed text is handled.
 */
package com.dalrifen.xiangjia.photopage;

import android.text.Editable;
import android.text.TextWatcher;

class EmptyTextWatcher
    implements TextWatcher
{

    @Override
    public void afterTextChanged(Editable editable)
    {
    }

    @Override
    public void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    @Override
    public void onTextChanged(CharSequence charsequence, int i, int j, int k)
    {
    }

    EmptyTextWatcher(AlbumPickerPage albumpickerpage)
    {
        super();
        owner = albumpickerpage;
    }

    final AlbumPickerPage owner;
}
