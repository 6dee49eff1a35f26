/*
 * Static helpers for the push module. One shared Gson handles JSON. An HMAC-SHA routine feeds
 * getSign, which builds request signatures. A device id is derived once and cached in a static
 * field. Other helpers read process and task state from ActivityManager, and the legoType field of
 * a custom-content JSON string decides the message kind. Every helper that needs a Context takes
 * it from PushManager's singleton, so that context must be set before any of them is called.
 */
package com.brivitro.framework.push.base.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.gson.Gson;
import com.brivitro.framework.push.PushLog;
import com.brivitro.framework.push.PushManager;
import com.brivitro.framework.push.base.bean.MiPushMessage;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class PushUtil {
    /**
     * One Gson instance is reused by toJson, fromJson and getJsonByMap.
     */
    private static final Gson gson = new Gson();
    /**
     * Cache for getAndroidId; once set it is returned on every later call for the life of the
     * process.
     */
    private static String androidDeviceId = null;

    //gson  json处理
    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    /**
     * Any parse failure is logged and swallowed, so callers get null both for bad JSON and for a
     * JSON null and must null-check the result.
     */
    public static <T> T fromJson(String data, Type type) {
        T object = null;
        try {
            object = gson.fromJson(data, type);
        } catch (Throwable e) {
            Log.e("fromJson", e.getMessage());
        }
        return object;
    }

    public static String getJsonByMap(Map<String, String> map) {
        return gson.toJson(map);
    }

    //加密
    public static String hmacSha(String key, String value, String mac) {
        try {
            // The key and the value are both encoded as UTF-8 before the MAC runs; the algorithm
            // name passed in is used both for the key spec and for Mac.getInstance.
            SecretKeySpec secret = new SecretKeySpec(key.getBytes("UTF-8"), mac);
            Mac mac2 = Mac.getInstance(mac);
            mac2.init(secret);
            byte[] digest = mac2.doFinal(value.getBytes("UTF-8"));
            byte[] HEX_ARRAY = new byte[]{
                    '0', '1', '2', '3', '4', '5',
                    '6', '7', '8', '9', 'a', 'b',
                    'c', 'd', 'e', 'f' };
            // Each digest byte becomes two lowercase hex characters, so a 32-byte SHA-256 digest
            // yields 64 characters.
            byte[] hexChars = new byte[digest.length * 2];
            for (int j = 0; j < digest.length; j++) {
                // Masking with 0xFF undoes sign extension. For example, the byte -85 becomes 171;
                // 171 >>> 4 = 10 gives 'a' and 171 & 0x0F = 11 gives 'b', producing "ab".
                int v = digest[j] & 0xFF;
                hexChars[j * 2] = HEX_ARRAY[v >>> 4];
                hexChars[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
            }
            return new String(hexChars);
        } catch (Exception ex) {
            // Checked exceptions, such as an unknown algorithm or an encoding error, are rethrown
            // unchecked, so callers get no error return value.
            throw new RuntimeException(ex);
        }
    }

    /**
     * The HMAC key is the secret, and the message is body, then date, then secret concatenated in
     * that order. Changing that order changes every signature.
     */
    public static String getSign(String secret, String body, String date) {
        String sign = body + date + secret;
        String hmac = hmacSha(secret, sign, "HmacSHA256");
        // The hex from hmacSha is lowercase; it is uppercased here, so the sign is 64 uppercase
        // hex characters.
        return hmac.toUpperCase();
    }

    @SuppressLint("MissingPermission")
    public static String getAndroidId() {
        // 已计算过则直接返回缓存值
        if (androidDeviceId != null) {
            return androidDeviceId;
        }
        final Context context = PushManager.getInstance().getContext();
        // The TelephonyManager is used only in the fallback branch, when ANDROID_ID equals the
        // literal compared below.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); //IMEI

        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        UUID uuid = null;
        try {
            // 使用android id作为uuid
            if (!"9774d56d682e549c".equals(androidId)) {
                uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
            } else {
                // Fallback order: the telephony device id, hashed into a name-based UUID, and if
                // that is null, a random UUID. The random UUID is kept only in the static cache,
                // so a new process gets a different one.
                final String deviceId = tm.getDeviceId();
                if (deviceId != null) {
                    uuid = UUID.nameUUIDFromBytes(deviceId.getBytes("utf8"));
                } else {
                    uuid = UUID.randomUUID();
                }
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // uuid is null only when UTF-8 encoding throws; then a persisted random identity is used
        // instead.
        String result = (uuid == null ? getIdentity(context) : uuid.toString());

        androidDeviceId = result;
        return result;
    }

    /**
     * The identity is created once, stored in the default SharedPreferences under "identity" with
     * its dashes removed (32 hex characters), and read back on later calls.
     */
    private static String getIdentity(Context context) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        String identity = prefs.getString("identity", null);
        if (identity == null) {
            identity = UUID.randomUUID().toString().replaceAll("-", "");
            prefs.edit().putString("identity", identity).apply();
        }
        return identity;
    }

    /**
     * 启动app
     */
    public static void startApp() {
        String pk = PushManager.getInstance().getContext().getPackageName();
        Intent intent = PushManager.getInstance().getContext().getPackageManager().getLaunchIntentForPackage(pk);
        // NEW_TASK lets startActivity run from a non-Activity context; RESET_TASK_IF_NEEDED brings
        // an existing task of the app forward in a launcher-like way.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        PushManager.getInstance().getContext().startActivity(intent);
    }

    //app是否还活着
    public static boolean isAppAlive() {
        // Matches only a process named exactly after the package, which is the app's default
        // process name; processes with a ":suffix" name do not count.
        String packageName = PushManager.getInstance().getContext().getPackageName();
        ActivityManager activityManager = (ActivityManager)
                PushManager.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager.getRunningAppProcesses();
        for (int i = 0; i < appProcessInfos.size(); i++) {
            if (appProcessInfos.get(i).processName.equals(packageName)) {
                PushLog.d(String.format("the %s is running, isAppAlive return true", packageName));
                return true;
            }
        }
        PushLog.d(String.format("the %s is not running, isAppAlive return false", packageName));
        return false;
    }

    //将本应用的任务移到前台
    public static void moveToFront() {
        try {
            ActivityManager tasks = (ActivityManager) PushManager.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE);
            // Scans at most 100 running tasks and moves the first one whose top activity belongs
            // to this package to the front; any Throwable is printed and ignored.
            List<ActivityManager.RunningTaskInfo> taskList = tasks.getRunningTasks(100);
            for (ActivityManager.RunningTaskInfo task : taskList) {
                if (task.topActivity.getPackageName().equals(PushManager.getInstance().getContext().getPackageName())) {
                    tasks.moveTaskToFront(task.id, 0);
                    break;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    //判断是主进程
    public static boolean isMainProcess() {
        ActivityManager am = ((ActivityManager) PushManager.getInstance().getContext().getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = PushManager.getInstance().getContext().getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            // True only when the calling process's own pid appears under the plain package name,
            // so the same call made from a secondary process returns false.
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public static String getEMUI() {
        String line = null;
        try {
            // Reads the system property through reflection on android.os.SystemProperties.get; any
            // reflection failure makes the method return null.
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getDeclaredMethod("get", String.class);
            line = (String) get.invoke(c, "ro.build.version.emui");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return line;
    }

    /**
     * Converts the object by serialising it to JSON and parsing that JSON as MiPushMessage, so
     * only fields whose JSON names match carry over; null input gives null.
     */
    public static MiPushMessage getMiPushData(Serializable data) {
        if (data != null) {
            Gson gson = new Gson();
            String s = gson.toJson(data);
            return gson.fromJson(s, MiPushMessage.class);
        }
        return null;
    }

    /**
     * 是否为到达通知消息
     *
     * @param customContentString
     * @return
     */
    public static boolean isMessageArrived(String customContentString) {
        if (customContentString != null) {
            try {
                JSONObject customJson = new JSONObject(customContentString);
                // A missing legoType reads as "", and null or malformed JSON also ends in false,
                // so only the exact string "1" returns true.
                String legoType = customJson.optString("legoType", "");
                return "1".equals(legoType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * oppo - > 是否为透传消息
     *
     * @param customContentString
     * @return
     */
    public static boolean isPassThroughMessage(String customContentString) {
        if (customContentString != null) {
            try {
                JSONObject customJson = new JSONObject(customContentString);
                // Same parsing as isMessageArrived, but only a legoType of exactly "2" returns
                // true.
                String legoType = customJson.optString("legoType", "");
                return "2".equals(legoType);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
