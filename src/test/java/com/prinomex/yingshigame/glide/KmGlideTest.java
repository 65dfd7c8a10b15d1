package com.prinomex.yingshigame.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

/**
 * KmGlide's image loading from a server on this machine: into an image view, and onto the disk cache that
 * KmGlideModule sets up, with the rounded icon the app downloads show.
 */
@RunWith(RobolectricTestRunner.class)
public class KmGlideTest {
    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        Bitmap red = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        red.eraseColor(0xffff0000);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        final byte[] image = png.toByteArray();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().endsWith("/icon.png");
            byte[] body = found ? image : "none".getBytes();
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Glide's loads are app-wide: a page of an earlier test may have paused them in its onPause
        KmGlide.resumeRequest(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static void waitFor(AtomicReference<?> ref) throws InterruptedException {
        for (int i = 0; i < 500 && ref.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void loadsAnImageIntoTheViewInPlaceOfTheDefault() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final ImageView view = new ImageView(context);
        view.layout(0, 0, 80, 60);
        KmGlide.setImageByUrl(context, view, base + "/icon.png", com.prinomex.yingshigame.R.drawable.ly_app_icon_bg);
        Drawable placeholder = view.getDrawable();
        AtomicReference<Bitmap> shown = new AtomicReference<>();
        for (int i = 0; i < 500 && shown.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            if (view.getDrawable() != placeholder && view.getDrawable() instanceof BitmapDrawable) {
                shown.set(((BitmapDrawable) view.getDrawable()).getBitmap());
            }
        }
        // cropped to the view's size
        assertEquals(80, shown.get().getWidth());
        assertEquals(60, shown.get().getHeight());
    }

    @Test
    public void cachesTheImageOnDiskAndHandsBackARoundedCopyOrAnError() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        final AtomicReference<File> file = new AtomicReference<>();
        final AtomicReference<Bitmap> bitmap = new AtomicReference<>();
        KmGlide.initCachedImageOnDisk(context, base + "/icon.png", new KmGlide.OnImageCacheListener() {
            @Override
            public void onResponse(File cached, Bitmap rounded) {
                bitmap.set(rounded);
                file.set(cached);
            }

            @Override
            public void onError() {
                file.set(new File("error"));
            }
        });
        waitFor(file);
        assertTrue(file.get().getPath(), file.get().getPath().startsWith(KmGlideModule.GlideCache));
        assertEquals(8, bitmap.get().getWidth());
        assertEquals(6, bitmap.get().getHeight());

        final AtomicReference<String> failed = new AtomicReference<>();
        KmGlide.initCachedImageOnDisk(context, base + "/gone.png", new KmGlide.OnImageCacheListener() {
            @Override
            public void onResponse(File cached, Bitmap rounded) {
                failed.set("answered");
            }

            @Override
            public void onError() {
                failed.set("error");
            }
        });
        waitFor(failed);
        assertEquals("error", failed.get());
    }
}
