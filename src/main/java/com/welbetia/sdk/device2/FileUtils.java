/*
 * Writes a string to a file as UTF-8, replacing any earlier content, after trying to create the
 * file and its parent directories.
 */
package com.welbetia.sdk.device2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import lombok.SneakyThrows;

public final class FileUtils {

    @SneakyThrows
    public static void writeFile(File f, String data) {
        String path = f.getPath();
        if (path.startsWith("file://")) {
            path = path.substring(7);
        }

        if (!new File(path).exists()) {
            String p = f.getPath();
            if (p.startsWith("file://")) {
                p = p.substring(7);
            }

            File file = new File(p);

            try {
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }

                file.createNewFile();
            } catch (Exception ignored) {
            }
        }

        try (PrintStream printStream = new PrintStream(new FileOutputStream(f, false), true, "utf-8")) {
            printStream.print(data);
            printStream.flush();
        }

    }
}
