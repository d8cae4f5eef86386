package com.sollatro.navsiji.android;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Robolectric's own TabHost shadow keeps tabs of its own and has no content view for an intent
 * tab; this shadow (with the one for TabSpec) lets Android's TabHost run. Android starts a tab's
 * activity through the device's ActivityThread, which Robolectric lacks: LocalActivities starts it
 * through Robolectric instead and hands its window to the tab, as a device does.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /**
     * An empty shadow, so TabSpec's own Android code runs in place of Robolectric's.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Implements(LocalActivityManager.class)
    public static class LocalActivities {
        /**
         * One controller per tab id. A tab's activity is created once and kept for later switches.
         */
        private final Map<String, ActivityController<? extends Activity>> started =
                new HashMap<String, ActivityController<? extends Activity>>();
        private ActivityController<? extends Activity> current;
        /**
         * Mirrors whether the host is resumed. A tab shown while the host is paused is resumed
         * only by dispatchResume.
         */
        private boolean resumed;

        /** As in single mode: the tab left is paused, the one shown is started once and kept, and resumed with its host. */
        @Implementation
        protected Window startActivity(String id, Intent intent) throws Exception {
            ActivityController<? extends Activity> next = started.get(id);
            // Asking again for the current tab pauses and resumes nothing, and returns the same
            // window.
            if (next == null || next != current) {
                if (resumed && current != null) {
                    current.pause();
                }
                if (next == null) {
                    Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                    // Built up to postCreate but not resumed; the resume below follows only when
                    // the host is resumed.
                    next = Robolectric.buildActivity(type, intent).create().start().postCreate(null);
                    started.put(id, next);
                }
                if (resumed) {
                    next.resume();
                }
                current = next;
            }
            // The tab's content is the window of its activity.
            return current.get().getWindow();
        }

        @Implementation
        protected void dispatchResume() {
            resumed = true;
            if (current != null) {
                current.resume();
            }
        }

        /**
         * finishing is ignored: the current tab is paused, not destroyed.
         */
        @Implementation
        protected void dispatchPause(boolean finishing) {
            resumed = false;
            if (current != null) {
                current.pause();
            }
        }

        @Implementation
        protected Activity getCurrentActivity() {
            return current == null ? null : current.get();
        }

        @Implementation
        protected Activity getActivity(String id) {
            ActivityController<? extends Activity> kept = started.get(id);
            return kept == null ? null : kept.get();
        }
    }
}
