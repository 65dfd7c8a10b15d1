/*
 * Mutable holder for one boolean, set by the constructor and reassignable afterwards.
 */
package com.albenex.event;

public class FlagHolder {

    public boolean enabled;

    public FlagHolder(boolean flag){
        this.enabled=flag;
    }
}
