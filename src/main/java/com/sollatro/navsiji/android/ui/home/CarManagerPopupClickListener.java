/*
 * Click handler that opens the activity's shared picker on the vehicle-type list. It resets the
 * title to empty and the selection to the first entry, then shows the picker at the bottom of the
 * window that holds the type field.
 */
package com.sollatro.navsiji.android.ui.home;

import android.view.Gravity;
import android.view.View;

class CarManagerPopupClickListener implements View.OnClickListener{

    final CarManagerActivity activity;

    CarManagerPopupClickListener(CarManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.pickerView.setItems(activity.pickItems);
        activity.pickerView.setTitle("");
        activity.pickerView.setSelection(0, 0);
        activity.pickerView.showAtLocation(activity.typeText,
                Gravity.BOTTOM, 0, 0);
    }
}
