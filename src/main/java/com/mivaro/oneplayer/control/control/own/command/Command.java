package com.mivaro.oneplayer.control.control.own.command;

import com.mivaro.oneplayer.control.control.own.ControlCore;

/**
 * 控制层的一个操作
 */
public abstract class Command {

    protected final ControlCore mControlCore;

    public Command(ControlCore controlCore) {
        mControlCore = controlCore;
    }

    public abstract void execute();
}
