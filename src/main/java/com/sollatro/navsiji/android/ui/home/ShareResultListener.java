/*
 * Reports the outcome of a social share as a toast.
 */
package com.sollatro.navsiji.android.ui.home;

import com.sollatro.lib.widget.ToastUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

class ShareResultListener implements SocializeListeners.SnsPostListener {

    final ShareActivity activity;

    ShareResultListener(ShareActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onStart() {

    }

    @Override
    public void onComplete(SHARE_MEDIA share_media, int eCode, SocializeEntity socializeEntity) {
        String showText = "分享成功";
        // Only code 200 counts as success. Any other code, such as 40000, shows the failure text
        // with the code appended in brackets, here "[40000]".
        if (eCode != 200) {
            showText = "分享失败 [" + eCode + "]";
        }
        ToastUtils.show(activity.getActivity(), showText);
    }

}
