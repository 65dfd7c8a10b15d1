package com.tencent.moduleupdate;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** Stand-in for the config file contents of Tencent's module updater (com.tencent.moduleupdate.LocalConfigDesc): versions and module records. */
public class LocalConfigDesc implements Serializable {

    private static final long serialVersionUID = 1L;

    private String appVersionString;
    private String appBuildString;
    private String sDKVersionString;
    private String moduleDirectoryString;
    private String datFileVersionString;
    private Map<String, LocalInfoRecord> moduleDescMap = new HashMap<String, LocalInfoRecord>();

    public String getAppVersionString() {
        return appVersionString;
    }

    public void setAppVersionString(String appVersionString) {
        this.appVersionString = appVersionString;
    }

    public String getAppBuildString() {
        return appBuildString;
    }

    public void setAppBuildString(String appBuildString) {
        this.appBuildString = appBuildString;
    }

    public String getsDKVersionString() {
        return sDKVersionString;
    }

    public void setsDKVersionString(String sDKVersionString) {
        this.sDKVersionString = sDKVersionString;
    }

    public void setModuleDirectoryString(String moduleDirectoryString) {
        this.moduleDirectoryString = moduleDirectoryString;
    }

    public String getDatFileVersionString() {
        return datFileVersionString;
    }

    public void setDatFileVersionString(String datFileVersionString) {
        this.datFileVersionString = datFileVersionString;
    }

    public Map<String, LocalInfoRecord> getModuleDescMap() {
        return moduleDescMap;
    }

    /** forgets the versions and the module records */
    public void clear() {
        appVersionString = null;
        appBuildString = null;
        sDKVersionString = null;
        moduleDirectoryString = null;
        datFileVersionString = null;
        moduleDescMap.clear();
    }
}
