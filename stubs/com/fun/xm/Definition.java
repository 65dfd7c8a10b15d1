package com.fun.xm;

/** Stand-in for the Funshion SDK's definition (com.fun.xm.Definition): a quality level by number. */
public class Definition {

    private final int level;

    public Definition(int level) {
        this.level = level;
    }

    /** the level's name; the stand-in knows levels by number only */
    public String getStringDefinition() {
        return String.valueOf(level);
    }
}
