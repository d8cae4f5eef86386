/*
 * Hotline list. onCreate fills contacts with seven fixed entries and shows them through
 * ContactAdapter in a pull-to-refresh list with pulling turned off; item actions go to
 * ReXianItemClickListener. Dialog 10001 is a confirmation whose text is the "data" string from its
 * arguments, and ReXianDialogListener gets the same string. Other dialog ids go to the superclass.
 * contacts is package-private, so classes in this package that hold this activity can read it.
 */
package com.sollatro.navsiji.android.ui.home;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sollatro.lib.adapter.BaseListAdapter;
import com.sollatro.lib.adapter.ItemActionListener;
import com.sollatro.lib.adapter.ItemTag;
import com.sollatro.lib.dialog.ConfirmDialog;
import com.sollatro.lib.ui.BaseActivity;
import com.sollatro.navsiji.android.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class ReXianActivity extends BaseActivity {
    private PullToRefreshListView listView = null;
    private ContactAdapter contactAdapter = null;
    /**
     * Filled only in onCreate, and the adapter is given this same list.
     */
    List<Contact> contacts = new ArrayList<Contact>();
    /**
     * Built with this during field initialization, before onCreate runs, and handed to the adapter
     * in onCreate.
     */
    private ItemActionListener adapterCallback = new ReXianItemClickListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.b_rexian);

        setTitleText("客服热线");

        contacts.add(new Contact("0000-0000001", "示例企业一"));
        contacts.add(new Contact("0000-0000002", "示例企业二"));
        contacts.add(new Contact("0000-0000003", "示例企业三"));
        contacts.add(new Contact("0000-0000004", "示例企业四"));
        contacts.add(new Contact("0000-0000005", "示例企业五"));
        contacts.add(new Contact("0000-0000006","示例企业六" ));
        contacts.add(new Contact("0000-0000007", "示例企业七"));

        listView = (PullToRefreshListView) findViewById(R.id.listView);
        contactAdapter = new ContactAdapter(this, adapterCallback, contacts);
        listView.setAdapter(contactAdapter);
        // DISABLED turns off pull gestures; the list is fixed and nothing here reloads it.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    protected Dialog onCreateDialog(int dialogId, Bundle args) {
        Dialog dialog = null;
        // args is read before the id is checked, so every dialog created here needs a non-null
        // args bundle.
        String data = args.getString("data");

        if (dialogId == 10001) {
            ConfirmDialog cd = new ConfirmDialog(this, data);
            dialog = cd;

            cd.getContentView().setTextColor(getResources().getColor(R.color.red_fb7252));
            // The listener gets the same string the dialog shows, so both act on one value.
            cd.setButtonClickListener(new ReXianDialogListener(this, data));

        } else {
            // Ids other than 10001, including any other dialog this activity shows, fall back to
            // BaseActivity.
            dialog = super.onCreateDialog(dialogId, args);
        }

        return dialog;
    }

    /**
     * Recycles row views: a row is inflated only when convertView is null, and both text views are
     * refilled on every call, so a recycled row never keeps an old company or number.
     */
    class ContactAdapter extends BaseListAdapter<List<Contact>> {

        public ContactAdapter(Context context, ItemActionListener listener, List<Contact> objects) {
            super(context, listener, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Contact item = items.get(position);

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.b_rexian_item, null);
            }

            TextView companyTxt = (TextView) convertView.findViewById(R.id.companyTxt);
            TextView numTxt = (TextView) convertView.findViewById(R.id.numberTxt);

            companyTxt.setText(item.company);
            numTxt.setText(item.number);

            // bindItem gets an ItemTag holding the row position, which ties the row to the
            // adapter's listener.
            bindItem(convertView, new ItemTag(position));

            return convertView;
        }
    }

    /**
     * Pair of display strings: number fills numberTxt and company fills companyTxt.
     */
    class Contact {
        public String number;
        public String company;

        public Contact(String number, String company) {
            this.number = number;
            this.company = company;
        }
    }
}
