/*
 * The single instance turns a file into a PendingIntent for an ACTION_VIEW activity. The intent
 * carries a content URI, a MIME type guessed from the extension, and a read grant for the app that
 * opens it.
 */
package com.seldenix.ssp.ad.resource;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.seldenix.ssp.ad.core.internal.SDKApplicationUtils;

import java.io.File;

/**
 * Builds the intent that opens a downloaded file (an APK opens the installer), shared through the
 * app's FileProvider "<package>.fileprovider".
 */
public final class PendingFileIntentFactory {
    private static final PendingFileIntentFactory INSTANCE = new PendingFileIntentFactory();

    private PendingFileIntentFactory() {
    }

    public static PendingFileIntentFactory getInstance() {
        return INSTANCE;
    }

    public final PendingIntent createIntent(File file) {
        Context context = SDKApplicationUtils.getInstance().getContext();
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        String name = file.getName();
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1).toLowerCase());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type == null ? "*/*" : type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        // The request code is the file's hash, so each file keeps its own PendingIntent, and
        // UPDATE_CURRENT refreshes the intent for the same file.
        return PendingIntent.getActivity(context, file.hashCode(), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
