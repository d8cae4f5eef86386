/*
 * Forwards every click on the view it is attached to into CarManagerActivity.submitVehicle,
 * without checking which view was clicked.
 */
package com.sollatro.navsiji.android.ui.home;

import android.view.View;

class CarManagerClickListener implements View.OnClickListener {

		CarManagerClickListener(CarManagerActivity activity) {
			this.activity = activity;
		}

		final CarManagerActivity activity;

		@Override
		public void onClick(View v) {
			activity.submitVehicle();
		}
		
	}
