package com.albenex.dex_second.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.albenex.R;

import io.vov.vitamio.MediaPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The video pre-roll ad that FrontVideoAd plays for an API video ad.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoAdViewTest {

    private final List<String> events = new ArrayList<>();

    private final VideoAdView.VideoAdListener listener = new VideoAdView.VideoAdListener() {
        @Override
        public void onAdStarted(List<String> trackUrls) {
            events.add("started " + trackUrls);
        }

        @Override
        public void onAdCompleted(List<String> trackUrls) {
            events.add("completed " + trackUrls);
        }

        @Override
        public void onAdSkipped() {
            events.add("skipped");
        }

        @Override
        public void onAdError() {
            events.add("error");
        }

        @Override
        public void onClickAd(String clickUrl, List<String> trackUrls, int adSequence) {
            events.add("click " + clickUrl + " " + trackUrls + " " + adSequence);
        }

        @Override
        public void onFullWinClick() {
            events.add("fullwin");
        }
    };

    private VideoAdView load() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoAdView ad = new VideoAdView(activity);
        ad.initView();
        ad.setListener(listener);
        ad.loadAd("http://127.0.0.1/ad.mp4", 15000, Arrays.asList("end"), Arrays.asList("start"),
                Arrays.asList("click"), "http://127.0.0.1/landing", 2);
        shadowOf(Looper.getMainLooper()).idle();
        return ad;
    }

    @Test
    public void playsThenSkipReleasesTheAd() {
        VideoAdView ad = load();
        ad.getView().findViewById(R.id.ad_video_click_fullwin).performClick();
        ad.onClick(ad.getView().findViewById(R.id.ad_video_click_url));
        ad.onClick(ad.getView().findViewById(R.id.jump_ad));
        assertEquals("[started [start], fullwin, click http://127.0.0.1/landing [click] 2, skipped]",
                events.toString());
        assertNull(ad.getView());
    }

    @Test
    public void playbackEndingJustShortOfTheDurationCompletesTheAd() {
        VideoAdView ad = load();
        ad.onCompletion(new MediaPlayer(ad.getView().getContext()) {
            @Override
            public long getCurrentPosition() {
                return 14960;
            }

            @Override
            public long getDuration() {
                return 15000;
            }
        });
        assertEquals("[started [start], completed [end], skipped]", events.toString());
        assertNull(ad.getView());
    }

    @Test
    public void playerErrorEndsTheAdAsSkipped() {
        VideoAdView ad = load();
        ad.onError(null, 1, 0);
        assertEquals("[started [start], error, skipped]", events.toString());
        assertNull(ad.getView());
    }
}
