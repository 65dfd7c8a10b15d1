package com.qihoo.answer.sdk.lightsky.base;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.qihoo.answer.sdk.utils.ContextUtils;

/**
 * Stand-in for the live quiz SDK's base activity (com.qihoo.answer.sdk.lightsky.base): records the application
 * context for the SDK's helpers and gives the pages their title and back hooks.
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ContextUtils.init(this);
        super.onCreate(savedInstanceState);
    }

    /** the page's name for logs and statistics */
    protected String getPageTag() {
        return getClass().getSimpleName();
    }

    /** the page's id as the quiz server knows it */
    protected String getPageId() {
        return null;
    }

    /** whether the page shows a title bar of its own */
    protected boolean useCustomTitle() {
        return true;
    }

    /** whether the page handles back itself */
    protected boolean isCustomBackEnabled() {
        return false;
    }

    /** shows or hides the window's title (action bar) */
    protected void setTitleVisible(boolean visible) {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            if (visible) {
                actionBar.show();
            } else {
                actionBar.hide();
            }
        }
    }
}
