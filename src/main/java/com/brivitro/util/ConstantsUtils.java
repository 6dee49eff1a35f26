/*
 * Holds the string constants used as map keys and tags for push log reports. LogUtils writes
 * LOG_TAG, BRAND_REGISTERID, MQTT_CLIENT_ID, PUSH_CHANNEL_TYPE, PUSH_USER_ID and EXTRA_DATA as
 * keys of the report map, while event names such as PUSH_RECEIVE_MSG are passed in as the tag
 * value.
 */
package com.brivitro.util;

/**
 * 常量类
 */
public class ConstantsUtils {

    //log tag
    public final static String LOG_TAG = "tag";

    public final static String MESSAGE_ID = "msg_id";
    public final static String MQTT_CONNECT_COMPLETE = "zpush_mqtt_connect_complete";
    public final static String MQTT_CONNECTION_LOST = "zpush_mqtt_connection_lost";

    /**
     * Key under which getChannelMap stores PushManager's registration ID, added only when that ID
     * is non-empty.
     */
    public final static String MQTT_CLIENT_ID = "zpush_mqtt_clientId";
    /**
     * 记录mqtt消息反序列化失败
     */
    public final static String MQTT_RECEIVE_MSG_DESERIALIZE_ERROR = "zpush_mqtt_receive_msg_deserialize_error";

    public final static String OPEN_MSG = "zpush_open_msg";


    /**
     * getChannelMap fills this key from its channelType argument, which the Xiaomi receiver takes
     * from PushManager.pushBrand.
     */
    public final static String PUSH_CHANNEL_TYPE = "zpush_channel_type";

    public final static String PUSH_USER_ID = "userId";
    public final static String MESSAGE_TITLE = "message_title";
    public final static String ACTION_RESULT = "zpush_action_result";
    public final static String ACTION_NAME = "zpush_action_name";
    //厂商推送的注册ID
    public final static String BRAND_REGISTERID = "zpush_brand_registerid";
    /**
     * This is a different string from BRAND_REGISTERID, so the two keys never overwrite each other
     * in one map.
     */
    public final static String REGISTER_BRAND_REGISTERED = "zpush_brandRegisterId";
    public final static String UNREGISTER_PUSH = "zpush_unregister_push";
    public final static String UNREGISTER_FAILED = "zpush_unregister_failed";
    /**
     * The Xiaomi receiver uses this as the tag of the report it sends when a notification arrives.
     */
    public final static String PUSH_RECEIVE_MSG = "zpush_receive_msg";
    public final static String REGISTER_PUSH_SUCCESS = "zpush_register_push_success";
    public final static String REGISTER_PUSH_FAILED = "zpush_register_push_failed";
    public final static String CONNECT_MQTT_SUCCESS = "zpush_connect_mqtt_success";
    public final static String CONNECT_MQTT_FAILED = "zpush_connect_mqtt_failed";
    public final static String REGISTER_FAILED_MSG = "zpush_register_failed_msg";
    public final static String REGISTER_BRAND_KEY = "zpush_brand";
    public final static String DISCONNECT_MQTT_EVENT = "zpush_disconnect_mqtt_event";

    /**
     * 附加数据的key
     */
    public final static String EXTRA_DATA = "extra";

}
