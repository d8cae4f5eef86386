/*
 * Confirm-dialog listener that, when button 1 is pressed, opens a fixed web page for this app's
 * package through an ACTION_VIEW intent.
 */
package com.sollatro.navsiji.android.ui.home;

import android.content.Intent;
import android.net.Uri;

import com.sollatro.lib.dialog.ConfirmDialog;
import com.sollatro.lib.utils.Logger;

class HomeMarketDialogListener implements ConfirmDialog.OnButtonClickListener {

    final HomeActivity activity;

    HomeMarketDialogListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onButtonClick(ConfirmDialog dialog, int which) {
        if(1 == which) {
            // If no installed app can handle the URL, startActivity throws
            // ActivityNotFoundException, and the catch only logs it so the click does not end the
            // app.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://www.wandoujia.com/apps/com.sollatro.navsiji.android"));
                activity.startActivity(intent);
            } catch (Exception e) {
                Logger.logException(e);
            }
        }
        return false;
    }
}
