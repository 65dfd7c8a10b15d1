package pl.droidsonroids.gif;

public final class R {
    private R() {
    }

    public static final class styleable {
        public static final int GifTextureView_gifSource = 0;
        public static final int GifTextureView_isOpaque = 1;
        public static final int GifView_freezesAnimation = 0;
        public static final int GifView_loopCount = 1;
        public static final int[] GifTextureView = {R.attr.gifSource, R.attr.isOpaque};
        public static final int[] GifView = {R.attr.freezesAnimation, R.attr.loopCount};

        private styleable() {
        }
    }

    public static final class attr {
        public static final int freezesAnimation = 2130772196;
        public static final int gifSource = 2130772194;
        public static final int isOpaque = 2130772195;
        public static final int loopCount = 2130772197;

        private attr() {
        }
    }
}
