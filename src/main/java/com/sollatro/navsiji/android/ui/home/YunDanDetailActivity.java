/*
 * Shows one transport order's details. onCreate reads an OrderInfo serialized under the "data"
 * intent extra and renders it at once through showOrder. It then requests the same order by id,
 * and YunDanDetailCallback handles the reply. The order's currentStateCode drives the appraisal
 * block, the bottom action buttons, and the state timeline inflated into statesLayout. A RESULT_OK
 * returned for request code 10001 closes the screen.
 */
package com.sollatro.navsiji.android.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollatro.lib.image.ImageUtils;
import com.sollatro.lib.net.HttpCallback;
import com.sollatro.lib.net.HttpTask;
import com.sollatro.lib.ui.BaseActivity;
import com.sollatro.lib.utils.Logger;
import com.sollatro.lib.utils.StringUtils;
import com.sollatro.navsiji.android.R;
import com.sollatro.navsiji.android.common.ApiRequest;
import com.sollatro.navsiji.android.model.OrderInfo;

import java.util.List;

public class YunDanDetailActivity extends BaseActivity {


	/**
	 * Created in onCreate and reused by showStates to inflate each timeline row.
	 */
	LayoutInflater inflater;
	
	/**
	 * Container for the timeline rows; it is cleared and refilled on each showStates call that has
	 * a non-empty list.
	 */
	LinearLayout statesLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.b_yundan_detail);
		setTitleText("运单详情");
		inflater = LayoutInflater.from(this);
		OrderInfo order = (OrderInfo) getIntent().getSerializableExtra("data");
		statesLayout = (LinearLayout) findViewById(R.id.statesLayout);
		// The intent's copy is shown immediately, before the network reload started on the next
		// line returns.
		showOrder(order);
		loadOrder(order.id);
	}

	/**
	 * Binds the order fields to the layout; a null order only logs a message, and nothing on
	 * screen is changed.
	 */
	void showOrder(OrderInfo order) {
		if (order == null) {
			Logger.logDebug("task is null");
			return;
		}
		// 评价
		showAppraise(order);
		
		// 显示运单
		TextView huodanhaoTxt = (TextView) findViewById(R.id.huodanhaoTxt);
		TextView gongsiTxt = (TextView) findViewById(R.id.gongsiTxt);
		TextView typeTxt = (TextView) findViewById(R.id.typeTxt);
		TextView type2Txt = (TextView) findViewById(R.id.type2Txt);

		TextView shijiDaoHuoCounttxt = (TextView) findViewById(R.id.shijiDaoHuoCounttxt);
		TextView sijiTxt = (TextView) findViewById(R.id.sijiTxt);
		TextView chepaiTxt = (TextView) findViewById(R.id.chepaiTxt);
		TextView phoneTxt = (TextView) findViewById(R.id.phoneTxt);
		
		TextView startPlaceTxt = (TextView) findViewById(R.id.startPlaceTxt);
		TextView endPlaceTxt = (TextView) findViewById(R.id.endPlaceTxt);
		
		TextView daohuoTimetxt = (TextView) findViewById(R.id.daohuoTimetxt);
		TextView daohuoCounttxt = (TextView) findViewById(R.id.daohuoCounttxt);
		
		ImageView imageView = (ImageView) findViewById(R.id.imageView);
		
		ImageUtils.displaySized(order.portraitUrl, imageView, R.drawable.b_siji_avatar_0);
	
		
		daohuoTimetxt.setText(order.etd);
		// The quantity gets a ton suffix by string concatenation, so 30 shows as "30吨".
		daohuoCounttxt.setText(order.quantity+"吨");
		
	
		
		// The actual arrival quantity is always shown empty here.
		shijiDaoHuoCounttxt.setText("");
		
		huodanhaoTxt.setText(order.orderNumber); // 物流单号
		gongsiTxt.setText(order.companyName); // 运输公司
		typeTxt.setText(oilTypeName(order.type)); // 油品类型

		sijiTxt.setText(order.consigneeName);
		chepaiTxt.setText(order.license);
		phoneTxt.setText(order.mobile);
		// Concatenating with "" means a null cargoName is shown as the text "null".
		type2Txt.setText(""+order.cargoName);
		startPlaceTxt.setText(order.origin);
		endPlaceTxt.setText(order.destination);

		// showStates removes existing rows before adding new ones, so a second call rebuilds the
		// timeline instead of doubling it.
		showStates(order.states);
		showStates(order.states);
		showActions(order);
	}

	/**
	 * 获取油品类型
	 */
	private String oilTypeName(String type) {
		// Type codes "1", "2" and "3" each have their own label; "4", null and any unknown code
		// all give 其他.
		return "1".equals(type) ? "汽油" : "2".equals(type) ? "柴油" : "3".equals(
				type) ? "化工品" : "4".equals(type) ? "其他" : "其他";
	}
	
	/**
	 * Shows the review title and panel only in the "appraise" state; every other state hides both.
	 */
	private void showAppraise(OrderInfo order) {
		if ("appraise".equals(order.currentStateCode)) {
			findViewById(R.id.pingjiaTitleTxt).setVisibility(
					View.VISIBLE);
			findViewById(R.id.pingjiaLayout).setVisibility(
					View.VISIBLE);
			TextView pingjiaDesc = (TextView) findViewById(R.id.pingjiaDesc);
			TextView pingjiaKey = (TextView) findViewById(R.id.pingjiaKey);
			ImageView pingjiaImg = (ImageView) findViewById(R.id.pingjiaImg);
			pingjiaDesc.setText(order.reviewContent);
			// A level of 1 maps to 好评 and 2 to 中评; any other level, including 0, falls to 差评 and
			// its icon.
			if (order.level == 1) {
				pingjiaKey.setText("好评");
				pingjiaImg.setImageResource(R.drawable.b_pj_hao_u);
			} else if (order.level == 2) {
				pingjiaKey.setText("中评");
				pingjiaImg.setImageResource(R.drawable.b_pj_zhong_u);

			} else {
				pingjiaKey.setText("差评");
				pingjiaImg.setImageResource(R.drawable.b_pj_cha_u);
			}

		} else {
			findViewById(R.id.pingjiaTitleTxt).setVisibility(
					View.GONE);
			findViewById(R.id.pingjiaLayout).setVisibility(
					View.GONE);
		}
	}

	/**
	 * A null or empty list does nothing, so rows from an earlier call stay on screen.
	 */
	private void showStates(List<OrderInfo.OrderState> states) {
		if (states != null) {
			int size = states.size();
			if (size > 0) {
				statesLayout.removeAllViews();
				int i = 0;
				for (OrderInfo.OrderState state : states) {
					View view = inflater.inflate(R.layout.b_yundan_state, null);

					TextView stateName = (TextView) view
							.findViewById(R.id.stateName);
					TextView stateTime = (TextView) view
							.findViewById(R.id.stateTime);
					ImageView stateImg = (ImageView) view.findViewById(R.id.stateImg);

					ImageView xian1 = (ImageView) view.findViewById(R.id.xian1);
					ImageView xian2 = (ImageView) view.findViewById(R.id.xian2);

					stateName.setText(state.stateName);
					stateTime.setText(state.createTime);
					// Rows with a non-blank image URL show a thumbnail, and tapping it opens a
					// preview of that URL; rows without one hide the image.
					if (StringUtils.isNotBlank(state.imageUrl)) {
						stateImg.setVisibility(View.VISIBLE);
						ImageUtils.displaySized(state.imageUrl, stateImg,
								R.drawable.a_default_img);
						stateImg.setOnClickListener(new YunDanImagePreviewListener(this,
								state.imageUrl));
					} else {
						stateImg.setVisibility(View.GONE);
					}

					// The first row hides xian1 and the last row hides xian2. With 3 states, row 0
					// hides xian1 and row 2 hides xian2; a single state hides both. INVISIBLE
					// keeps their space in the layout.
					if (i == 0) {
						xian1.setVisibility(View.INVISIBLE);
					}

					if (i == size - 1) {
						xian2.setVisibility(View.INVISIBLE);
					}
					statesLayout.addView(view);
					i++;
				}
			}
		}
	}

	/**
	 * "transport" shows only actionBtn3, labelled 确认到货 and wired to YunDanDaoHuoListener. "arrive"
	 * and "appraise" show only actionBtn2, as grey text with no background. Any other state hides
	 * the whole bottomLayout.
	 */
	private void showActions(OrderInfo order) {
		TextView actionBtn1 = (TextView) findViewById(R.id.actionBtn1);
		TextView actionBtn2 = (TextView) findViewById(R.id.actionBtn2);
		TextView actionBtn3 = (TextView) findViewById(R.id.actionBtn3);

		// 待接收
		if ("transport".equals(order.currentStateCode)) {
			actionBtn3.setText("确认到货");
			actionBtn3.setBackgroundResource(R.drawable.b_s_btn_txsj_bg);
			actionBtn1.setVisibility(View.GONE);
			actionBtn2.setVisibility(View.GONE);
			actionBtn3.setVisibility(View.VISIBLE);
			actionBtn3.setOnClickListener(new YunDanDaoHuoListener(this, order));
		}
		else if ("arrive".equals(order.currentStateCode)) {
			actionBtn2.setText("已送达");
			actionBtn2.setTextColor(getResources().getColor(R.color.grey_b7b6b6));
			actionBtn2.setBackgroundDrawable(null);
			actionBtn1.setVisibility(View.GONE);
			actionBtn2.setVisibility(View.VISIBLE);
			actionBtn3.setVisibility(View.GONE);
		}
		else if ("appraise".equals(order.currentStateCode)) {
			actionBtn2.setText("已评价");
			actionBtn2.setTextColor(getResources().getColor(R.color.grey_b7b6b6));
			actionBtn2.setBackgroundDrawable(null);
			actionBtn1.setVisibility(View.GONE);
			actionBtn2.setVisibility(View.VISIBLE);
			actionBtn3.setVisibility(View.GONE);
		}
		// 其他
		else {
			findViewById(R.id.bottomLayout).setVisibility(View.GONE);
		}
	}
		
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 10001 together with RESULT_OK finishes the screen; cancelled or other
		// results are ignored.
		if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
			finish();
		}
	}

	/**
	 * Requests the order with a GET, so id "42" requests SERVER + "/orders/42"; the reply goes to
	 * loadCallback.
	 */
	private void loadOrder(String id) {
		ApiRequest request = new ApiRequest();
		request.setPost(false);
		request.setUrl(ApiRequest.SERVER + "/orders/" + id);
		new HttpTask(request, loadCallback, this);
	}

	/**
	 * Field initializers run at construction, so the callback exists before onCreate reaches
	 * loadOrder.
	 */
	private HttpCallback loadCallback = new YunDanDetailCallback(this);
}
