/*
 * Builds and reports push log entries. getChannelMap collects the brand registration ID, the
 * registration ID when present, the channel type, the user ID and the extra text into a new map.
 * reportLog then stamps a tag on that map and passes it as JSON to ZMASLog.
 */
package com.brivitro.util;

import android.text.TextUtils;

import com.brivitro.framework.push.PushManager;
import com.brivitro.framework.push.base.utils.PushUtil;
import com.brivitro.framework.zmas.ZMASLog;

import java.util.HashMap;
import java.util.Map;

public class LogUtils {

    public static void reportLog(String tag, Map<String, Object> channelMap) {

        // A null or empty map is dropped without logging; otherwise the tag is written into the
        // caller's own map, so that map changes.
        if (channelMap != null && channelMap.size() > 0) {
            //设置tag
            channelMap.put(ConstantsUtils.LOG_TAG, tag);
            ZMASLog.info(PushUtil.toJson(channelMap), "", "Push");
        }
    }

    /**
     * Returns the given map with the pair added, or a new HashMap when given null, so callers must
     * use the return value.
     */
    public static Map<String, Object> getExtraParamsMap(Map<String, Object> map, String key, String value) {
        if (map == null) {
            map = new HashMap<>();
        }
        map.put(key, value);
        return map;
    }

    public static Map<String, Object> getChannelMap(String channelType, String extra) {
        HashMap<String, Object> hashMap = new HashMap<>();

        // The brand ID is put even when null, whereas the registration ID below is skipped when
        // empty.
        hashMap.put(ConstantsUtils.BRAND_REGISTERID, PushManager.pushBrandRegisterId);

        if (!TextUtils.isEmpty(PushManager.getInstance().getRegisterId())) {
            hashMap.put(ConstantsUtils.MQTT_CLIENT_ID, PushManager.getInstance().getRegisterId());
        }

        setBaseParams(hashMap, channelType, extra);


        return hashMap;

    }


    private static void setBaseParams(HashMap<String, Object> hashMap, String channelType, String extra) {
        if (hashMap != null) {
            hashMap.put(ConstantsUtils.PUSH_CHANNEL_TYPE, channelType);
            hashMap.put(ConstantsUtils.PUSH_USER_ID, PushManager.getInstance().getUserId());
            hashMap.put(ConstantsUtils.EXTRA_DATA, extra);
        }
    }
}
