package tv.danmaku.ijk.media.player;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for ijkplayer's FFmpeg player (tv.danmaku.ijk.media.player.IjkMediaPlayer): the stand-in player of
 * AbstractMediaPlayer with ijkplayer's options kept; of them only "start-on-prepared" (on by default) acts.
 */
public class IjkMediaPlayer extends AbstractMediaPlayer {

    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;

    public static final int SDL_FCC_RV32 = 0x32335652;

    private final Map<String, Long> options = new HashMap<String, Long>();

    public IjkMediaPlayer() {
        startOnPrepared = true;
    }

    public void setSpeed(float speed) {
        setPlaybackSpeed(speed);
    }

    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
        if (category == OPT_CATEGORY_PLAYER && "start-on-prepared".equals(name)) {
            startOnPrepared = value != 0;
        }
    }
}
