/*
 * Dismiss callback that removes the dismissed dialog from its owner class's list in
 * DialogRegistry; if the class has no list, nothing happens.
 */
package com.dalrifen.xiangjia.ui.widget;

import android.content.DialogInterface;

import java.util.ArrayList;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    final DialogBuilder builder;
    DialogDismissListener(DialogBuilder db) {
        builder = db;
    }
    @Override
    public void onDismiss(DialogInterface dialog) {
        ArrayList dialogs = (ArrayList)DialogRegistry.dialogsByClass.get(builder.ownerClass);
        if (dialogs != null) {
            dialogs.remove(dialog);
        }
    }
}
