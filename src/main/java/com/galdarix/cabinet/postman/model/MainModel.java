/*
 * Runs the home screen's server calls and the dialogs that follow from them. Each public fetch
 * method sends one request, either through the shared HttpHelper with a JsonHandler or through a
 * new AsyncHttpClient whose parameters it builds. It reports the outcome by sending a numbered
 * message to the Handler given at construction, or by opening a dialog itself. The Handler's owner
 * maps codes 1001, 1002 and 1007 to 1010 to screen changes. The expiry reminder is a chain:
 * getAllBoxReminder opens showDialog, whose buttons call changeRemindStatus, which may then open
 * InformDBActivity.
 */
package com.galdarix.cabinet.postman.model;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.galdarix.cabinet.postman.AppApplication;
import com.galdarix.cabinet.postman.ContactValues;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.download.DownloadService;
import com.galdarix.cabinet.postman.engine.http.HttpHelper;
import com.galdarix.cabinet.postman.engine.http.JsonHandler;
import com.galdarix.cabinet.postman.entity.AllOrdered;
import com.galdarix.cabinet.postman.entity.BoxReminder;
import com.galdarix.cabinet.postman.entity.Code;
import com.galdarix.cabinet.postman.entity.DownLoad;
import com.galdarix.cabinet.postman.entity.OrderBox;
import com.galdarix.cabinet.postman.ui.InformDBActivity;
import com.galdarix.cabinet.postman.utils.DialogHelper;
import com.galdarix.cabinet.postman.utils.GsonUtils;
import com.galdarix.cabinet.postman.utils.JsonUtils;
import com.galdarix.cabinet.postman.utils.NetworkUtils;
import com.galdarix.cabinet.postman.utils.SPUtil;
import com.galdarix.cabinet.postman.utils.ToastUtils;
import com.galdarix.cabinet.postman.utils.UserUtil;
import com.galdarix.cabinet.postman.utils.ValidateUtils;
import com.galdarix.cabinet.postman.view.CommonDialog;
import com.galdarix.cabinet.postman.widget.CustomDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

/**
 * Keeps one Context and one Handler for its whole life. Every dialog, toast, service start and
 * activity start goes through mContext, so that context must be able to show dialog windows.
 */
public class MainModel {
    private Context mContext;
    /**
     * Receives every result code. Messages are sent from the HTTP response callbacks, not from the
     * calling method.
     */
    private Handler mHandler;
    /**
     * Reads the stored "name" preference, which supplies the phone number for getAllOrderedCount,
     * getAllBoxReminder and changeRemindStatus.
     */
    private SPUtil spUtil;

    public MainModel(Context context, Handler handler) {
        this.mContext = context;
        this.mHandler = handler;
        // The helper is made once here and reused for most requests and for adding shared
        // parameters. getUnPayCount builds its own instance instead.
        helper = new HttpHelper();
        spUtil = new SPUtil(mContext);
    }

    private HttpHelper helper;

    /**
     * Sends the device's JPush registration ID to the server, stores the number it returns under
     * "gongmaoNo", and sets that number as the device's JPush tag. Every failure callback is
     * empty, so errors leave the stored value and the tags unchanged.
     */
    public void getAlias() {
        String Id = JPushInterface.getRegistrationID(mContext);
        helper.getGongmaoNo(mContext, Id, new JsonHandler() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onRequestJson(String json) {

            }

            @Override
            public void onRequestSuccess(Object result, String msg) {
                Gson gson = new Gson();
                // The raw response text in msg is parsed into Code, not the typed result object.
                // Its data field holds the number to store.
                Code code = gson.fromJson(msg, Code.class);
                String gongmaoNO = code.data;
                // The value is saved before the null check below, so a null data field is still
                // written to preferences, but no tag is set.
                SPUtil spUtil = new SPUtil(mContext);
                spUtil.save("gongmaoNo", gongmaoNO);
                Set<String> set = new HashSet<String>();
                set.add(gongmaoNO);
                if (gongmaoNO != null) {
                    JPushInterface.setTags(mContext, set, new TagAliasCallback() {
                        @Override
                        public void gotResult(int i, String s, Set<String> set) {

                        }
                    });
                }

            }

            @Override
            public void onRequestFailure(String msg) {

            }

            @Override
            public void onRequestException(String msg, Throwable throwable) {

            }

            @Override
            public void onRequestLoginedAnotherDevice() {

            }

            @Override
            public void onRequestTokenTimeout() {

            }
        });
    }

    /**
     * Asks for unpaid orders. A non-empty list sends 1007, and a failure or exception sends 1008.
     * An empty list, a null list, or one that fails ValidateUtils sends nothing.
     */
    public void getUnPayCount() {
        new HttpHelper().getAllOrderUnpay(mContext, new JsonHandler<List<OrderBox>>() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onRequestJson(String json) {

            }

            @Override
            public void onRequestSuccess(List<OrderBox> result, String msg) {
                if (ValidateUtils.validateConnection(result)) {
                    if (result != null) {
                        if (result.size() != 0)
                            mHandler.sendEmptyMessage(1007);
                    }

                }
            }


            @Override
            public void onRequestFailure(String msg) {
                mHandler.sendEmptyMessage(1008);
            }

            @Override
            public void onRequestException(String msg, Throwable throwable) {
                mHandler.sendEmptyMessage(1008);
            }

            @Override
            public void onRequestLoginedAnotherDevice() {

            }

            @Override
            public void onRequestTokenTimeout() {

            }
        });
    }

    /**
     * Holds the total of available boxes from the last successful getAllOrderedCount. Each success
     * overwrites it.
     */
    int count = 0;

    /**
     * Sums availableboxnum over every ordered-box entry for the stored phone number. It sends 1009
     * when the total is above zero, and 1010 when the total is zero or the request fails or
     * throws.
     */
    public void getAllOrderedCount() {
        helper.getAllOrderedBoxs(mContext, spUtil.getString("name", null), new JsonHandler<List<AllOrdered>>() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onRequestJson(String json) {

            }

            @Override
            public void onRequestSuccess(List<AllOrdered> result, String msg) {
                // The reset stops repeated calls from adding onto the previous total. For example,
                // entries "3" and "0" give 3 and send 1009, while two "0" entries give 0 and send
                // 1010.
                count = 0;
                for (int i = 0; i < result.size(); i++) {
                    // Each availableboxnum must be a decimal integer string for Integer.valueOf to
                    // parse.
                    count += Integer.valueOf(result.get(i).availableboxnum);
                }
                if (count != 0) {
                    mHandler.sendEmptyMessage(1009);
                } else {
                    mHandler.sendEmptyMessage(1010);
                }
            }

            @Override
            public void onRequestFailure(String msg) {
                mHandler.sendEmptyMessage(1010);
            }

            @Override
            public void onRequestException(String msg, Throwable throwable) {
                mHandler.sendEmptyMessage(1010);
            }

            @Override
            public void onRequestLoginedAnotherDevice() {

            }

            @Override
            public void onRequestTokenTimeout() {

            }
        });
    }

    /**
     * Asks for download information and sends 1001 with the DownLoad object attached. A null
     * result, a failure or an exception sends nothing.
     */
    public void getUpData() {
        helper.upDate(mContext, new JsonHandler<DownLoad>() {
            @Override
            public void onRequestStart() {

            }

            @Override
            public void onRequestJson(String json) {

            }

            @Override
            public void onRequestSuccess(DownLoad result, String msg) {
                if (result != null) {
                    Log.d("MainModel", "result = >>" + result.toString());
                    mHandler.obtainMessage(1001, result).sendToTarget();
                }
            }

            @Override
            public void onRequestFailure(String msg) {

            }

            @Override
            public void onRequestException(String msg, Throwable throwable) {

            }

            @Override
            public void onRequestLoginedAnotherDevice() {

            }

            @Override
            public void onRequestTokenTimeout() {

            }
        });
    }

    /**
     * Posts to the version endpoint and sends 1002 carrying the "version" value that JsonUtils
     * pulls out of the response body. A failed request sends no message.
     */
    public void getVersion() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("gladEyeKey", "YOUR_GLAD_EYE_KEY");
        params.put("userCityCode", UserUtil.getUserCityCode());
        // The helper adds the user's mobile and the shared default fields to the same params. They
        // must be added before post, which sends whatever params holds at that moment.
        helper.addUserMobile(mContext, params);
        helper.addDefaultParams(mContext, params);
        client.post(ContactValues.URL_POST_UPDATE_VERSION, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The bytes are decoded with the platform's default charset.
                String result = new String(responseBody);
                Log.d("http", "<<-getVersion-result=>>" + result);
                String version = (String) JsonUtils.getVersionName(result).get("version");
                mHandler.obtainMessage(1002, version).sendToTarget();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });
    }

    /**
     * Asks for boxes nearing expiry for the stored phone number, using a 10 second timeout, and
     * shows a loading dialog while the request runs.
     */
    public void getAllBoxReminder() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        client.setTimeout(10 * 1000);
        params.put("phone", spUtil.getString("name", null));
        params.put("gladEyeKey", "YOUR_GLAD_EYE_KEY");
        params.put("userCityCode", UserUtil.getUserCityCode());
        helper.addUserMobile(mContext, params);
        helper.addDefaultParams(mContext, params);
        client.post(ContactValues.ALL_BOX_EXPIRATION_REMINDER, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // Returning here only skips the loading dialog. The post is already under way and
                // its success or failure callback still runs.
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtils.show(mContext, "请检查您的网络!");
                    return;
                }
                DialogHelper.showLoadingDialog(mContext, mContext.getString(R.string.loading), true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                DialogHelper.stopProgressDlg();
                String result = new String(responseBody);
                BoxReminder boxReminder = GsonUtils.fromJson(result, BoxReminder.class);
                // Only infoCode 200 with a non-null list shows the reminder. For example, one item
                // shows that item's goods name, while three items show "3件整柜商品". An empty list
                // takes the else branch and shows a count of 0.
                if (boxReminder.getInfoCode() == 200 && boxReminder.getData() != null) {
                    if (boxReminder.getData().size() == 1) {
                        showDialog(boxReminder.getData().get(0).getGoodesName());
                    } else {
                        showDialog((boxReminder.getData().size() + "件整柜商品"));

                    }
                }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Failure only closes the loading dialog. No message or reminder follows.
                DialogHelper.stopProgressDlg();
            }
        });
    }

    /**
     * 升级
     */
    public void showUpDataDialog(final String url, ArrayAdapter<String> adapter, final boolean isUp) {

        // isUp goes to the builder and also decides whether declining a mobile-data download
        // closes the app.
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext, isUp);
        builder.setAdapter(adapter);
        builder.setTitle("发现新版本");
        // This is the only button wired here. On network type 4 it starts DownloadService at once.
        // On any other type it first asks for confirmation in a non-cancelable AlertDialog.
        builder.setNegativeButton("立即更新",
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // network type 4 is Wi-Fi; anything else asks before downloading
                        if (NetworkUtils.getNetWorkType(mContext) != 4) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                            builder.setTitle("温馨提示：");
                            builder.setMessage("当前为移动网络是否继续下载?");

                            builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // For a forced update, declining shows a toast and then calls
                                    // AppApplication.finishAll from a Timer thread 1000 ms later.
                                    // For an optional update, declining just closes the prompt.
                                    if (isUp) {
                                        ToastUtils.show(mContext, "您需要更新应用才能继续使用相关功能！ ");
                                        new Timer().schedule(new TimerTask() {
                                            @Override
                                            public void run() {
                                                // 退出应用
                                                AppApplication.finishAll();
                                            }
                                        }, 1000);
                                    }
                                    dialog.dismiss();
                                }
                            });

                            builder.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The download address is passed to the service as the "url"
                                    // extra. The same extra is set on the Wi-Fi path below.
                                    Intent it = new Intent(mContext, DownloadService.class);
                                    it.putExtra("url", url);
                                    mContext.startService(it);
                                    dialog.dismiss();
                                }
                            });
                            // The prompt cannot be dismissed with the back key, so the user has to
                            // choose one of the two buttons.
                            builder.setCancelable(false);
                            builder.show();
                        } else {
                            Intent it = new Intent(mContext, DownloadService.class);
                            it.putExtra("url", url);
                            mContext.startService(it);
                        }
                    }
                });
        CustomDialog dialog = builder.create();

        dialog.show();
    }

    /**
     * Fills the reminder dialog by inserting text into the R.string.all_box_reminder format string
     * with String.format. The two buttons decide which flag changeRemindStatus receives.
     */
    private void showDialog(String text) {
        final CommonDialog commonDialog = new CommonDialog(mContext);
        commonDialog.show();
        commonDialog.setDialogTitle("整柜订单到期提醒");
        commonDialog.setDialogMessage(String.format(mContext.getResources().getString(R.string.all_box_reminder), text));
        commonDialog.setDialogMessageSmall("您获得了提前购买的特权，还不去看看？");
        commonDialog.setCanceledOnTouchOutside(false);
        commonDialog.setRightText("立即使用");
        commonDialog.setLeftText("放弃特权");
        commonDialog.setLeftBtnColor(mContext.getResources().getColor(R.color.blue_light));
        commonDialog.setRightBtnColor(mContext.getResources().getColor(R.color.blue_light));
        commonDialog.setRightTextBlod();
        // The left button passes true, so the status is updated on the server but no screen is
        // opened.
        commonDialog.setBtnLeftClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commonDialog.isShowing())
                    commonDialog.dismiss();
                changeRemindStatus(true);

            }
        });
        // The right button passes false, so InformDBActivity opens after the status request
        // finishes.
        commonDialog.setBtnRightClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commonDialog.isShowing())
                    commonDialog.dismiss();
                changeRemindStatus(false);
            }
        });
    }

    /**
     * Posts the reminder status change for the stored phone number under the key "mobile", where
     * getAllBoxReminder uses "phone". Both success and failure close the loading dialog. When
     * isCancle is false, both also open InformDBActivity, so the screen opens whatever the server
     * answers.
     */
    public void changeRemindStatus(final boolean isCancle) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        client.setTimeout(10 * 1000);
        params.put("mobile", spUtil.getString("name", null));
        params.put("gladEyeKey", "YOUR_GLAD_EYE_KEY");
        params.put("userCityCode", UserUtil.getUserCityCode());
        helper.addUserMobile(mContext, params);
        helper.addDefaultParams(mContext, params);
        client.post(ContactValues.CHANGE_REMIND_STATUS, params, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                // As in getAllBoxReminder, this return skips only the loading dialog and does not
                // cancel the post.
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtils.show(mContext, "请检查您的网络!");
                    return;
                }
                DialogHelper.showLoadingDialog(mContext, mContext.getString(R.string.loading), true);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                DialogHelper.stopProgressDlg();
                if (isCancle)
                    return;
                Intent intent = new Intent(mContext, InformDBActivity.class);
                mContext.startActivity(intent);
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                DialogHelper.stopProgressDlg();
                // The failure path behaves like the success path, so a failed request still opens
                // InformDBActivity when isCancle is false.
                if (isCancle)
                    return;
                Intent intent = new Intent(mContext, InformDBActivity.class);
                mContext.startActivity(intent);
            }
        });
    }
}
