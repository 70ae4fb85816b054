/*
 * Reads the whole file into memory and decodes it as UTF-8. A missing or unreadable file throws
 * rather than giving null.
 */
package com.seldenix.ssp.ad.resource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class FileUtils {
    /**
     * The whole file as UTF-8 text.
     */
    public static String readFile(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
