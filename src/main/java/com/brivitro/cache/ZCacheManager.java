/*
 * Keeps a cache of typed values that is limited by total size and by entry count. It stores one
 * file per key and keeps an in-memory copy of every entry read or written. Each put overload turns
 * its value into bytes plus a type tag, and save writes the file, updates the access-ordered index
 * and the running byte total, then calls trim. Each getAs method goes through read, which loads
 * from memory or disk, checks expiry and type, and marks the entry as most recently used. init
 * must run before anything else, because it sets the directory and the limits and rebuilds the
 * index from files already on disk.
 */
package com.brivitro.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * ZCache的存储：每个key一个文件(文件名为key的MD5)，内容为类型标记、过期时间和数据；
 * 读过或写过的条目同时留在内存。总大小或条数超过限制时删除最久未使用的条目。
 * 类型标记：String、Binary、Bitmap、Drawable、Object、jsonArray、jsonObject
 */
public class ZCacheManager {

    /**
     * volatile, so the double-checked locking in getInstance never hands out a reference to a
     * half-built instance.
     */
    private static volatile ZCacheManager instance;

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private File cacheDir;
    private long sizeLimit;
    private int countLimit;
    /**
     * Sum of the sizes recorded in files; save, delete, trim, clear and init keep it in step, and
     * trim compares it with sizeLimit.
     */
    private long totalSize;

    /**
     * 磁盘上所有文件名及其大小，按访问顺序排列，最久未使用的在最前
     */
    private final LinkedHashMap<String, Long> files = new LinkedHashMap<>(16, 0.75f, true);

    /**
     * 内存中的条目
     */
    private final Map<String, Entry> memory = new HashMap<>();

    private static class Entry {
        String type;
        /**
         * 过期时间(毫秒)，-1为永久
         */
        long deadline;
        /**
         * Payload only: the type tag and deadline that precede it in the file are not included.
         */
        byte[] data;
    }

    private ZCacheManager() {
    }

    public static ZCacheManager getInstance() {
        if (instance == null) {
            synchronized (ZCacheManager.class) {
                if (instance == null) {
                    instance = new ZCacheManager();
                }
            }
        }
        return instance;
    }

    public synchronized void init(File file, long sizeLimit, int countLimit) {
        this.cacheDir = file;
        this.sizeLimit = sizeLimit;
        this.countLimit = countLimit;
        if (!file.exists()) {
            file.mkdirs();
        }
        // Calling init again drops the old index and memory copies, then rebuilds both from the
        // directory.
        files.clear();
        memory.clear();
        totalSize = 0;
        File[] list = file.listFiles();
        if (list != null) {
            // Files go in oldest-modified first, so the access-ordered map starts with the least
            // recently used; read stamps lastModified, which carries the order across restarts.
            Arrays.sort(list, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    return Long.compare(o1.lastModified(), o2.lastModified());
                }
            });
            for (File f : list) {
                files.put(f.getName(), f.length());
                totalSize += f.length();
            }
        }
        // Applies the new limits at once, e.g. 100 files on disk with countLimit 10 lose the 90
        // oldest here.
        trim();
    }

    public void put(String key, String value) {
        put(key, value, -1);
    }

    public void put(String key, String value, int saveTime) {
        // A null value throws NullPointerException at getBytes, before anything is written.
        save(key, "String", value.getBytes(UTF_8), saveTime);
    }

    public void put(String key, byte[] value) {
        put(key, value, -1);
    }

    public void put(String key, byte[] value, int saveTime) {
        save(key, "Binary", value, saveTime);
    }

    public void put(String key, Serializable value) {
        put(key, value, -1);
    }

    public void put(String key, Serializable value, int saveTime) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            oos.writeObject(value);
            oos.close();
            save(key, "Object", bos.toByteArray(), saveTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void put(String key, Bitmap value) {
        put(key, value, -1);
    }

    public void put(String key, Bitmap value, int saveTime) {
        save(key, "Bitmap", bitmapToBytes(value), saveTime);
    }

    public void put(String key, Drawable value) {
        put(key, value, -1);
    }

    public void put(String key, Drawable value, int saveTime) {
        // Drawables without an intrinsic size report -1, so each side is clamped to at least 1
        // pixel, because createBitmap needs positive dimensions.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(value.getIntrinsicWidth(), 1), Math.max(value.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        value.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        value.draw(canvas);
        // Tagged "Drawable", not "Bitmap", so getAsBitmap on this key returns null even though the
        // stored bytes are the same PNG format.
        save(key, "Drawable", bitmapToBytes(bitmap), saveTime);
    }

    public void put(String key, JSONArray value) {
        put(key, value, -1);
    }

    public void put(String key, JSONArray value, int saveTime) {
        save(key, "jsonArray", value.toString().getBytes(UTF_8), saveTime);
    }

    public void put(String key, JSONObject value) {
        put(key, value, -1);
    }

    public void put(String key, JSONObject value, int saveTime) {
        save(key, "jsonObject", value.toString().getBytes(UTF_8), saveTime);
    }

    public String getAsString(String key) {
        byte[] data = read(key, "String");
        // Returns null when the key is unknown, expired, unreadable or stored under another type.
        return data == null ? null : new String(data, UTF_8);
    }

    public byte[] getAsBinary(String key) {
        return read(key, "Binary");
    }

    public Object getAsObject(String key) {
        byte[] data = read(key, "Object");
        if (data == null) {
            return null;
        }
        try {
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
            try {
                return ois.readObject();
            } finally {
                ois.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public Bitmap getAsBitmap(String key) {
        byte[] data = read(key, "Bitmap");
        // decodeByteArray yields null if the bytes cannot be decoded as an image.
        return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public Drawable getAsDrawable(String key) {
        byte[] data = read(key, "Drawable");
        return data == null ? null : new BitmapDrawable(null, BitmapFactory.decodeByteArray(data, 0, data.length));
    }

    public JSONArray getAsJSONArray(String key) {
        byte[] data = read(key, "jsonArray");
        try {
            // Text that does not parse as a JSON array is logged and returns null.
            return data == null ? null : new JSONArray(new String(data, UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public JSONObject getAsJSONObject(String key) {
        byte[] data = read(key, "jsonObject");
        try {
            return data == null ? null : new JSONObject(new String(data, UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * key存在、未过期且以type类型保存时返回true
     */
    public boolean isExist(String key, String type) {
        // Loads the full payload, so it can delete an expired entry and also counts as a use for
        // eviction order.
        return read(key, type) != null;
    }

    public synchronized void remove(String key) {
        // Still deletes a file of that name when the key is not indexed; index and total change
        // only when it is.
        delete(fileName(key));
    }

    public synchronized void clear() {
        // Deletes only indexed files; other files in the directory stay until a later init indexes
        // them.
        for (String name : files.keySet()) {
            new File(cacheDir, name).delete();
        }
        files.clear();
        memory.clear();
        totalSize = 0;
    }

    private synchronized void save(String key, String type, byte[] data, int saveTime) {
        String name = fileName(key);
        Entry entry = new Entry();
        entry.type = type;
        // saveTime is in seconds and is multiplied with a long so large values don't overflow int:
        // saveTime 60 gives now + 60000 ms, and 0 or negative means never expire.
        entry.deadline = saveTime > 0 ? System.currentTimeMillis() + saveTime * 1000L : -1;
        entry.data = data;
        File file = new File(cacheDir, name);
        try {
            // File layout: writeUTF type tag, an 8-byte deadline, then the raw data; read parses
            // in the same order.
            DataOutputStream dos = new DataOutputStream(new FileOutputStream(file));
            try {
                dos.writeUTF(entry.type);
                dos.writeLong(entry.deadline);
                dos.write(data);
            } finally {
                dos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On a write failure it returns before the index, total and memory copy are touched.
            return;
        }
        // put on the access-ordered map also moves the name to the newest end; replacing a
        // 100-byte file with a 150-byte one adds 50 to totalSize.
        Long old = files.put(name, file.length());
        totalSize += file.length() - (old == null ? 0 : old);
        memory.put(name, entry);
        // If this entry alone exceeds sizeLimit, trim removes every older entry and then this one
        // too.
        trim();
    }

    /**
     * 取出key以type类型保存的数据；不存在、类型不同或已过期(过期即删除)时返回null
     */
    private synchronized byte[] read(String key, String type) {
        String name = fileName(key);
        // containsKey does not count as an access; names missing from the index are never read
        // from disk, even if the file exists.
        if (!files.containsKey(name)) {
            return null;
        }
        Entry entry = memory.get(name);
        File file = new File(cacheDir, name);
        if (entry == null) {
            try {
                byte[] all = new byte[(int) file.length()];
                DataInputStream dis = new DataInputStream(new FileInputStream(file));
                try {
                    dis.readFully(all);
                } finally {
                    dis.close();
                }
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(all));
                entry = new Entry();
                entry.type = in.readUTF();
                entry.deadline = in.readLong();
                // On a ByteArrayInputStream, available() is the byte count left after the header,
                // so the array is exactly the payload length.
                entry.data = new byte[in.available()];
                in.readFully(entry.data);
            } catch (Exception e) {
                e.printStackTrace();
                // A truncated or unparsable file is removed from the index, from memory and from
                // disk.
                delete(name);
                return null;
            }
            memory.put(name, entry);
        }
        // A deadline of -1 never expires; otherwise an entry is deleted at the first read after
        // its deadline.
        if (entry.deadline != -1 && System.currentTimeMillis() > entry.deadline) {
            delete(name);
            return null;
        }
        // Touching the entry makes it the most recently used, in the index and on disk.
        files.get(name);
        file.setLastModified(System.currentTimeMillis());
        // A type mismatch returns null but keeps the entry, which has already been marked as used.
        return type.equals(entry.type) ? entry.data : null;
    }

    /**
     * Not synchronized itself; it is called only from the synchronized remove and read.
     */
    private void delete(String name) {
        Long size = files.remove(name);
        if (size != null) {
            totalSize -= size;
        }
        memory.remove(name);
        new File(cacheDir, name).delete();
    }

    /**
     * 超过大小或条数限制时，从最久未使用的条目开始删除
     */
    private void trim() {
        Iterator<Map.Entry<String, Long>> it = files.entrySet().iterator();
        // Removes from the oldest end until both limits hold or the index is empty, e.g.
        // countLimit 3 with 4 entries removes only the first.
        while ((totalSize > sizeLimit || files.size() > countLimit) && it.hasNext()) {
            Map.Entry<String, Long> oldest = it.next();
            totalSize -= oldest.getValue();
            it.remove();
            memory.remove(oldest.getKey());
            new File(cacheDir, oldest.getKey()).delete();
        }
    }

    private static byte[] bitmapToBytes(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect and the image decodes back
        // unchanged.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
        return bos.toByteArray();
    }

    private static String fileName(String key) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(key.getBytes(UTF_8));
            // BigInteger(1, …) reads the digest as positive, and %032x restores leading zeros that
            // BigInteger drops, so every name is 32 hex characters.
            return String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            // Used only if MD5 is unavailable; different keys can then share a file name.
            return String.valueOf(key.hashCode());
        }
    }
}
