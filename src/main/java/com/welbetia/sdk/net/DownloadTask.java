package com.welbetia.sdk.net;

import java.io.File;
import java.util.Map;

/**
 * One file to download; {@link DownloadManager} runs it by its mission id.
 */
public final class DownloadTask {
    public final int missionId;
    public final String url;
    public final File file;
    /**
     * May be null, which HttpUtil.open treats as no extra headers.
     */
    public final Map<String, String> headers;

    public DownloadTask(int missionId, String url, File file, Map<String, String> headers) {
        this.missionId = missionId;
        this.url = url;
        this.file = file;
        this.headers = headers;
    }
}
