package com.download;

import java.util.ArrayList;
import java.util.List;

/**
 * 把 DownloadController 的下载状态转给登记的 DownloadStatus。
 * notifyState：0 开始，1 完成，2 失败，3 取消，4 进度
 */
public class DownloadEventBus {
    private static DownloadEventBus instance;

    private final List<DownloadStatus> receivers = new ArrayList<>();
    private String appName = "";
    private int progress = 0;

    public static synchronized DownloadEventBus getInstance() {
        if (instance == null) {
            instance = new DownloadEventBus();
        }
        return instance;
    }

    public synchronized void register(DownloadStatus receiver) {
        if (receiver != null && !receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public synchronized void unregister(DownloadStatus receiver) {
        receivers.remove(receiver);
    }

    /**
     * 记下下载中的应用和进度（百分比），随后的 notifyState 带上它们
     */
    public synchronized void updateProgress(String appName, int progress) {
        this.appName = appName;
        this.progress = progress;
    }

    public synchronized void notifyState(int state) {
        for (DownloadStatus receiver : new ArrayList<>(receivers)) {
            switch (state) {
                case 0:
                    receiver.onStart(appName);
                    break;
                case 1:
                    receiver.onFinish(appName);
                    break;
                case 2:
                    receiver.onFailure(appName);
                    break;
                case 3:
                    receiver.onCancel(appName);
                    break;
                case 4:
                    receiver.onProgress(appName, progress);
                    break;
                default:
                    break;
            }
        }
    }
}
