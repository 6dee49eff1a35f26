package com.brivitro.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZCache {

    /**
     * Durations here are in seconds, matching saveTime, so TIME_HOUR is 3600 and TIME_DAY is
     * 86400.
     */
    public static final int TIME_HOUR = 60 * 60;
    public static final int TIME_DAY = TIME_HOUR * 24;
    /**
     * The default size limit is 50,000,000, a decimal figure rather than 50 * 1024 * 1024, and it
     * still fits in an int.
     */
    public static final int MAX_SIZE = 1000 * 1000 * 50;
    /**
     * The default count limit is the largest int value.
     */
    public static final int MAX_COUNT = Integer.MAX_VALUE;

    public static void init(Context context) {
        init(context, MAX_SIZE, MAX_COUNT);
    }

    public static void init(Context context, long sizeLimit, int countLimit) {
        // The cache lives in a "ZCache" folder under the app's internal cache directory, which
        // Android may clear when storage runs low.
        init(new File(context.getCacheDir(), "ZCache"), sizeLimit, countLimit);
    }

    public static void init(String path, String dir) {
        init(path, dir, MAX_SIZE, MAX_COUNT);
    }

    public static void init(String path, String dir, long sizeLimit, int countLimit) {
        init(new File(path, dir), sizeLimit, countLimit);
    }


    /**
     * Every init overload ends here. The manager is a single shared instance, so this sets the
     * directory and limits for all later calls.
     */
    public static void init(File file, long sizeLimit, int countLimit) {
        ZCacheManager.getInstance().init(file, sizeLimit, countLimit);
    }

    /**
     * 保存 String数据 到 缓存中
     *
     * @param key   保存的key
     * @param value 保存的String数据
     */
    public static void putString(String key, String value) {
        ZCacheManager.getInstance().put(key, value);
    }

    /**
     * 保存 String数据 到 缓存中
     *
     * @param key      保存的key
     * @param value    保存的String数据
     * @param saveTime 保存的时间，单位：秒
     */
    public static void putString(String key, String value, int saveTime) {
        ZCacheManager.getInstance().put(key, value, saveTime);
    }

    /**
     * 读取 String数据
     *
     * @param key 保存的key
     * @return String 数据
     */
    public static String getString(String key) {
        // This returns null when the manager has no String for the key.
        return ZCacheManager.getInstance().getAsString(key);
    }

    /**
     * 读取 String数据
     *
     * @param key          保存的key
     * @param defaultValue 缺省值
     * @return String 数据
     */
    public static String getString(String key, String defaultValue) {
        String value = ZCacheManager.getInstance().getAsString(key);
        // Only null falls back to defaultValue. A stored empty string is returned as it is.
        return value == null ? defaultValue : value;
    }

    /**
     * 保存 int类型数据 到 缓存中
     *
     * @param key   保存的key
     * @param value 保存的int类型数据
     */
    public static void putInt(String key, int value) {
        ZCacheManager.getInstance().put(key, value);
    }

    /**
     * 保存 int类型数据 到 缓存中
     *
     * @param key      保存的key
     * @param value    保存的int类型数据
     * @param saveTime 保存的时间，单位：秒
     */
    public static void putInt(String key, int value, int saveTime) {
        ZCacheManager.getInstance().put(key, value, saveTime);
    }

    /**
     * 读取 int类型数据
     *
     * @param key 保存的key
     * @return int类型 数据
     */
    public static int getInt(String key) {
        // A missing key gives 0, so it cannot be told apart from a stored 0. Use isExist when that
        // matters.
        return getInt(key, 0);
    }

    /**
     * 读取 int类型数据
     *
     * @param key          保存的key
     * @param defaultValue 缺省值
     * @return int类型 数据
     */
    public static int getInt(String key, int defaultValue) {
        Object object = ZCacheManager.getInstance().getAsObject(key);
        // The value must come back as an Integer. A key written with putLong, putShort or
        // putString gives defaultValue, because nothing is widened or parsed.
        if (object instanceof Integer) {
            return (int) object;
        }
        return defaultValue;
    }

    /**
     * 保存 boolean类型数据 到 缓存中
     *
     * @param key   保存的key
     * @param value 保存的boolean类型数据
     */
    public static void putBoolean(String key, boolean value) {
        ZCacheManager.getInstance().put(key, value);
    }

    /**
     * 保存 boolean类型数据 到 缓存中
     *
     * @param key      保存的key
     * @param value    保存的boolean类型数据
     * @param saveTime 保存的时间，单位：秒
     */
    public static void putBoolean(String key, boolean value, int saveTime) {
        ZCacheManager.getInstance().put(key, value, saveTime);
    }

    /**
     * 读取 boolean类型数据
     *
     * @param key 保存的key
     * @return boolean类型 数据
     */
    public static boolean getBoolean(String key) {
        // A missing key gives false, the same as a stored false.
        return getBoolean(key, false);
    }

    /**
     * 读取 boolean类型数据
     *
     * @param key          保存的key
     * @param defaultValue 缺省值
     * @return boolean类型 数据
     */
    public static boolean getBoolean(String key, boolean defaultValue) {
        Object object = ZCacheManager.getInstance().getAsObject(key);
        // Only a Boolean object counts. Strings such as "true" are not parsed.
        if (object instanceof Boolean) {
            return (boolean) object;
        }
        return defaultValue;
    }

    /**
     * 保存 long类型数据 到 缓存中
     *
     * @param key   保存的key
     * @param value 保存的long类型数据
     */
    public static void putLong(String key, long value) {
        ZCacheManager.getInstance().put(key, value);
    }

    /**
     * 保存 long类型数据 到 缓存中
     *
     * @param key      保存的key
     * @param value    保存的long类型数据
     * @param saveTime 保存的时间，单位：秒
     */
    public static void putLong(String key, long value, int saveTime) {
        ZCacheManager.getInstance().put(key, value, saveTime);
    }

    /**
     * 读取 long类型数据
     *
     * @param key 保存的key
     * @return long类型 数据
     */
    public static long getLong(String key) {
        return getLong(key, 0L);
    }

    /**
     * 读取 long类型数据
     *
     * @param key          保存的key
     * @param defaultValue 缺省值
     * @return long类型 数据
     */
    public static long getLong(String key, long defaultValue) {
        Object object = ZCacheManager.getInstance().getAsObject(key);
        // The value must come back as a Long. A value saved with putInt is an Integer, so it gives
        // defaultValue here.
        if (object instanceof Long) {
            return (long) object;
        }
        return defaultValue;
    }

    /**
     * 保存 float类型数据 到 缓存中
     *
     * @param key   保存的key
     * @param value 保存的float类型数据
     */
    public static void putFloat(String key, float value) {
        ZCacheManager.getInstance().put(key, value);
    }

    /**
     * 保存 float类型数据 到 缓存中
     *
     * @param key      保存的key
     * @param value    保存的float类型数据
     * @param saveTime 保存的时间，单位：秒
     */
    public static void putFloat(String key, float value, int saveTime) {
        ZCacheManager.getInstance().put(key, value, saveTime);
    }

    /**
     * 读取 float类型数据
     *
     * @param key 保存的key
     * @return float类型 数据
     */
    public static float getFloat(String key) {
        return getFloat(key, 0f);
    }

    /**
     * 读取 float类型数据
     *
     * @param key          保存的key
     * @param defaultValue 缺省值
     * @return float类型 数据
     */
    public static float getFloat(String key, float defaultValue) {
        Object object = ZCacheManager.getInstance().getAsObject(key);
        // Only Float matches. A value saved with putDouble gives defaultValue, not a narrowed
        // value.
        if (object instanceof Float) {
            return (float) object;
        }
        return defaultValue;
    }

    /**
     * 保存 double类型数据 到 缓存中
     *
     * @param key   保存的key
     * @param value 保存的double类型数据
     */
    public static void putDouble(String key, double value) {
        ZCacheManager.getInstance().put(key, value);
    }

    /**
     * 保存 double类型数据 到 缓存中
     *
     * @param key      保存的key
     * @param value    保存的double类型数据
     * @param saveTime 保存的时间，单位：秒
     */
    public static void putDouble(String key, double value, int saveTime) {
        ZCacheManager.getInstance().put(key, value, saveTime);
    }

    /**
     * 读取 double类型数据
     *
     * @param key 保存的key
     * @return double类型 数据
     */
    public static double getDouble(String key) {
        return getDouble(key, 0d);
    }

    /**
     * 读取 double类型数据
     *
     * @param key          保存的key
     * @param defaultValue 缺省值
     * @return double类型 数据
     */
    public static double getDouble(String key, double defaultValue) {
        Object object = ZCacheManager.getInstance().getAsObject(key);
        // Only Double matches. A value saved with putFloat gives defaultValue.
        if (object instanceof Double) {
            return (double) object;
        }
        return defaultValue;
    }

    /**
     * 保存 byte类型数据 到 缓存中
     *
     * @param key   保存的key
     * @param value 保存的byte类型数据
     */
    public static void putByte(String key, byte value) {
        ZCacheManager.getInstance().put(key, value);
    }

    /**
     * 保存 byte类型数据 到 缓存中
     *
     * @param key      保存的key
     * @param value    保存的byte类型数据
     * @param saveTime 保存的时间，单位：秒
     */
    public static void putByte(String key, byte value, int saveTime) {
        ZCacheManager.getInstance().put(key, value, saveTime);
    }

    /**
     * 读取 byte类型数据
     *
     * @param key 保存的key
     * @return byte类型 数据
     */
    public static byte getByte(String key) {
        return getByte(key, (byte) 0);
    }

    /**
     * 读取 byte类型数据
     *
     * @param key          保存的key
     * @param defaultValue 缺省值
     * @return byte类型 数据
     */
    public static byte getByte(String key, byte defaultValue) {
        Object object = ZCacheManager.getInstance().getAsObject(key);
        // Only Byte matches. Values saved as int or short give defaultValue even if they would fit
        // in a byte.
        if (object instanceof Byte) {
            return (byte) object;
        }
        return defaultValue;
    }

    /**
     * 保存 short类型数据 到 缓存中
     *
     * @param key   保存的key
     * @param value 保存的short类型数据
     */
    public static void putShort(String key, short value) {
        ZCacheManager.getInstance().put(key, value);
    }

    /**
     * 保存 short类型数据 到 缓存中
     *
     * @param key      保存的key
     * @param value    保存的short类型数据
     * @param saveTime 保存的时间，单位：秒
     */
    public static void putShort(String key, short value, int saveTime) {
        ZCacheManager.getInstance().put(key, value, saveTime);
    }

    /**
     * 读取 short类型数据
     *
     * @param key 保存的key
     * @return short类型 数据
     */
    public static short getShort(String key) {
        return getShort(key, (short) 0);
    }

    /**
     * 读取 short类型数据
     *
     * @param key          保存的key
     * @param defaultValue 缺省值
     * @return short类型 数据
     */
    public static short getShort(String key, short defaultValue) {
        Object object = ZCacheManager.getInstance().getAsObject(key);
        // Only Short matches. A value saved with putInt gives defaultValue.
        if (object instanceof Short) {
            return (short) object;
        }
        return defaultValue;
    }

    /**
     * 保存 char类型数据 到 缓存中
     *
     * @param key   保存的key
     * @param value 保存的char类型数据
     */
    public static void putChar(String key, char value) {
        ZCacheManager.getInstance().put(key, value);
    }

    /**
     * 保存 char类型数据 到 缓存中
     *
     * @param key      保存的key
     * @param value    保存的char类型数据
     * @param saveTime 保存的时间，单位：秒
     */
    public static void putChar(String key, char value, int saveTime) {
        ZCacheManager.getInstance().put(key, value, saveTime);
    }

    /**
     * 读取 char类型数据
     *
     * @param key 保存的key
     * @return char类型 数据
     */
    public static char getChar(String key) {
        // The default char is a space, ' ', not '\0'.
        return getChar(key, ' ');
    }

    /**
     * 读取 char类型数据
     *
     * @param key          保存的key
     * @param defaultValue 缺省值
     * @return char类型 数据
     */
    public static char getChar(String key, char defaultValue) {
        Object object = ZCacheManager.getInstance().getAsObject(key);
        // Only Character matches. A one-letter String saved with putString gives defaultValue.
        if (object instanceof Character) {
            return (char) object;
        }
        return defaultValue;
    }


    /**
     * 保存 byte[]类型数据 到 缓存中
     *
     * @param key   保存的key
     * @param value 保存的数据
     */
    public static void putByteArray(String key, byte[] value) {
        ZCacheManager.getInstance().put(key, value);
    }

    /**
     * 保存 byte[]类型数据 到 缓存中
     *
     * @param key      保存的key
     * @param value    保存的数据
     * @param saveTime 保存的时间，单位：秒
     */
    public static void putByteArray(String key, byte[] value, int saveTime) {
        ZCacheManager.getInstance().put(key, value, saveTime);
    }

    /**
     * 读取 byte[]类型数据
     *
     * @param key 保存的key
     * @return byte[]类型 数据
     */
    public static byte[] getByteArray(String key) {
        // With no default, a missing key returns null.
        return getByteArray(key, null);
    }

    /**
     * 读取 byte[]类型数据
     *
     * @param key          保存的key
     * @param defaultValue 缺省值
     * @return byte[]类型 数据
     */
    public static byte[] getByteArray(String key, byte[] defaultValue) {
        byte[] value = ZCacheManager.getInstance().getAsBinary(key);
        // A stored empty array is returned as it is, not replaced by defaultValue.
        return value != null ? value : defaultValue;
    }

    /**
     * 保存 Bitmap类型数据 到 缓存中
     *
     * @param key   保存的key
     * @param value 保存的Bitmap类型数据
     */
    public static void putBitmap(String key, Bitmap value) {
        ZCacheManager.getInstance().put(key, value);
    }

    /**
     * 保存 Bitmap类型数据 到 缓存中
     *
     * @param key      保存的key
     * @param value    保存的Bitmap类型数据
     * @param saveTime 保存的时间，单位：秒
     */
    public static void putBitmap(String key, Bitmap value, int saveTime) {
        ZCacheManager.getInstance().put(key, value, saveTime);
    }

    /**
     * 读取 Bitmap类型数据
     *
     * @param key 保存的key
     * @return Bitmap类型 数据
     */
    public static Bitmap getBitmap(String key) {
        // There is no default overload, so callers must handle null.
        return ZCacheManager.getInstance().getAsBitmap(key);
    }

    /**
     * 保存 Drawable类型数据 到 缓存中
     *
     * @param key   保存的key
     * @param value 保存的Drawable类型数据
     */
    public static void putDrawable(String key, Drawable value) {
        ZCacheManager.getInstance().put(key, value);
    }

    /**
     * 保存 Drawable类型数据 到 缓存中
     *
     * @param key      保存的key
     * @param value    保存的Drawable类型数据
     * @param saveTime 保存的时间，单位：秒
     */
    public static void putDrawable(String key, Drawable value, int saveTime) {
        ZCacheManager.getInstance().put(key, value, saveTime);
    }

    /**
     * 读取 Drawable类型数据
     *
     * @param key 保存的key
     * @return Drawable类型 数据
     */
    public static Drawable getDrawable(String key) {
        return ZCacheManager.getInstance().getAsDrawable(key);
    }

    /**
     * 保存 Serializable类型数据 到 缓存中
     *
     * @param key   保存的key
     * @param value 保存的Serializable类型数据
     */
    public static void putSerializable(String key, Serializable value) {
        ZCacheManager.getInstance().put(key, value);
    }

    /**
     * 保存 Serializable类型数据 到 缓存中
     *
     * @param key      保存的key
     * @param value    保存的Serializable类型数据
     * @param saveTime 保存的时间，单位：秒
     */
    public static void putSerializable(String key, Serializable value, int saveTime) {
        ZCacheManager.getInstance().put(key, value, saveTime);
    }

    /**
     * 读取 Serializable类型数据
     *
     * @param key 保存的key
     * @return Serializable类型 数据
     */
    public static <T> T getSerializable(String key) {
        // This cast is unchecked because of erasure. A wrong T throws ClassCastException at the
        // caller's assignment, not here.
        return (T) ZCacheManager.getInstance().getAsObject(key);
    }

    /**
     * 保存 JSONArray类型数据 到 缓存中
     *
     * @param key   保存的key
     * @param value 保存的JSONArray类型数据
     */
    public static void putJsonArray(String key, JSONArray value) {
        ZCacheManager.getInstance().put(key, value);
    }

    /**
     * 保存 JSONArray类型数据 到 缓存中
     *
     * @param key      保存的key
     * @param value    保存的JSONArray类型数据
     * @param saveTime 保存的时间，单位：秒
     */
    public static void putJsonArray(String key, JSONArray value, int saveTime) {
        ZCacheManager.getInstance().put(key, value, saveTime);
    }

    /**
     * 读取 JSONArray类型数据
     *
     * @param key 保存的key
     * @return JSONArray类型 数据
     */
    public static JSONArray getJsonArray(String key) {
        // This reads only what the manager holds as a JSON array. There is no default overload.
        return ZCacheManager.getInstance().getAsJSONArray(key);
    }

    /**
     * 保存 JSONObject类型数据 到 缓存中
     *
     * @param key   保存的key
     * @param value 保存的JSONObject类型数据
     */
    public static void putJsonObject(String key, JSONObject value) {
        ZCacheManager.getInstance().put(key, value);
    }

    /**
     * 保存 JSONObject类型数据 到 缓存中
     *
     * @param key      保存的key
     * @param value    保存的JSONObject类型数据
     * @param saveTime 保存的时间，单位：秒
     */
    public static void putJsonObject(String key, JSONObject value, int saveTime) {
        ZCacheManager.getInstance().put(key, value, saveTime);
    }

    /**
     * 读取 JSONObject类型数据
     *
     * @param key 保存的key
     * @return JSONObject类型 数据
     */
    public static JSONObject getJsonObject(String key) {
        return ZCacheManager.getInstance().getAsJSONObject(key);
    }


    /**
     * 判断缓存中的key是否存在
     *
     * @param key 保存的key
     * @return 是否存在
     */
    public static boolean isExist(String key) {
        // This checks seven type tags in order and stops at the first hit. The tags must match the
        // manager's spelling exactly, including the lowercase "jsonArray" and "jsonObject". A new
        // storage type needs its tag added here, or its keys will read as absent.
        return ZCacheManager.getInstance().isExist(key, "String") ||
                ZCacheManager.getInstance().isExist(key, "Binary") ||
                ZCacheManager.getInstance().isExist(key, "Bitmap") ||
                ZCacheManager.getInstance().isExist(key, "Drawable") ||
                ZCacheManager.getInstance().isExist(key, "Object") ||
                ZCacheManager.getInstance().isExist(key, "jsonArray") ||
                ZCacheManager.getInstance().isExist(key, "jsonObject");
    }

    /**
     * 根据key值来删除缓存数据
     *
     * @param key 保存的key
     */
    public static void remove(String key) {
        // Removal is by key alone. The caller does not pass a type tag.
        ZCacheManager.getInstance().remove(key);
    }

    /**
     * 清空缓存数据
     */
    public static void clear() {
        ZCacheManager.getInstance().clear();
    }
}
