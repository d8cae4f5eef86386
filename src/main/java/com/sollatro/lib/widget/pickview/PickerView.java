package com.sollatro.lib.widget.pickview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Single-column picker shown as a popup: a title above a list of items.
 * Tapping a row reports (row index, second index from setSelection, 0) and dismisses the popup.
 */
public class PickerView extends PopupWindow {

    private TextView titleText;
    private ListView listView;
    private ArrayAdapter<String> adapter;
    private OnSelectListener listener;
    private int option1;
    /**
     * Passed back unchanged as onSelect's second index; 0 until setSelection sets it.
     */
    private int option2;

    public PickerView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // 12dp in pixels. At density 2.0 this is 24 px; at 1.5 it is 18 px, because the cast
        // truncates.
        int padding = (int) (12 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        titleText = new TextView(context);
        titleText.setGravity(Gravity.CENTER);
        titleText.setPadding(padding, padding, padding, padding);
        titleText.setTextSize(18);
        // Hidden until setTitle gets a non-empty text.
        titleText.setVisibility(View.GONE);
        root.addView(titleText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // This row layout shows the check mark that setItemChecked drives.
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice,
                new ArrayList<String>());
        listView = new ListView(context);
        // Single choice means checking one row unchecks the one checked before.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                option1 = position;
                // Dismissed before the callback, so the listener runs with the popup already
                // closed.
                dismiss();
                if (listener != null) {
                    // The third index is always 0; this picker has one column.
                    listener.onSelect(position, option2, 0);
                }
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        // Spans the screen width; the height follows the title and the list.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background plus focus lets a touch outside or the back key dismiss the popup.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /**
     * Replaces the list content with the texts of the given items; null clears it.
     */
    public void setItems(ArrayList<PickItem> items) {
        adapter.clear();
        if (items != null) {
            for (PickItem item : items) {
                adapter.add(item == null ? "" : item.text);
            }
        }
        // add already notifies by default, so this covers the cleared and the null case as well.
        adapter.notifyDataSetChanged();
    }

    /**
     * An empty or null title hides the title row.
     */
    public void setTitle(String title) {
        titleText.setText(title);
        titleText.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Marks row option1 as selected; option2 is kept and passed back as the second index.
     */
    public void setSelection(int option1, int option2) {
        this.option1 = option1;
        this.option2 = option2;
        // An out-of-range option1, negative included, unchecks every row instead of failing; the
        // index is still stored.
        if (option1 >= 0 && option1 < adapter.getCount()) {
            listView.setItemChecked(option1, true);
            // Scrolls the checked row into view.
            listView.setSelection(option1);
        } else {
            listView.clearChoices();
        }
    }

    public void setOnItemPickListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public interface OnSelectListener {
        void onSelect(int options1, int options2, int options3);
    }
}
