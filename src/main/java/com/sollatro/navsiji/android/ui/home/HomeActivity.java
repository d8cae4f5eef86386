/*
 * Home tab screen. onCreate wires four buttons, requests the app version and the banner list,
 * starts location, and shows dialog 10001 when a GPS provider exists but is switched off. The
 * banner response reaches showBanners, which builds the pager and dot indicator and sends message
 * 1001 to the handler; onResume and onPause send 1001 and 1002 to the same handler. While logged
 * in, onResume reloads in-transport orders through loadOrders, which takes the calling activity as
 * a parameter. An OK result for request code 10001 broadcasts a tab-change action with the tag
 * "yundan".
 */
package com.sollatro.navsiji.android.ui.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sollatro.lib.BaseApplication;
import com.sollatro.lib.dialog.ConfirmDialog;
import com.sollatro.lib.image.ImageUtils;
import com.sollatro.lib.net.HttpTask;
import com.sollatro.lib.ui.BaseActivity;
import com.sollatro.lib.utils.AppUtils;
import com.sollatro.lib.utils.Logger;
import com.sollatro.lib.utils.SessionManager;
import com.sollatro.navsiji.android.R;
import com.sollatro.navsiji.android.baidu.LocationService;
import com.sollatro.navsiji.android.common.ApiRequest;
import com.sollatro.navsiji.android.common.ImageScaleConfig;
import com.sollatro.navsiji.android.widget.TaskImagePageChangeListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeActivity extends BaseActivity {

    ViewPager bannerPager;
    TaskImagePageChangeListener pageChangeListener;

    String lastVersion = "";

    /**
     * Created with this activity when the instance is built, so it exists before onCreate. Every
     * message this file sends goes through it.
     */
    Handler handler = new AutoScrollHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.b_home);

        setTitleText("司机版");
        setLeftBarState(false, 2);

        findViewById(R.id.sdfhBtn).setOnClickListener(new HomeShouDanClickListener(this));
        findViewById(R.id.qrdhBtn).setOnClickListener(new HomeYunDanClickListener(this));
        findViewById(R.id.sijiBtn).setOnClickListener(new HomeCarManagerClickListener(this));
        findViewById(R.id.kefuBtn).setOnClickListener(new HomeKeFuClickListener(this));

        checkAppVersion();

        loadBanners();

        LocationService.triggerStart();
        // LocationService is started before the GPS check, so the dialog is about the GPS switch
        // only and does not block the start.
        checkLocationPermission();
    }

    private void checkLocationPermission(){
        if (AppUtils.hasGpsProvider(this)){
            if (!AppUtils.isGpsEnabled(this)) {
                // Devices without a GPS provider never see the prompt; the args bundle is null
                // because dialog 10001 does not read it.
                showDialogSafely(10001, null);
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        // Any id other than 10001 or 10002 returns null here rather than the superclass dialog.
        Dialog dialog = null;

        if (id == 10001) {
            ConfirmDialog cd = new ConfirmDialog(this, getString(R.string.app_name) + " 要使用您当前的位置");
            dialog = cd;

            cd.setButtonClickListener(new HomeCallDialogListener(this));

        } else if (id == 10002) {
            dialog = buildUpdateDialog();
        }

        return dialog;
    }

    @Override
    protected boolean shouldFinishOnResume() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (SessionManager.getInstance().isLoggedIn()) {
            // Orders are reloaded on every resume while the session is logged in. The false flag
            // is passed to both the callback and HttpTask.
            loadOrders(this, false);
        }

        if(handler != null) {
            // Message 1001 is sent on every resume, even before any banners exist; showBanners
            // sends it again once the pager is set up.
            handler.sendEmptyMessage(1001);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();

        if(handler != null) {
            // Message 1002 goes through the same handler that receives 1001 on resume.
            handler.sendEmptyMessage(1002);
        }
    }

    private Dialog buildUpdateDialog() {
        ConfirmDialog cd = new ConfirmDialog(this, "检测到新版本！", "", "立即更新", "忽略此版本");

        cd.setButtonClickListener(new HomeMarketDialogListener(this));

        return cd;
    }

    private void checkAppVersion() {
        ApiRequest request = new ApiRequest();
        request.setPost(false);
        request.setUrl(ApiRequest.SERVER + "/android/version/consignee");

        HomeVersionCallback callback = new HomeVersionCallback(this, false);
        // Unlike submit-type requests elsewhere in the package, these background checks pass false
        // as the last HttpTask argument.
        new HttpTask(request, callback, this, false);
    }

    // Compares the version numbers with their dots removed.
    static boolean isOlderVersion(String oldver, String newver){
        boolean r = false;

        try {
            String old_ver_num = oldver.replace(".", "");
            String new_ver_num = newver.replace(".", "");

            int old_int = Integer.parseInt(old_ver_num);
            int new_int = Integer.parseInt(new_ver_num);

            // Example: "1.2.3" and "1.2.4" become 123 and 124, and 123 < 124 gives true. Equal
            // strings give false.
            r = old_int < new_int;

        } catch (Exception e) {
            // Null, empty or non-numeric input, or a number beyond int range, ends up here and
            // leaves the result false, so no update is reported.
            Logger.logException(e);
        }

        return r;
    }

    private void loadBanners() {
        ApiRequest request = new ApiRequest();
        request.setPost(false);
        request.setUrl(ApiRequest.SERVER + "/scrollImages");

        HomeBannerCallback callback = new HomeBannerCallback(this);
        new HttpTask(request, callback, this, false);
    }

    protected void showBanners(List<Banner> banners) {
        try {
            // The pager is looked up here rather than in onCreate, so bannerPager stays null until
            // banners arrive.
            bannerPager = (ViewPager) findViewById(R.id.task_pager);

            BannerPagerAdapter adapter = new BannerPagerAdapter(this, banners);
            bannerPager.setAdapter(adapter);

            // The dot count is fixed from adapter.getCount() at this moment, so it matches this
            // banner list; a null list gives 0.
            pageChangeListener = new TaskImagePageChangeListener(this, (LinearLayout) findViewById(R.id.task_dots), adapter.getCount());
            bannerPager.setOnPageChangeListener(pageChangeListener);

            handler.sendEmptyMessage(1001);

        } catch (Exception e) {
            // Any failure while building the pager is logged and swallowed, and the screen keeps
            // whatever the layout shows.
            Logger.logException(e);
        }
    }

    /**
     * Inflates one ImageView per position on first use and caches it in views by position. Later
     * calls for that position reuse the same view and only reload its image. destroyItem leaves
     * views in the container, so each view is added exactly once.
     */
    class BannerPagerAdapter extends PagerAdapter {
        Activity activity;
        Map<Integer, ImageView> views = null;
        List<Banner> banners;

        public BannerPagerAdapter(Activity activity, List<Banner> banners) {
            super();
            this.activity = activity;
            this.banners = banners;
            views = new HashMap<Integer, ImageView>();
        }

        @Override
        public int getCount() {
            // A null list counts as zero pages, but instantiateItem assumes a non-null list
            // whenever it is called.
            return this.banners == null ? 0 : this.banners.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Banner banner = this.banners.get(position);

            ImageView imgView = views.get(position);
            // A cached view is already attached to the container, so a view is only added when it
            // has just been inflated.
            if (imgView == null) {
                imgView = (ImageView) LayoutInflater.from(activity).inflate(R.layout.task_img_pager_item, null);
                views.put(position, imgView);
                container.addView(imgView);
            }

            imgView.setScaleType(ImageScaleConfig.scaleType);
            // The b_home_banner drawable is passed to displaySized alongside the URL on every
            // call.
            ImageUtils.displaySized(banner.imageUrl, imgView, R.drawable.b_home_banner);
            // The page position is kept as the view's tag.
            imgView.setTag(Integer.valueOf(position));

            return imgView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }
    }

    /**
     * Plain holder of banner fields; in this file only imageUrl is read.
     */
    class Banner {
        public String id;
        public String imageUrl;
        public String imageHref;
        public String updatedTime;
        public String title;
        public String desc;
        public String link;
    }

    /**
     * Requests orders in the "transport" state. startDaoHuo goes both to YunDanListLoadCallback
     * and to HttpTask's last argument. The given activity, not this one, is handed to HttpTask and
     * to the callback.
     */
    void loadOrders(Activity activity, boolean startDaoHuo) {
        ApiRequest request = new ApiRequest();
        request.setPost(false);
        request.setUrl(ApiRequest.SERVER + "/orders");

        request.getParams().put("states", "transport");

        YunDanListLoadCallback callback = new YunDanListLoadCallback(this, startDaoHuo, activity);
        new HttpTask(request, callback, activity, startDaoHuo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This request code 10001 is an activity result and is separate from dialog id 10001 in
        // onCreateDialog.
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent("com.sollatro.lib.ui.action.change.tabitem");
            intent.putExtra("tag", "yundan");
            // setPackage limits delivery of the broadcast to receivers inside this app.
            intent.setPackage(BaseApplication.getInstance().getPackageName());
            sendBroadcast(intent);
        }
    }
}
