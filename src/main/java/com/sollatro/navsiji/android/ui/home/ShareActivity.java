/*
 * Each of the three buttons gets its own listener object. shareTo builds one share text from the
 * app name and MARKET_URL, posts it to the given platform through the social SDK's service, and
 * reports the outcome to ShareResultListener.
 */
package com.sollatro.navsiji.android.ui.home;

import android.os.Bundle;

import com.sollatro.navsiji.android.R;
import com.sollatro.navsiji.android.activity.TopBackActivity;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * Shares the app's name and its market page to QQ, Sina Weibo or WeChat Moments.
 */
public class ShareActivity extends TopBackActivity {

    /**
     * The market page appended to every share text.
     */
    static final String MARKET_URL = "http://www.wandoujia.com/apps/com.sollatro.navsiji.android";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b_share);
        setTitleText("分享");

        findViewById(R.id.qqBtn).setOnClickListener(new ShareQqListener(this));
        findViewById(R.id.sinaBtn).setOnClickListener(new ShareSinaListener(this));
        findViewById(R.id.weixinCircleBtn).setOnClickListener(new ShareWeixinCircleListener(this));
    }

    void shareTo(SHARE_MEDIA media) {
        UMSocialService service = UMServiceFactory.getUMSocialService("com.umeng.share");
        // The text is the app name, a space and the market URL, the same for each platform.
        service.setShareContent(getString(R.string.app_name) + " " + MARKET_URL);
        service.postShare(this, media, new ShareResultListener(this));
    }
}
