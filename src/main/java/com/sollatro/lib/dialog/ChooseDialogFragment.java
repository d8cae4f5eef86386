/*
 * Shows a ConfirmDialog whose content, title and button texts come from the fragment arguments;
 * set listener before the dialog is created, since a null listener makes either button just
 * dismiss it.
 */
package com.sollatro.lib.dialog;

import android.app.Dialog;
import android.os.Bundle;

import com.sollatro.lib.ui.BaseDialogFragment;

public class ChooseDialogFragment extends BaseDialogFragment {

    ConfirmDialog.OnButtonClickListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Bundle arg = getArguments();

        ConfirmDialog dlg = new ConfirmDialog(getHostActivity(),arg.getString("content"),arg.getString("title"),arg.getString("ok"),arg.getString("cancel"));
        dlg.setButtonClickListener(listener);

        return dlg;
    }

}
