/*
 * Handles the update-prompt dialog on the settings screen. Button 1 opens a fixed download page
 * through an ACTION_VIEW intent, and any other button does nothing.
 */
package com.sollatro.navsiji.android.ui.home;

import android.content.Intent;
import android.net.Uri;

import com.sollatro.lib.dialog.ConfirmDialog;
import com.sollatro.lib.utils.Logger;

class SetUpdateDialogListener implements ConfirmDialog.OnButtonClickListener {

    final SetActivity activity;

    SetUpdateDialogListener(SetActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onButtonClick(ConfirmDialog dialog, int which) {
        if (1 == which) {
            // startActivity throws ActivityNotFoundException when no app can handle the view
            // intent, so the exception is caught and logged rather than left to crash the screen.
            try {
                Intent i = new Intent(Intent.ACTION_VIEW);
                String url = "http://www.wandoujia.com/apps/com.sollatro.navsiji.android";
                i.setData(Uri.parse(url));
                activity.startActivity(i);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        // Returns false for every button, including button 1.
        return false;
    }
}
