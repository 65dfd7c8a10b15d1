package com.albenex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * Not a test: "mvn test -Dtest=StartApp" starts the app as Android would. It launches the manifest's launcher
 * activity, grants the permissions it asks for (as a user who allows them would), lets the main looper run, follows
 * each activity that the one on screen starts, prints the activity on screen and its visible texts and writes
 * a screenshot to target/screenshots/start.png. Its name matches no surefire include, so "mvn test" skips it.
 * First it starts the stand-in for the app's content server (stubs/server) on this machine and points the app's
 * servers at it; with -Dstart.server=off it runs without it, against the example hosts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        if (!"off".equals(System.getProperty("start.server"))) {
            // the app's server, its update server, the recommendation reports and the app recommendations
            String url = new server.ContentServer().url();
            com.albenex.config.AppConfig.setHost(url);
            com.albenex.config.AppConfig.UPDATE_URL = url + "/index.php";
            com.albenex.report.RecommendReporter.SERVER_URL = url;
            com.prinomex.yingshigame.utils.HttpMiUtils.setHost(url);
        }
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        ActivityController<? extends Activity> previous = null;
        for (int hop = 0; intent != null && hop < 8; hop++) {
            if (intent.getComponent() == null) {
                intent.setComponent(intent.resolveActivity(app.getPackageManager()));
            }
            if (intent.getComponent() == null) {
                // the system's permission dialog (answered in idleUntilNextStart) or another app's screen,
                // which this host lacks: the activity on screen stays
                if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                    System.out.println("START intent that no activity here answers: " + intent);
                }
                intent = idleUntilNextStart(activity);
                continue;
            }
            Class<? extends Activity> cls =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            int launchMode = app.getPackageManager().getActivityInfo(intent.getComponent(), 0).launchMode;
            if (previous != null && previous.get().getClass() == cls && launchMode != ActivityInfo.LAUNCH_MULTIPLE) {
                // singleTop/singleTask: the activity on screen gets the intent instead of a new instance
                previous.newIntent(intent);
                System.out.println("START new intent to: " + cls.getName());
                intent = idleUntilNextStart(activity);
                continue;
            }
            if (previous != null) previous.pause(); // the one on screen pauses before the next one starts
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            if (previous != null) {
                // then stops, and is destroyed when it finished itself
                if (previous.get().isFinishing()) previous.stop().destroy(); else previous.stop();
            }
            previous = controller;
            activity = controller.get();
            System.out.println("START activity started: " + cls.getName());
            intent = idleUntilNextStart(activity);
        }
        System.out.println("START activity on screen: " + activity.getClass().getName());
        printTexts(activity.getWindow().getDecorView());
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screenshots/start.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("START screenshot: " + png.getAbsolutePath());
    }

    /**
     * The looper runs up to 10 s, until the activity on screen starts another one. A permission request
     * that the activity makes meanwhile is answered as a user who allows it would.
     */
    private static Intent idleUntilNextStart(Activity activity) {
        Intent next = null;
        for (int i = 0; i < 100 && next == null; i++) {
            grantRequestedPermissions(activity);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try { Thread.sleep(10); } catch (InterruptedException e) { break; } // worker threads run meanwhile
            next = Shadows.shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    private static void grantRequestedPermissions(Activity activity) {
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();
        if (request == null || request == answeredRequest) return;
        answeredRequest = request;
        Shadows.shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        System.out.println("START permissions allowed: " + Arrays.toString(request.requestedPermissions));
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private static ShadowActivity.PermissionsRequest answeredRequest;

    private static void printTexts(View view) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) return; // on screen only
        if (view instanceof TextView) System.out.println("START text: " + ((TextView) view).getText());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
