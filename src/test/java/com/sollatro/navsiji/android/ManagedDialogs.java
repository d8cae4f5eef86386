package com.sollatro.navsiji.android;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric's showDialog(int, Bundle) calls only onCreateDialog(int) and drops the args; this
 * runs Android's own managed-dialog code instead, which calls onCreateDialog(int, Bundle), as a
 * device does. Set for every test in robolectric.properties.
 */
@Implements(Activity.class)
public class ManagedDialogs extends ShadowActivity {
    @RealObject
    Activity real;

    @Implementation
    protected boolean showDialog(int id, Bundle args) {
        // @Direct runs Activity's own method rather than this shadow, so the call does not loop
        // back into itself.
        return reflector(Real.class, real).showDialog(id, args);
    }

    @Implementation
    protected void removeDialog(int id) {
        // The framework's removeDialog is also used, so a dialog shown by the real showDialog is
        // dropped from the same managed set.
        reflector(Real.class, real).removeDialog(id);
    }

    @ForType(Activity.class)
    interface Real {
        @Direct
        boolean showDialog(int id, Bundle args);

        @Direct
        void removeDialog(int id);
    }
}
