package com.sollatro.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sollatro.lib.dialog.ConfirmDialog;
import com.sollatro.lib.res.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

    @Test
    public void applicationStartsImageLoader() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
        assertTrue(ImageLoader.getInstance().isInited());
    }

    @Test
    public void confirmDialogReportsWhichButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Integer> clicks = new ArrayList<Integer>();
        ConfirmDialog.OnButtonClickListener listener = new ConfirmDialog.OnButtonClickListener() {
            public boolean onButtonClick(ConfirmDialog dialog, int which) {
                clicks.add(which);
                return false;
            }
        };
        ConfirmDialog dialog = new ConfirmDialog(activity, "内容");
        dialog.setButtonClickListener(listener);
        dialog.show();
        assertEquals("温馨提示", ((TextView) dialog.findViewById(ResourceIds.id.dialog_title)).getText().toString());
        dialog.findViewById(ResourceIds.id.dialog_ok).performClick();
        assertTrue(!dialog.isShowing());
        dialog.show();
        dialog.findViewById(ResourceIds.id.dialog_cancel).performClick();
        assertEquals("[1, 0]", clicks.toString());
    }
}
