/*
 * Turns a tap on a contact row into a dialog request. It looks up the contact at the tapped index
 * and puts its number into a bundle under "data". It then asks the activity to show dialog 10001.
 * Long presses are ignored.
 */
package com.sollatro.navsiji.android.ui.home;

import android.os.Bundle;
import android.view.View;

import com.sollatro.lib.adapter.ItemActionListener;

class ReXianItemClickListener implements ItemActionListener {

		ReXianItemClickListener(ReXianActivity activity) {
			this.activity = activity;
		}

		final ReXianActivity activity;

		@Override
		public void onItemClick(View targetView, int itemIndex,
				int childIndex, int groupIndex) {
			ReXianActivity.Contact contact = activity.contacts.get(itemIndex);
			Bundle bundle = new Bundle();
			bundle.putString("data", contact.number);
			activity.showDialogSafely(10001, bundle);
		}

		@Override
		public void onItemLongClick(View targetView, int itemIndex,
				int childIndex, int groupIndex) {

		}

	}
