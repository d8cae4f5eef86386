/*
 * Lets the user view and edit one vehicle record. onCreate binds the plate, length, weight and
 * type fields, builds a picker with two fixed type entries that the type label opens, and then
 * requests the current record with a GET that CarManagerInfoCallback handles. The left title-bar
 * label is relabelled and wired to CarManagerClickListener. submitVehicle posts the four field
 * values to the same vehicle endpoint, and CarManagerFinishCallback handles the reply. The fields
 * and submitVehicle are package-private, so the listener and callback classes, which are each
 * given this activity, can reach them.
 */
package com.sollatro.navsiji.android.ui.home;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.sollatro.lib.net.HttpTask;
import com.sollatro.lib.ui.BaseActivity;
import com.sollatro.lib.utils.StringUtils;
import com.sollatro.lib.widget.ToastUtils;
import com.sollatro.lib.widget.pickview.PickItem;
import com.sollatro.lib.widget.pickview.PickerView;
import com.sollatro.navsiji.android.R;
import com.sollatro.navsiji.android.common.ApiRequest;

import java.util.ArrayList;

public class CarManagerActivity extends BaseActivity {
    EditText plateEdit;
    EditText weightEdit;
    EditText lengthEdit;
    TextView typeText;
    PickerView pickerView;
    /**
     * Entries for the type picker, filled once in onCreate and never changed afterwards.
     */
    ArrayList<PickItem> pickItems = new ArrayList<PickItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.b_carmagager);

        setTitleText("车辆管理");
        setLeftBarState(true, 1);

        getLeftLabel().setText("保存");
        getLeftLabel().setOnClickListener(new CarManagerClickListener(this));

        plateEdit = (EditText) findViewById(R.id.chepaiEdt);
        lengthEdit = (EditText) findViewById(R.id.chechangEdt);
        typeText = (TextView) findViewById(R.id.chexingTxt);
        weightEdit = (EditText) findViewById(R.id.zaizhongEdt);
        // The picker is built before pickItems is filled, but both steps finish inside onCreate,
        // before any click on the type label can be handled.
        pickerView = new PickerView(this);
        pickerView.setOnItemPickListener(new CarManagerPickerListener(this));

        PickItem item1 = new PickItem();
        item1.text = "槽车";
        pickItems.add(item1);

        PickItem item2 = new PickItem();
        item2.text = "罐车";
        pickItems.add(item2);

        typeText.setOnClickListener(new CarManagerPopupClickListener(this));

        // Runs after every view is bound, so the response can only arrive once all the fields
        // exist.
        loadVehicles();
    }

    private void loadVehicles() {
        ApiRequest request = new ApiRequest();
        request.setUrl(ApiRequest.SERVER + "/vehicle");
        request.setPost(false);

        CarManagerInfoCallback callback = new CarManagerInfoCallback(this);
        new HttpTask(request, callback, this, true);
    }

    final void submitVehicle() {
        // All four values are read as raw text, with no trimming or number checks; length and
        // weight go to the server exactly as typed.
        String plate = plateEdit.getText().toString();
        String length = lengthEdit.getText().toString();
        String weight = weightEdit.getText().toString();
        String type = typeText.getText().toString();

        // Only the plate is required. An empty length, weight or type is still posted, as an empty
        // string. The type is whatever text the label shows at that moment.
        if(StringUtils.isBlank(plate)) {
            ToastUtils.show(this, "请输入车牌");
        } else {

            ApiRequest request = new ApiRequest();
            request.setUrl(ApiRequest.SERVER + "/vehicle");
            request.setPost(true);

            request.getParams().put("license", plate);
            request.getParams().put("vehicleType", type);
            request.getParams().put("vehicleLength", length);
            request.getParams().put("vehicleWeight", weight);

            CarManagerFinishCallback callback = new CarManagerFinishCallback(this);
            new HttpTask(request, callback, this, true);
        }
    }
}
