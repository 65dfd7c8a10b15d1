package com.mivaro.oneplayer.control.control.own.flow;

import com.mivaro.oneplayer.control.control.own.flow.bean.BaseFlow;

/**
 * 上一个、当前、下一个播放流程
 */
class FlowTuple {
    private BaseFlow preFlow;
    private BaseFlow currentFlow;
    private BaseFlow nextFlow;

    BaseFlow getPreFlow() {
        return preFlow;
    }

    void setPreFlow(BaseFlow preFlow) {
        this.preFlow = preFlow;
    }

    BaseFlow getCurrentFlow() {
        return currentFlow;
    }

    void setCurrentFlow(BaseFlow currentFlow) {
        this.currentFlow = currentFlow;
    }

    BaseFlow getNextFlow() {
        return nextFlow;
    }

    void setNextFlow(BaseFlow nextFlow) {
        this.nextFlow = nextFlow;
    }

    @Override
    public String toString() {
        return "FlowTuple{pre=" + preFlow + ", current=" + currentFlow + ", next=" + nextFlow + "}";
    }
}
