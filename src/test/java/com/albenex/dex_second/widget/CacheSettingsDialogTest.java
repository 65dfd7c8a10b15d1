package com.albenex.dex_second.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.albenex.R;
import com.albenex.dex_second.widget.dialog.CacheSettingsDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The cache location choice of the settings: phone memory or SD card, with the free space of each. */
@RunWith(RobolectricTestRunner.class)
public class CacheSettingsDialogTest {

    @Test
    public void choosingACardGivesItsLocationAndShowsTheFreeSpace() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CacheSettingsDialog dialog = new CacheSettingsDialog(activity);
        dialog.setInternalSpace("2GB");
        dialog.setExternalSpace("8GB");

        assertEquals("memory", dialog.getCacheLocation());
        dialog.selectLocation("sdcard");
        assertEquals("sdcard", dialog.getCacheLocation());
        dialog.selectLocation("elsewhere");
        assertEquals("sdcard", dialog.getCacheLocation());
        dialog.selectOption(0);
        assertEquals("memory", dialog.getCacheLocation());

        dialog.show();
        RadioGroup group = (RadioGroup) dialog.getOkButton().getRootView().findViewById(R.id.settings);
        assertEquals("外置卡: 剩余8GB", ((RadioButton) group.getChildAt(1)).getText().toString());
    }
}
