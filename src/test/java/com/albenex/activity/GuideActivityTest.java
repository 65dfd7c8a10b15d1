package com.albenex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.albenex.R;
import com.albenex.util.SharedPrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The guide: three image pages with a dot each that follows the page, and on the last page a button on to the
 * launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    private static Button findButton(View view) {
        if (view instanceof Button) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = findButton(((ViewGroup) view).getChildAt(i));
                if (b != null) return b;
            }
        }
        return null;
    }

    @Test
    public void pagesDotsAndTheLastPagesButtonLeadToTheLauncher() throws Exception {
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertTrue(SharedPrefsUtil.getBoolean(activity, "key_first_guide", false));
        ViewPager pager = (ViewPager) activity.findViewById(R.id.guide_vierpager);
        LinearLayout dots = (LinearLayout) activity.findViewById(R.id.guide_dot_llyt);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        assertTrue(dots.getChildAt(0).isSelected());
        // only the last page has the button
        assertEquals(null, findButton(pager.getChildAt(0)));

        pager.setCurrentItem(2, false);
        ScreenServer.waitFor(200);
        assertTrue(dots.getChildAt(2).isSelected());
        assertFalse(dots.getChildAt(0).isSelected());
        Button start = null;
        for (int i = 0; i < pager.getChildCount() && start == null; i++) start = findButton(pager.getChildAt(i));
        assertEquals("立即体验", start.getText().toString());

        start.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
