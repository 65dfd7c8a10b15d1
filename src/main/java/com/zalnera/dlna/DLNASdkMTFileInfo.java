package com.zalnera.dlna;

/**
 * DLNA 传输中的一个文件
 */
public class DLNASdkMTFileInfo {
    public String fileId;
    public String fileName;
    public String path;
    public long totalSize;
    public long transferredSize;
    public int status;
}
