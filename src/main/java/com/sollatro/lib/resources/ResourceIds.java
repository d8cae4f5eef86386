package com.sollatro.lib.resources;

import com.sollatro.lib.R;

/**
 * Resource ids of the library's toast and drag widgets, taken from the generated com.sollatro.lib.R.
 */
public final class ResourceIds {

    public static final class Drawables {
        public static final int dragHint = R.drawable.drag_hint;
        public static final int toastImage = R.drawable.toast_image;
    }

    public static final class Ids {
        public static final int toastText = R.id.toastText;
        public static final int toastIcon = R.id.toastIcon;
    }

    public static final class Layouts {
        public static final int toastLayout = R.layout.toast_layout;
    }
}
