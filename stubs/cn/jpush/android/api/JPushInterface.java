// Stand-in for JPush's cn.jpush.android.api.JPushInterface (plain push service stand-in: the device
// never registers, so the registration ID is empty and tags are not set).
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

    /**
     * Always empty; JPush returns the device's registration ID.
     */
    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
    }

    public static void setBadgeNumber(Context context, int number) {
    }
}
