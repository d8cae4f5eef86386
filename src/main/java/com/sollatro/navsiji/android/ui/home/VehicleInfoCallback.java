/*
 * Fills the vehicle fields of the mine screen from an HTTP response, using the request extras as
 * the hand-off. executeRequest copies license, vehicle_type, vehicle_length and vehicle_weight
 * from the response's "data" object into the extras under the keys cp, cx, cc and cz. onSuccess
 * reads those keys back into the plate, type, length and weight texts.
 */
package com.sollatro.navsiji.android.ui.home;

import com.sollatro.lib.net.HttpRequest;
import com.sollatro.lib.utils.JsonUtils;
import com.sollatro.lib.utils.Logger;
import com.sollatro.lib.utils.StringUtils;
import com.sollatro.navsiji.android.common.ResponseHandler;

import org.json.JSONObject;

class VehicleInfoCallback extends ResponseHandler {

		VehicleInfoCallback(MineActivity activity) {
			this.activity = activity;
		}

		final MineActivity activity;

		@Override
		public void onSuccess(HttpRequest httpRequest, Object context) {
			activity.plateText.setText((String) httpRequest.getExtras().get(
					"cp"));
			activity.typeText.setText((String) httpRequest.getExtras().get("cx"));
			String len = (String) httpRequest.getExtras().get("cc");
			// Length and weight get a unit suffix only when non-blank, so "12" shows as "12/米";
			// blank values leave the existing text untouched.
			if (StringUtils.isNotBlank(len)) {
				activity.lengthText.setText(len + "/米");
			}

			String weight = (String) httpRequest.getExtras().get("cz");
			if (StringUtils.isNotBlank(weight)) {
				activity.weightText.setText(weight + "/吨");
			}
		}

		@Override
		public boolean executeRequest(HttpRequest httpRequest, Object context) {
			boolean success = super.executeRequest(httpRequest, context);
			// Unlike the profile callback, the extras are filled whenever a "data" object exists,
			// whatever the base call returned; any parsing exception is only logged, and the base
			// success flag is still returned.
			try {
				JSONObject jsonObject = httpRequest.getJsonResult();
				JSONObject obj = jsonObject.optJSONObject("data");
				if (obj != null) {
					httpRequest.getExtras().put("cp",
							JsonUtils.getString(obj, "license"));
					httpRequest.getExtras()
							.put("cx",
									JsonUtils.getString(obj, "vehicle_type"));
					httpRequest.getExtras().put(
							"cc",
							JsonUtils
									.getString(obj, "vehicle_length"));
					httpRequest.getExtras().put(
							"cz",
							JsonUtils
									.getString(obj, "vehicle_weight"));
				}
			} catch (Exception e) {
				Logger.logException(e);
			}
			return success;
		}
	}
