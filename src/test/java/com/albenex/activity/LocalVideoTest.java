package com.albenex.activity;

import static com.albenex.activity.ScreenServer.texts;
import static com.albenex.activity.ScreenServer.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.ListView;

import com.albenex.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;

/**
 * Local videos: a scan of the storage lists the video files found (not the other files), and a listed video
 * plays in the local player, which takes the file into its video view.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalVideoTest {
    private ScreenServer server;
    private ActivityController<LocalVideoActivity> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void scanListsTheVideoFilesAndAListedOnePlays() throws Exception {
        server = new ScreenServer();
        File dir = new File(MyApplicationLike.VideoCacheDir, "Movies");
        dir.mkdirs();
        Files.write(new File(dir, "holiday.mp4").toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        Files.write(new File(dir, "notes.txt").toPath(), new byte[] {'n'});
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);

        controller = Robolectric.buildActivity(LocalVideoActivity.class).setup();
        final LocalVideoActivity activity = controller.get();
        activity.findViewById(R.id.scanbtn).performClick();
        waitUntil(() -> texts(activity).contains("holiday"));
        assertTrue(!texts(activity).contains("notes"));

        ListView list = (ListView) activity.findViewById(R.id.videolist);
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(LocalVideoPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("holiday", play.getStringExtra("title"));
        assertTrue(play.getData().toString().endsWith("Movies/holiday.mp4"));

        // the local player takes the file into its video view
        ActivityController<LocalVideoPlayerActivity> player = Robolectric.buildActivity(LocalVideoPlayerActivity.class, play).setup();
        ScreenServer.waitFor(500);
        android.widget.VideoView video = findVideoView(player.get().getWindow().getDecorView());
        assertEquals(play.getData().toString(), shadowOf(video).getVideoURIString());
        player.pause().stop().destroy();
    }

    private static android.widget.VideoView findVideoView(android.view.View view) {
        if (view instanceof android.widget.VideoView) return (android.widget.VideoView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                android.widget.VideoView found = findVideoView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
