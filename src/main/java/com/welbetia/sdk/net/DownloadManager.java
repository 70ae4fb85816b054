/*
 * Runs file downloads in the background through one shared instance. createTask registers a task
 * under a fresh mission id, start queues that task on a shared executor, and download streams the
 * response into a temporary .part file that is then renamed into place. A task is removed from the
 * map when its download ends, whether it succeeded or failed.
 */
package com.welbetia.sdk.net;

import com.welbetia.sdk.util.Logger;
import com.welbetia.sdk.util.ParamCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Downloads files on the SDK's pool, each task under a mission id.
 */
public final class DownloadManager {
    private static final DownloadManager INSTANCE = new DownloadManager();

    /**
     * Concurrent map, because download removes entries on executor threads while callers add and
     * look up tasks.
     */
    public final Map<Integer, DownloadTask> tasks = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1);

    public static DownloadManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null when the URL is empty or the directory cannot be made.
     */
    public final DownloadTask createTask(String url, String dir, String fileName, Map<String, String> headers) {
        File folder = new File(dir);
        // Rejects a null or empty URL, and also a directory that neither exists nor can be
        // created, for instance a path already taken by a plain file.
        if (url == null || url.isEmpty() || (!folder.isDirectory() && !folder.mkdirs())) {
            return null;
        }
        DownloadTask task = new DownloadTask(this.nextId.getAndIncrement(), url, new File(folder, fileName), headers);
        this.tasks.put(task.missionId, task);
        return task;
    }

    public final void start(int missionId) {
        DownloadTask task = this.tasks.get(missionId);
        // An id that was never created, or that has already finished and been removed, is ignored.
        if (task == null) {
            return;
        }
        ParamCache.Holder.INSTANCE.executor.execute(() -> download(task));
    }

    private void download(DownloadTask task) {
        // Writing to a side file keeps a partial download from appearing under the final name.
        File part = new File(task.file.getPath() + ".part");
        try {
            HttpURLConnection connection = HttpUtil.open(task.url, task.headers);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                connection.disconnect();
            }
            if (!part.renameTo(task.file)) {
                throw new IOException("cannot rename " + part);
            }
            Logger.info("DownloadManager", "downloaded " + task.file);
        } catch (Exception e) {
            // Any failure, including a non-2xx status thrown by HttpUtil.open, deletes the partial
            // file.
            part.delete();
            Logger.error("DownloadManager", "download failed: " + task.url, e);
        } finally {
            // Because removal happens in finally, a finished or failed mission id can no longer be
            // started.
            this.tasks.remove(task.missionId);
        }
    }
}
