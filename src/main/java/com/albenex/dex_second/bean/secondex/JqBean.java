/*
 * Serializable holder for a list of JqPhaseBean; the list has no default and may be null.
 */
package com.albenex.dex_second.bean.secondex;

import java.io.Serializable;
import java.util.List;

public class JqBean implements Serializable {
    private List<JqPhaseBean> list;

    public List<JqPhaseBean> getList() {
        return list;
    }
}
