/*
 * Holds a process-wide key-value map, loaded once from an encrypted JSON file when the class
 * initializes and written back in full by save. Loading reads the file, decrypts it with AesCipher
 * using a 16-byte key built from two 8-byte CryptoKeys parts, parses a JSON object and copies each
 * top-level entry into the map. Any failure while loading leaves the map empty or partly filled
 * instead of throwing. Callers put values into the static cache directly, then call save on the
 * instance to persist them.
 */
package com.welbetia.sdk.device2;

import com.welbetia.sdk.util.AesCipher;
import com.welbetia.sdk.util.AppContextHolder;
import com.welbetia.sdk.util.CryptoKeys;
import com.welbetia.sdk.util.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public final class PersistentCache {

    public static volatile PersistentCache instance;
    /**
     * Falls back to a relative "hx.json" when the application context or its files directory
     * cannot be obtained.
     */
    public static final File file;
    /**
     * ConcurrentHashMap rejects null keys and values, so putting a null throws
     * NullPointerException.
     */
    public static final ConcurrentHashMap<String, Object> cache;
    static {
        System.currentTimeMillis();
        File dir = null;
        try {
            dir = AppContextHolder.getContext().getFilesDir();
        } catch (Exception ignored) { }
        file = dir != null ? new File(dir, "hx.json") : new File("hx.json");
        cache = new ConcurrentHashMap<>();
        synchronized (PersistentCache.class) {
            try {
                // A missing file is created empty; on the next start it reads as zero length and
                // decryption is skipped.
                if (!file.exists()) {
                    try { file.createNewFile(); } catch (IOException e) { Logger.error(e); }
                } else {
                    String json = null;
                    StringBuilder sb = new StringBuilder();
                    try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                        String line;
                        while ((line = reader.readLine()) != null) sb.append(line);
                    } catch (Exception e) {
                        Logger.error(e);
                        // a failed read leaves nothing to parse
                        sb.setLength(0);
                    }
                    if (sb.length() > 0) {
                        try {
                            String content = sb.toString();
                            byte[] key = new byte[16];
                            System.arraycopy(CryptoKeys.keyPart1, 0, key, 0, 8);
                            System.arraycopy(CryptoKeys.keyPart2, 0, key, 8, 8);
                            // The key bytes are turned into a String with the platform default
                            // charset, the same way save does, so both sides derive the same key.
                            json = AesCipher.decrypt(content, new String(key));
                        } catch (Exception e) { Logger.error(e); }
                        // A failed decryption leaves json null, so the map stays empty.
                        if (json != null && json.length() > 0) {
                            JSONObject obj = new JSONObject(json);
                            Iterator<String> keys = obj.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                cache.put(key, obj.get(key));
                            }
                        }
                    }
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        System.currentTimeMillis();
    }

    /**
     * Double-checked locking on the volatile field; the instance holds no data of its own, since
     * the map and file are static.
     */
    public static PersistentCache getInstance() {
        if (instance == null) {
            synchronized (PersistentCache.class) {
                if (instance == null) {
                    AppContextHolder.getContext();
                    instance = new PersistentCache();
                }
            }
        }
        return instance;
    }

    /**
     * Serializes the current map, encrypts it and overwrites the whole file. If encryption returns
     * null or empty, the existing file is left untouched. Being synchronized on the instance,
     * saves made through getInstance do not interleave their writes.
     */
    public synchronized void save() {
        try {
            JSONObject obj = new JSONObject();
            for (Map.Entry<String, Object> entry : cache.entrySet())
                obj.put(entry.getKey(), entry.getValue());
            String json = obj.toString();
            byte[] key = new byte[16];
            System.arraycopy(CryptoKeys.keyPart1, 0, key, 0, 8);
            System.arraycopy(CryptoKeys.keyPart2, 0, key, 8, 8);
            String encrypted = AesCipher.encrypt(json, new String(key));
            if (encrypted == null || encrypted.isEmpty()) {
                return;
            }
            try (Writer w = new FileWriter(file)) {
                w.write(encrypted);
            }
        } catch (Throwable t) {
            Logger.error(t);
        }
    }
}
