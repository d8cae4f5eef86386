package com.sollatro.lib.res;

import com.sollatro.lib.R;

/**
 * The library's resource ids, taken from the generated com.sollatro.lib.R, so the library names
 * its resources without naming the app's package.
 */
public final class ResourceIds {

    public static final class id {
        public static final int dialog_content = R.id.dialog_content;
        public static final int dialog_title = R.id.dialog_title;
        public static final int dialog_ok = R.id.dialog_ok;
        public static final int dialog_cancel = R.id.dialog_cancel;
        public static final int folder_button = R.id.folder_button;
        public static final int folder_count = R.id.folder_count;
        public static final int folder_name = R.id.folder_name;
        public static final int folder_thumb = R.id.folder_thumb;
        public static final int image_grid = R.id.image_grid;
        public static final int item_check = R.id.item_check;
        public static final int item_image = R.id.item_image;
        public static final int indicator = R.id.indicator;
        public static final int pager = R.id.pager;
        public static final int left_bar = R.id.left_bar;
        public static final int left_icon = R.id.left_icon;
        public static final int left_label = R.id.left_label;
        public static final int right_bar = R.id.right_bar;
        public static final int right_icon = R.id.right_icon;
        public static final int right_label = R.id.right_label;
        public static final int title_text = R.id.title_text;
        public static final int tab_badge = R.id.tab_badge;
        public static final int tab_icon = R.id.tab_icon;
        public static final int tab_item_layout = R.id.tab_item_layout;
        public static final int tab_label = R.id.tab_label;
    }

    public static final class Id {
        public static final int itemTag = R.id.itemTag;
    }

    public static final class layout {
        public static final int activity_image_switcher = R.layout.activity_image_switcher;
        public static final int dialog_confirm = R.layout.dialog_confirm;
        public static final int dialog_loading = R.layout.dialog_loading;
        public static final int item_image_folder = R.layout.item_image_folder;
        public static final int item_image_grid = R.layout.item_image_grid;
        public static final int main_tab = R.layout.main_tab;
        public static final int popup_folder_list = R.layout.popup_folder_list;
        public static final int tab_item = R.layout.tab_item;
    }

    public static final class style {
        public static final int dialog = R.style.dialog;
        public static final int popup_anim = R.style.popup_anim;
    }

    public static final class drawable {
        public static final int image_placeholder = R.drawable.image_placeholder;
    }

    public static final class StringIds {
        public static final int downloadNotification = R.string.download_notification;
        public static final int downloadingTitle = R.string.downloading_title;
        public static final int updateFailed = R.string.update_failed;
    }
}
