/*
 * Converts between JSON text and objects with one shared codehaus Jackson ObjectMapper; failures
 * are printed and come back as a null object or an empty string.
 */
package com.norlera.utils;

import java.io.IOException;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;

/**
 * Jackson解析工具类
 */
public class MapperUtils<T> {
    private static ObjectMapper mapper = new ObjectMapper();


    /**
     * 将序列化后的字符串转换为类
     */
    public static Object readMapper(String json, Class clazz) {
        // Unknown JSON fields are skipped; any exception yields null, so null cannot tell bad
        // input from JSON null.
        Object obj = null;
        try {
            // 忽略未知属性
            mapper.configure(
                    DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,
                    false);
            obj = mapper.readValue(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj;
    }


    /**
     * 写入Model
     */
    public static String writeMapper(Object t) {
        // An empty string here means serialization failed.
        String objectString = "";
        try {
            objectString = mapper.writeValueAsString(t);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return objectString;
    }
}
