/*
 * Persists Cache entries as binary files in one directory, each named by a digest of its key.
 * Every method is synchronized on the instance, so this instance never reads a file it is half-way
 * through writing. put writes the fields in a fixed order with DataOutputStream, and get reads
 * them back in exactly that order; a change to one side must be mirrored in the other. A failed
 * read or write deletes the file, so the next get is a plain miss.
 */
package com.quamedex.carassistant.car.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import app.common.util.Md5Util;
import app.util.LogUtils;
import model.Header;

/**
 * A Cache with one file per key in a directory. Each file holds the key, the entry's dates and
 * lifetimes, its headers and its body; a file that cannot be read counts as a miss and is removed.
 */
public class DiskCache implements Cache {

    private static final String TAG = "DiskCache";

    private final File rootDirectory;

    public DiskCache(File rootDirectory) {
        this.rootDirectory = rootDirectory;
    }

    @Override
    public synchronized void init() {
        // exists is checked first because mkdirs returns false for a directory that is already
        // there. A failure is only logged, and later writes then fail with IOException.
        if (!rootDirectory.exists() && !rootDirectory.mkdirs()) {
            LogUtils.error(TAG, "Unable to create cache dir %s", rootDirectory.getAbsolutePath());
        }
    }

    @Override
    public synchronized Entry get(String key) {
        File file = getFileForKey(key);
        if (!file.exists()) {
            return null;
        }
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            // The full key heads each file so that two keys with the same digest are told apart;
            // the other key's file is left in place.
            if (!key.equals(in.readUTF())) {
                // Another key with the same file name.
                return null;
            }
            Entry entry = new Entry();
            // A boolean flag comes before the etag because writeUTF cannot write null; put writes
            // the same flag.
            entry.etag = in.readBoolean() ? in.readUTF() : null;
            entry.serverDate = in.readLong();
            entry.lastModified = in.readLong();
            entry.ttl = in.readLong();
            entry.softTtl = in.readLong();
            int headerCount = in.readInt();
            List<Header> headers = new ArrayList<>(headerCount);
            // The list keeps order and repeats, while the case-insensitive map keeps the last
            // value per name. For example, Set-Cookie a then set-cookie b gives two list items but
            // one map value, b.
            Map<String, String> headerMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (int i = 0; i < headerCount; i++) {
                Header header = new Header(in.readUTF(), in.readUTF());
                headers.add(header);
                headerMap.put(header.getName(), header.getValue());
            }
            entry.allResponseHeaders = headers;
            entry.responseHeaders = headerMap;
            entry.data = new byte[in.readInt()];
            // readFully throws EOFException on a file shorter than the stored length, which takes
            // the delete path below.
            in.readFully(entry.data);
            return entry;
        } catch (IOException e) {
            LogUtils.error(TAG, "%s: %s", file.getAbsolutePath(), e.toString());
            // Removing an unreadable file turns a truncated or differently laid-out file into an
            // ordinary miss instead of a repeated error.
            file.delete();
            return null;
        }
    }

    @Override
    public synchronized void put(String key, Entry entry) {
        if (entry == null) {
            return;
        }
        File file = getFileForKey(key);
        // FileOutputStream truncates an existing file, so the new entry fully replaces the old
        // one.
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
            out.writeUTF(key);
            out.writeBoolean(entry.etag != null);
            if (entry.etag != null) {
                out.writeUTF(entry.etag);
            }
            out.writeLong(entry.serverDate);
            out.writeLong(entry.lastModified);
            out.writeLong(entry.ttl);
            out.writeLong(entry.softTtl);
            List<Header> headers = entry.allResponseHeaders;
            // When only the map is set, its pairs are written as the header list, so get rebuilds
            // both forms from them.
            if (headers == null) {
                headers = new ArrayList<>();
                if (entry.responseHeaders != null) {
                    for (Map.Entry<String, String> header : entry.responseHeaders.entrySet()) {
                        headers.add(new Header(header.getKey(), header.getValue()));
                    }
                }
            }
            out.writeInt(headers.size());
            for (Header header : headers) {
                out.writeUTF(header.getName());
                out.writeUTF(header.getValue());
            }
            // A null body is written with length 0 and comes back from get as an empty array, not
            // null.
            byte[] data = entry.data == null ? new byte[0] : entry.data;
            out.writeInt(data.length);
            out.write(data);
        } catch (IOException e) {
            LogUtils.error(TAG, "Could not write %s: %s", file.getAbsolutePath(), e.toString());
            // A failed write may leave a partial file; deleting it keeps get from reading a
            // truncated entry.
            file.delete();
        }
    }

    private File getFileForKey(String key) {
        // Distinct keys share a file only when their Md5Util digests match, and get detects that
        // through the stored key.
        return new File(rootDirectory, Md5Util.md5(key));
    }
}
