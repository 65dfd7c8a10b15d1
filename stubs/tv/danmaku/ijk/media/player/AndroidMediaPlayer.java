package tv.danmaku.ijk.media.player;

/**
 * Stand-in for ijkplayer's wrapper of the system player (tv.danmaku.ijk.media.player.AndroidMediaPlayer): the
 * same stand-in player as AbstractMediaPlayer, which starts when told to.
 */
public class AndroidMediaPlayer extends AbstractMediaPlayer {
}
