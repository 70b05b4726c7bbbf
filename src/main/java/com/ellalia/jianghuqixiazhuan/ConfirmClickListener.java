/*
 * Applies the choice index previously stored by ChoiceClickListener, then closes the dialog.
 */
package com.ellalia.jianghuqixiazhuan;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final ShowChatActivity activity;

    ConfirmClickListener(ShowChatActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Uses whatever index the last choice click stored.
        activity.applySelection(activity.selectedIndex);
        dialog.dismiss();
    }
}
