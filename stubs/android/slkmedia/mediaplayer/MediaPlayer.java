package android.slkmedia.mediaplayer;

/** Stand-in for the SLK media player (android.slkmedia.mediaplayer.MediaPlayer): only its options type is used. */
public class MediaPlayer {

    /** the player's start-up options */
    public static class MediaPlayerOptions {
    }
}
