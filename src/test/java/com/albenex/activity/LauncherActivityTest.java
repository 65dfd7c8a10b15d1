package com.albenex.activity;

import static com.albenex.activity.ScreenServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.albenex.config.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The launcher: it asks for the phone permission, and once allowed checks for an update, asks for its splash ad
 * and goes on to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    private ScreenServer server;
    private org.robolectric.android.controller.ActivityController<LauncherActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = new ScreenServer().answer("update", "{'updatetype':'none'}");
        AppConfig.UPDATE_URL = AppConfig.HOST + "/?ctl=update";
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        server.stop();
        AppConfig.UPDATE_URL = "http://update.vendor.example/index.php";
    }

    @Test
    public void deniedPermissionAsksToGoToTheSettingsAndStaysOffTheMainScreen() throws Exception {
        controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        final LauncherActivity activity = controller.get();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        shadow.getNextStartedActivity();
        int[] denied = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);

        waitUntil(() -> shadowOf(activity.getApplication()).getLatestPopupWindow() != null);
        android.widget.PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertTrue(popup.getContentView().findViewById(com.albenex.R.id.comm_dialog_ok) != null
                && "去设置".contentEquals(((android.widget.TextView) popup.getContentView().findViewById(com.albenex.R.id.comm_dialog_ok)).getText()));
        assertNull(shadow.peekNextStartedActivity());
        assertTrue(server.requests.isEmpty());
    }

    @Test
    public void allowedPermissionLeadsThroughTheUpdateCheckToTheMainScreen() throws Exception {
        controller = Robolectric.buildActivity(LauncherActivity.class).setup();
        final LauncherActivity activity = controller.get();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertNotNull(request);
        assertTrue(java.util.Arrays.asList(request.requestedPermissions).contains(Manifest.permission.READ_PHONE_STATE));
        // the system's permission dialog comes up, and nothing else goes on until the user answers it
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadow.getNextStartedActivity().getAction());
        ScreenServer.waitFor(1000);
        assertNull(shadow.peekNextStartedActivity());

        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);

        waitUntil(() -> shadow.peekNextStartedActivity() != null);
        Intent next = shadow.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(server.asked("ctl", "update"));
        assertTrue(server.asked("act", "getSplashSort"));
    }
}
