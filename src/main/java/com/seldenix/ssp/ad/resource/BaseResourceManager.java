package com.seldenix.ssp.ad.resource;

import android.content.Context;

import com.seldenix.ssp.ad.core.internal.SDKApplicationUtils;

import java.io.File;

/**
 * Resources stored under files/<dirName> of the app. A file older than maxAgeMillis (when above 0)
 * counts as absent.
 */
public abstract class BaseResourceManager {
    private final String dirName;
    private final long maxAgeMillis;

    public BaseResourceManager(String dirName, long maxAgeMillis) {
        this.dirName = dirName;
        this.maxAgeMillis = maxAgeMillis;
    }

    /**
     * Maps a resource name to its path under the directory; by default one flat file name.
     */
    public String toLocalPath(String name) {
        // Every character other than a letter, digit, underscore, dot or dash becomes an
        // underscore, so "a/b c.png" is stored as "a_b_c.png". Distinct names can map to one file.
        return name.replaceAll("[^\\w.-]", "_");
    }

    public final boolean exists(String name) {
        return getFile(name) != null;
    }

    /**
     * The stored file or directory for the name, or null when there is none.
     */
    public final File getFile(String name) {
        Context context = SDKApplicationUtils.getInstance().getContext();
        if (context == null || name == null) {
            return null;
        }
        File file = new File(new File(context.getFilesDir(), this.dirName), toLocalPath(name));
        // With maxAgeMillis of 3600000, a file written two hours ago gives null; the stale file is
        // left on disk.
        if (!file.exists() || (this.maxAgeMillis > 0 && System.currentTimeMillis() - file.lastModified() > this.maxAgeMillis)) {
            return null;
        }
        return file;
    }
}
