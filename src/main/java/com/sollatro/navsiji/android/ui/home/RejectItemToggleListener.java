/*
 * Toggles a reject-reason text view between selected and unselected looks on each click, using its
 * tag as the selected flag.
 */
package com.sollatro.navsiji.android.ui.home;

import android.view.View;
import android.widget.TextView;

import com.sollatro.navsiji.android.R;

class RejectItemToggleListener implements View.OnClickListener {

    final RejectActivity activity;

    RejectItemToggleListener(RejectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        TextView view = (TextView) v;
        // A null tag means unselected. The "a" tag marks the view as selected, so callers can find
        // the chosen items by checking for a non-null tag.
        if (view.getTag() == null) {
            view.setTag("a");
            view.setBackgroundResource(R.drawable.b_reject_item_s);
            view.setTextColor(activity.getResources().getColor(R.color.white_ffffff));
        } else {
            // Clearing the tag back to null returns the view to the unselected state, so the next
            // click selects it again.
            view.setTag(null);
            view.setBackgroundResource(R.drawable.b_reject_item_u);
            view.setTextColor(activity.getResources().getColor(R.color.grey_b7b6b6));
        }
    }
}
