/*
 * Fetches home-screen banners. When the base result succeeds, executeRequest turns the response's
 * data array into HomeActivity.Banner objects and stores them in the request extras under "data".
 * onSuccess then passes that list to HomeActivity.showBanners.
 */
package com.sollatro.navsiji.android.ui.home;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sollatro.lib.net.HttpRequest;
import com.sollatro.lib.utils.JsonUtils;
import com.sollatro.lib.utils.Logger;
import com.sollatro.navsiji.android.common.ApiRequest;
import com.sollatro.navsiji.android.common.ResponseHandler;

class HomeBannerCallback extends ResponseHandler {

    final HomeActivity activity;

    HomeBannerCallback(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(HttpRequest request, Object context) {
        super.onSuccess(request, context);
        List<HomeActivity.Banner> banners = (List<HomeActivity.Banner>)request.getExtras().get("data");
        if(banners != null) {
            activity.showBanners(banners);
        }
    }

    @Override
    public boolean executeRequest(HttpRequest request, Object context) {
        boolean success = super.executeRequest(request, context);
        // When the base handler reports failure, no list is stored under "data".
        if(success) {
            List<HomeActivity.Banner> banners = new ArrayList<HomeActivity.Banner>();
            try {
                JSONArray array = request.getJsonResult().optJSONArray("data");
                if(array != null) {
                    for(int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        // Banner is an inner class of HomeActivity, so each instance is created
                        // through the activity.
                        HomeActivity.Banner banner = activity.new Banner();
                        banner.id = JsonUtils.getString(object, "id");
                        // Image paths are relative, so an image_url of "img/a.png" becomes SERVER
                        // + "/img/a.png".
                        banner.imageUrl = ApiRequest.SERVER + "/" +
                                JsonUtils.getString(object, "image_url");
                        banner.imageHref = JsonUtils.getString(object, "image_href");
                        banner.updatedTime = JsonUtils.getString(object, "updated_time");
                        banners.add(banner);
                    }
                }
            } catch(Exception e) {
                Logger.logException(e);
            }
            // The list is stored even when the array was missing or parsing threw part-way, so
            // onSuccess may receive an empty or partial list.
            request.getExtras().put("data", banners);
        }
        return success;
    }
}
