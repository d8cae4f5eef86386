/*
 * Builds custom toasts from toast_layout with text and an optional icon, and keeps only one alive.
 * Each new toast cancels the one stored in lastToast before replacing it, so messages replace each
 * other rather than queue. The short overloads funnel through showText, showWithIcon and
 * showWithDuration down to show and makeToast. Along the way they add centered gravity and a
 * duration of 2000.
 */
package com.sollatro.lib.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sollatro.lib.R;
import com.sollatro.lib.utils.Logger;

public class ToastUtils extends Toast {
    /**
     * Shared by all calls and held until the next toast replaces it.
     */
    public static ToastUtils lastToast = null;

    public ToastUtils(Context context) {
        super(context);
    }

    @Override
    public void setView(View view) {
        super.setView(view);
    }

    public static ToastUtils makeToast(Context context, String text, int iconDrawable, int imageId, int duration, int gravity){
        // The kept toast holds the application, not the screen that asked for it.
        context = context.getApplicationContext();
        // Inflated without a parent, so the layout's root layout params are not applied.
        View contentView = LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
        TextView textView = (TextView) contentView.findViewById(R.id.toastText);
        textView.setText(text);

        // Only a positive resource id shows the icon; the -1 from showText hides it.
        if (iconDrawable > 0){
            ((ImageView)contentView.findViewById(R.id.toastIcon)).setImageResource(iconDrawable);
            ((ImageView)contentView.findViewById(R.id.toastIcon)).setVisibility(View.VISIBLE);
        }else{
            ((ImageView)contentView.findViewById(R.id.toastIcon)).setVisibility(View.GONE);
        }

        try {

            // A failed cancel is only logged, so a new toast is still built.
            if (lastToast != null) {
                lastToast.cancel();
                lastToast = null;
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        lastToast = new ToastUtils(context);
        lastToast.setDuration(duration);
        lastToast.setView(contentView);
        // Zero offsets leave placement to the gravity alone.
        lastToast.setGravity(gravity, 0, 0);
        return lastToast;
    }

    public static void show(Context context, String text, int iconDrawable, int imageId, int duration,
                             int gravity) {
        ToastUtils toast = makeToast(context, text, iconDrawable, imageId, duration, gravity);
        toast.show();
    }

    public static void showWithDuration(Context context, String text, int iconDrawable,
                                        int imageId, int gravity) {
        show(context, text, iconDrawable, imageId, 2000, gravity);
    }

    public static void showWithIcon(Context context, String text, int iconDrawable) {
        showWithDuration(context, text, iconDrawable, R.drawable.toast_image, Gravity.CENTER);
    }

    public static void showText(Context context, String text) {
        showWithIcon(context, text, -1);
    }

    public static void show(Context context, String text) {
        showText(context, text);
    }

    public static void show(Context context, String text, int iconDrawable) {
        showWithIcon(context, text, iconDrawable);
    }
}
