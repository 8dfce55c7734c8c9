/*
 * Keeps each cache entry as one binary file under dir, named by the key. put writes an int header
 * count, each header name and value as modified-UTF strings, an int data length and the bytes;
 * read parses that layout in the same order and returns null on any failure, which get reports as
 * a miss and clear treats as grounds for deletion. Public methods lock the instance, so calls on
 * one cache never interleave.
 */
package com.quamedex.bases.ad;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An AdvertCache that keeps each entry, its headers and data bytes, in one file named by the key
 * inside a directory, so cached adverts outlive the process.
 */
public class FileAdCache implements AdvertCache {
    private final File dir;

    public FileAdCache(File dir) {
        this.dir = dir;
    }

    /**
     * 清理缓存文件: creates the directory and deletes the entries that can no longer be read; the
     * readable ones stay as the fallback for a failed request.
     */
    @Override
    public synchronized void clear() {
        dir.mkdirs();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (read(file) == null) {
                    file.delete();
                }
            }
        }
    }

    /**
     * Returns null when the key has no readable entry.
     */
    @Override
    public synchronized CacheEntry get(String key) {
        return read(new File(dir, key));
    }

    @Override
    public synchronized void put(String key, CacheEntry entry) {
        dir.mkdirs();
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(new FileOutputStream(new File(dir, key)));
            out.writeInt(entry.headers.size());
            for (Map.Entry<String, String> header : entry.headers.entrySet()) {
                out.writeUTF(header.getKey());
                // writeUTF rejects null, so a null value is stored as the text "null" and reads
                // back as that string.
                out.writeUTF(String.valueOf(header.getValue()));
            }
            out.writeInt(entry.data.length);
            out.write(entry.data);
        } catch (IOException e) {
            e.printStackTrace();
            // Opening the stream already truncated the old contents, so a failed write leaves no
            // entry at all for this key.
            new File(dir, key).delete();
        } finally {
            ApiSignUtil.closeQuietly(out);
        }
    }

    private CacheEntry read(File file) {
        if (!file.isFile()) {
            return null;
        }
        DataInputStream in = null;
        try {
            in = new DataInputStream(new FileInputStream(file));
            CacheEntry entry = new CacheEntry();
            Map<String, String> headers = new LinkedHashMap<>();
            // A zero or negative count reads no headers; a later duplicate name overwrites the
            // earlier value.
            for (int i = in.readInt(); i > 0; i--) {
                headers.put(in.readUTF(), in.readUTF());
            }
            entry.headers = headers;
            entry.data = new byte[in.readInt()];
            in.readFully(entry.data);
            return entry;
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            ApiSignUtil.closeQuietly(in);
        }
    }
}
