/*
 * Extends the push framework's receiver to react to two events. Every broadcast, after the base
 * class handles it, posts an EventUtil on the default EventBus so subscribers can refresh. When
 * the user opens a notification, its extras are parsed and the "type" field picks which screen to
 * start, with the message id, subtitle and related data passed as Bundle extras. Nothing opens
 * unless a login name is stored, and any parse error is caught and only printed.
 */
package com.galdarix.cabinet.postman.jpush;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.galdarix.cabinet.postman.event.EventUtil;
import com.galdarix.cabinet.postman.ui.HWebActivity;
import com.galdarix.cabinet.postman.ui.InformItemActivity;
import com.galdarix.cabinet.postman.ui.InformItemNoticeActivity;
import com.galdarix.cabinet.postman.ui.MyCouponActivity;
import com.galdarix.cabinet.postman.utils.SPUtil;
import com.brivitro.framework.push.LegoPushReceiver;
import com.brivitro.framework.push.PushNotificationMessage;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

public class ZPushReceiver extends LegoPushReceiver {
    @Override
    public void onMessage(Context context, PushNotificationMessage message) {
        super.onMessage(context, message);

    }

    /**
     * Runs for every intent the receiver gets, whatever its content, so the EventBus post below
     * fires even for pushes unrelated to its fixed text.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        EventBus.getDefault().post(new EventUtil("收到转账"));
    }

    @Override
    public void onNotifyMessageArrived(Context context, PushNotificationMessage message) {
        super.onNotifyMessageArrived(context, message);
    }

    /**
     * The base handling runs first, then the tap is routed to a screen.
     */
    @Override
    public void onNotifyMessageOpened(Context context, PushNotificationMessage message) {
        super.onNotifyMessageOpened(context, message);
        openNotifiction(context,message);
    }
    /**
     * Extras are JSON holding a "contentJson" string that is itself JSON, so it is parsed twice;
     * for example contentJson {"type":"4","orderNo":"A1","messageId":7} starts
     * InformItemNoticeActivity with id 7 and orderNo "A1". A type matching no case starts nothing.
     */
    private void openNotifiction(Context context,PushNotificationMessage message){
        SPUtil spUtil= new SPUtil(context);
        // A missing or empty stored "name" means no logged-in user, so the tap is ignored.
        String phone=spUtil.getString("name",null);
        if (TextUtils.isEmpty(phone))return;//未登陆不进入
        try {
            String mes = message.notificationExtras;
            JSONObject jsonObject1 = new JSONObject(mes);
            // getString throws if "contentJson" is absent, which drops into the catch and opens
            // nothing.
            String mesID=jsonObject1.getString("contentJson");
            JSONObject jb=new JSONObject(mesID);
            String subTitle=jb.optString("subTitle");
            // createTime is the moment of the tap, not when the message was sent.
            long creattime=System.currentTimeMillis();
            // optInt yields 0 when "messageId" is missing, so screens can receive id 0.
            int id=jb.optInt("messageId");
            // 按消息类型跳转到对应页面
            switch (jb.optString("type")) {
                case "1":
                    Intent remind = new Intent(context, InformItemActivity.class);
                    Bundle b3 = new Bundle();
                    b3.putInt("argo", 2);//固定
                    b3.putString("inform", jb.optString("amount"));
                    b3.putInt("id", id);//消息id
                    b3.putString("subTitle", subTitle);
                    b3.putLong("createTime", creattime);
                    remind.putExtras(b3);
                    // The receiver's context is not an Activity, so NEW_TASK is required to start
                    // one; CLEAR_TOP reuses an existing instance and closes screens above it.
                    remind.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(remind);
                    break;
                case "3":
                    // Type "3" opens the web page only when a URL is present; otherwise the tap
                    // does nothing.
                    if (!TextUtils.isEmpty(jb.optString("url"))) {
                        Intent insu = new Intent(context, HWebActivity.class);
                        Bundle b4 = new Bundle();
                        b4.putString("subTitle", subTitle);
                        b4.putLong("createTime", creattime);
                        b4.putInt("id", id);
                        b4.putString("zpush_extras", "just_use_not_empty");
                        b4.putString("Url", jb.optString("url"));
                        insu.putExtras(b4);
                        insu.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(insu);
                    }
                    break;
                case "4":
                    Intent toWallet = new Intent(context, InformItemNoticeActivity.class);
                    Bundle b5 = new Bundle();
                    b5.putInt("id", id);//消息id
                    b5.putInt("argo", 2);//固定
                    b5.putString("orderNo", jb.optString("orderNo"));//订单号
                    b5.putString("subTitle", subTitle);
                    b5.putLong("createTime", creattime);
                    toWallet.putExtras(b5);
                    toWallet.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(toWallet);
                    break;
                // Both coupon types open the coupon list with no extras.
                case "101":
                case "102":
                    // 优惠券
                    Intent coupons = new Intent(context, MyCouponActivity.class);
                    coupons.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(coupons);
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
