package com.albenex.dex_second.detail.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.albenex.R;
import com.albenex.dex_second.LocalServer;
import com.albenex.dex_second.bean.details.VideoCommentEntity;
import com.albenex.dex_second.bean.secondex.UserInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The comment input of the details page: a comment goes to the server, and only an accepted one reaches the page.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentDialogFragmentTest {
    private LocalServer server;
    private CommentDialogFragment sentDialog;

    @After
    public void tearDown() {
        server.stop();
    }

    private List<String> send(String answer) throws Exception {
        server = new LocalServer().answer("comment", answer).start();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<String> sent = new ArrayList<>();
        UserInfo user = new UserInfo();
        user.setCookie("uid=7");
        CommentDialogFragment dialog = new CommentDialogFragment().setSentListener(new CommentDialogFragment.SentListener() {
            @Override
            public void onSent(VideoCommentEntity entity) {
                sent.add(entity.videoId + " " + entity.content);
            }
        });
        dialog.setActionType(CommentDialogFragment.MODE_COMMENT).setVideoInfo(42, "tv", "", "", "长剧", "qq")
                .setUserInfo(user).show(activity.getSupportFragmentManager(), "comment");
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ((EditText) dialog.getView().findViewById(R.id.ys_comment_view_edit)).setText("好看");
        dialog.getView().findViewById(R.id.ys_comment_view_send).performClick();
        for (int i = 0; i < 60 && server.queries.isEmpty(); i++) {
            Thread.sleep(50);
        }
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals(1, server.queries.size());
        assertTrue(server.queries.get(0).contains("did=42"));
        sentDialog = dialog;
        return sent;
    }

    @Test
    public void anAcceptedCommentReachesThePageAndClosesTheInput() throws Exception {
        assertEquals("[42 好看]", send("{\"status\":\"200\"}").toString());
        assertFalse(sentDialog.isShowing());
    }

    @Test
    public void aRefusedCommentStaysOffThePage() throws Exception {
        assertEquals("[]", send("{\"status\":\"403\",\"notice\":\"请先绑定手机\"}").toString());
    }
}
