/*
 * Builds a string that identifies the device, trying sources in a fixed order: the Android ID, the
 * Wi-Fi MAC address, the telephony device ID, the SIM serial number, and finally a random UUID
 * kept in preferences by getUUID. Each source after the Android ID is returned with a short prefix
 * naming it ("wifi", "imei", "sn", "id"), while the Android ID is returned as is. The MD5 step
 * through DigestUtils is reached only when the UUID also fails validation, or when a lookup throws
 * and the catch block appends the stored UUID.
 */
package com.galdarix.cabinet.postman.engine;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.galdarix.cabinet.postman.utils.DigestUtils;
import com.galdarix.cabinet.postman.utils.PreferencesUtils;
import com.galdarix.cabinet.postman.utils.ValidateUtils;

import java.util.UUID;

/**
 * 终端设备ID获取方式
 */
public class AliasGender {
    /**
     * 获取设备ID
     */
    public static String getDeviceId(Context context){
        StringBuilder deviceId=new StringBuilder();
        deviceId.append("");
        String androidId= Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
        if(ValidateUtils.validateString(androidId)){
            return androidId;
        }
        // Any exception thrown by the service lookups or getters below skips every remaining
        // source and goes to the catch block.
        try{
            WifiManager wifiManager=(WifiManager)context.getSystemService(Context.WIFI_SERVICE);

            String wifiMac=wifiManager.getConnectionInfo().getMacAddress();
            if(ValidateUtils.validateString(wifiMac)){
                deviceId.append("wifi");
                deviceId.append(wifiMac);
                return deviceId.toString();
            }

            TelephonyManager tm=(TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            String imei=tm.getDeviceId();
            if(ValidateUtils.validateString(imei)){
                deviceId.append("imei");
                deviceId.append(imei);
                return deviceId.toString();
            }
            String sn=tm.getSimSerialNumber();
            if(ValidateUtils.validateString(sn)){
                deviceId.append("sn");
                deviceId.append(sn);
                return deviceId.toString();
            }
            String uuid=getUUID(context);
            if(ValidateUtils.validateString(uuid)){
                deviceId.append("id");
                deviceId.append(uuid);
                return deviceId.toString();
            }
        }catch (Exception e){
            e.printStackTrace();
            // deviceId is still empty here, because each source appends only just before
            // returning, so the result becomes the MD5 of "id" followed by the stored UUID.
            deviceId.append("id").append(getUUID(context));
        }
        return DigestUtils.md5Encrypt(deviceId.toString());
    }
    /**
     * 获取本地唯一标识
     */
    public static String getUUID(Context context){
        // Reads the UUID saved under preferences_uuid; when it is absent or fails validation, a
        // random one is generated and saved, so later calls get the same value for as long as the
        // preferences are kept.
        String sysUUID= PreferencesUtils.getString(context,"preferences_uuid");
        if(!ValidateUtils.validateString(sysUUID)){
            sysUUID= UUID.randomUUID().toString();
            PreferencesUtils.putString(context,"preferences_uuid",sysUUID);
        }
        return sysUUID;
    }
}
