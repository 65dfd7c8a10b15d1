package com.tencent.moduleupdate;

import java.io.Serializable;

/** Stand-in for a file record of Tencent's module updater (com.tencent.moduleupdate.LocalFileInfo). */
public class LocalFileInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String fileVersionString;

    public void setFileVersionString(String fileVersionString) {
        this.fileVersionString = fileVersionString;
    }
}
