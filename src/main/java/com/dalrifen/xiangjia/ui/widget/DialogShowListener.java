/*
 * Show callback that adds the builder's dialog to its owner class's list in DialogRegistry,
 * creating and storing the list on first use.
 */
package com.dalrifen.xiangjia.ui.widget;

import android.content.DialogInterface;

import java.util.ArrayList;

class DialogShowListener implements DialogInterface.OnShowListener {
    final DialogBuilder builder;
    DialogShowListener(DialogBuilder db) {
        builder = db;
    }
    @Override
    public void onShow(DialogInterface dialog) {
        ArrayList dialogs = (ArrayList)DialogRegistry.dialogsByClass.get(builder.ownerClass);
        if (dialogs == null) {
            dialogs = new ArrayList(2);
            // Adds the builder's dialog field, the dialog it created most recently.
            dialogs.add(builder.dialog);
            DialogRegistry.dialogsByClass.put(builder.ownerClass, dialogs);
        } else {
            dialogs.add(builder.dialog);
        }
    }
}
