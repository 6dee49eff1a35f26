/*
 * Turns order and confirmation entities into JSON command strings for the message channel. Both
 * methods serialize the entity with GsonUtils, parse that text into a JSONObject and wrap it as
 * {"message":{"operateType":985,"operate":<entity>}}, and callers reach them through the instance
 * from getInstance.
 */
package com.galdarix.cabinet.postman.engine;

import com.galdarix.cabinet.postman.entity.PhonePostMsg;
import com.galdarix.cabinet.postman.entity.PostComfirm;
import com.galdarix.cabinet.postman.utils.GsonUtils;
import com.galdarix.cabinet.postman.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @des 消息通路管理类
 */

public class MessageEngine {

    private static MessageEngine mInstance;

    private MessageEngine() {
    }

    /**
     * Creates the instance on the first call that finds mInstance null and returns the stored one
     * afterwards.
     */
    public static MessageEngine getInstance() {
        if (mInstance == null) {
            synchronized (MessageEngine.class) {
                mInstance = new MessageEngine();
            }
        }
        return mInstance;
    }
    /**下单消息   命令流转类型  :  985*/
    public String sendOrderInfoStr(PhonePostMsg obj) {
        String jsonStr = GsonUtils.serializToStr(obj);
        JSONObject message = new JSONObject();
        JSONObject orderInfo = new JSONObject();

        try {
            // If the Gson text cannot be parsed, the catch below runs while orderInfo is still the
            // empty object from above, so "{}" is returned.
            orderInfo = new JSONObject(jsonStr);
            message.put("operateType", 985);
            message.put("operate", orderInfo);
            // orderInfo is reused as the outer wrapper; the parsed entity is already held inside
            // message under "operate".
            orderInfo = new JSONObject();
            orderInfo.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only this method logs its outgoing string, and it does so at error level.
        Logger.gLog().e(orderInfo.toString());
        return orderInfo.toString();
    }

    /**确认或取消消息   命令流转类型  :  985*/
    public String comfirmOrCancelStr(PostComfirm obj){
        String jsonStr = GsonUtils.serializToStr(obj);
        JSONObject message = new JSONObject();
        JSONObject orderInfo = new JSONObject();

        try {
            orderInfo = new JSONObject(jsonStr);
            message.put("operateType", 985);
            message.put("operate", orderInfo);
            orderInfo = new JSONObject();
            orderInfo.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return orderInfo.toString();
    }
}
