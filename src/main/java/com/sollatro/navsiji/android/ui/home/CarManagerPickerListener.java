/*
 * Shows the text of the item picked in the first picker column in the car manager's type field.
 */
package com.sollatro.navsiji.android.ui.home;

import com.sollatro.lib.widget.pickview.PickerView;

class CarManagerPickerListener implements PickerView.OnSelectListener {

    final CarManagerActivity activity;

    CarManagerPickerListener(CarManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(int options1, int options2, int options3) {
        activity.typeText.setText(activity.pickItems.get(options1).text);
    }
}
