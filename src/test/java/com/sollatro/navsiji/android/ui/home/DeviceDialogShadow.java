package com.sollatro.navsiji.android.ui.home;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Robolectric's showDialog asks only onCreateDialog(int); a device asks onCreateDialog(int, Bundle),
 * which the screens here implement. This shows a managed dialog the way a device builds it.
 */
@Implements(Activity.class)
public class DeviceDialogShadow extends ShadowActivity {
    @RealObject
    Activity real;

    @Implementation
    protected boolean showDialog(int id, Bundle args) {
        Dialog dialog = ReflectionHelpers.callInstanceMethod(Activity.class, real, "onCreateDialog",
                ClassParameter.from(int.class, id), ClassParameter.from(Bundle.class, args));
        if (dialog == null) {
            return false;
        }
        dialog.show();
        return true;
    }
}
