/*
 * Stores the tapped choice index on the activity so a later confirm click can apply it.
 */
package com.ellalia.jianghuqixiazhuan;

import android.content.DialogInterface;

class ChoiceClickListener implements DialogInterface.OnClickListener {
    final ShowChatActivity activity;

    ChoiceClickListener(ShowChatActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Last tap wins; nothing is applied here.
        this.activity.selectedIndex = which;
    }
}
