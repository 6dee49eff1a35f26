/*
 * Runs the launch screen: it checks a stored consent flag, requests runtime permissions, starts a
 * location client and, after a two-second handler delay, sends the user to the guide, login or
 * main screen. Accepting consent leads to getPermission. Once permissions are held, location fixes
 * flow through myListener into the shared user object and preferences, while a delayed message
 * triggers startLogin exactly once. startLogin checks first-run state and the age of the saved
 * credentials, then verifies the token over the network. On success, loginNoLogin re-saves the
 * credentials and location, sets up push and opens the main screen. Location fields are read at
 * login time, so they hold whichever fix, if any, arrived before the delay ran out.
 */
package com.galdarix.cabinet.postman.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.galdarix.cabinet.postman.AppApplication;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.engine.http.HttpHelper;
import com.galdarix.cabinet.postman.engine.http.JsonHandler;
import com.galdarix.cabinet.postman.engine.http.MutipleDataJsonHandler;
import com.galdarix.cabinet.postman.entity.AntLocationRequest;
import com.galdarix.cabinet.postman.entity.User;
import com.galdarix.cabinet.postman.utils.DialogHelper;
import com.galdarix.cabinet.postman.utils.DigestUtils;
import com.galdarix.cabinet.postman.utils.IntentUtil;
import com.galdarix.cabinet.postman.utils.NetworkUtils;
import com.galdarix.cabinet.postman.utils.PreferencesUtils;
import com.galdarix.cabinet.postman.utils.SPUtil;
import com.galdarix.cabinet.postman.utils.ToastUtils;
import com.galdarix.cabinet.postman.utils.UserUtil;
import com.galdarix.cabinet.postman.utils.ValidateUtils;
import com.galdarix.cabinet.postman.view.ProtocolDialog;
import com.brivitro.framework.push.PushManager;
import com.brivitro.framework.push.listener.PushRegisterListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class SplashActivity extends AppCompatActivity implements DialogHelper.OnOkClickListener, DialogHelper.OnCancelClickListener, EasyPermissions.PermissionCallbacks {
    /**
     * Shared instance filled by both the location listener and the login paths, and published
     * through AppApplication.setUser after each update.
     */
    private User user = new User();
    public LocationClient mLocationClient = null;
    /**
     * These three stay null until myListener accepts a fix; string concatenation then turns a null
     * into the text "null" wherever they are saved.
     */
    private Double mLatitude;
    private Double mLongitude;
    private String mCity;
    private SPUtil spUtil;
    private ProtocolDialog mProtocolDialog;
    double[] gd_lat_lon = new double[2];

    public static final int MY_PERMISSIONS_REQUEST_SIZE = 2;
    /**
     * Request code for the app-settings screen; onActivityResult matches it to retry the
     * permission check.
     */
    public static final int PERMISSON_SETTING_REQUESTCODE = 1;//权限检测

    /**
     * Used as the Message.what value for the delayed login message. It is numerically equal to
     * MY_PERMISSIONS_REQUEST_SIZE but travels through the handler, not the permission API.
     */
    public static final int START_LOGIN_REQUESTCODE = 2;
    /**
     * Several paths can each queue a delayed login message (getPermission, onPermissionsGranted,
     * the denial dialog's cancel button). This flag lets only the first delivered message run
     * startLogin.
     */
    private boolean mLoginStarted = false;
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == START_LOGIN_REQUESTCODE && !mLoginStarted){
                mLoginStarted = true;
                startLogin();
            }
        }
    };

    /**
     * Holds the location type of the last accepted fix. It stays 0 until then, so the 161/61
     * checks skip the location upload when no fix arrived.
     */
    private int mLocationResultCode = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏
        setContentView(R.layout.activity_splash);
        spUtil = new SPUtil(this);
        AppApplication.addActivity(this);
        // The flag defaults to false, so a fresh install shows the consent dialog; only
        // onPositiveClick ever sets it true.
        boolean isAgreed = SPUtils.getInstance().getBoolean("isAgreedProtocol", false);
        if (!isAgreed) {
            showProtocolDialog();
        } else {
            getPermission();
        }
    }

    private void showProtocolDialog(){
        SpannableStringBuilder contentTip = new SpannableStringBuilder();
        contentTip.append("请充分阅读并理解\n");

        ClickableSpan linkSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                bundle.putString("title", "用户协议与隐私政策");
                bundle.putString("url", "file:///android_asset/protocol.html");
                IntentUtil.startActivity(SplashActivity.this, LocalWebActivity.class, bundle);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(getResources().getColor(R.color.text_red1_color));
                ds.setUnderlineText(false);
            }
        };
        // Indices bracket the clickable title. The 8 characters plus the newline before it give
        // startIndex 9, and the 11-character bracketed title gives endIndex 20.
        // INCLUSIVE_EXCLUSIVE extends the span to text inserted at index 9 but not at 20.
        int startIndex = contentTip.length();
        contentTip.append("《用户协议与隐私政策》");
        int endIndex = contentTip.length();
        contentTip.setSpan(linkSpan, startIndex, endIndex, SpannableStringBuilder.SPAN_INCLUSIVE_EXCLUSIVE);
        contentTip.append("\n" ).append(getResources().getText(R.string.protocol_permission_content));
        mProtocolDialog = new ProtocolDialog(this);
        mProtocolDialog.setMsg(contentTip);
        mProtocolDialog.setOnClickBottomListener(new ProtocolDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                // Stored before the permission step, so later launches skip the dialog even if the
                // user then denies permissions.
                SPUtils.getInstance().put("isAgreedProtocol", true);
                mProtocolDialog.dismiss();
                getPermission();
            }

            @Override
            public void onNegativeClick() {
                // Nothing is stored on refusal, so the dialog appears again on the next launch.
                finish();
            }
        });
        mProtocolDialog.show();
    }

    //在Activity的onCreate()方法或者某个触发申请权限的方法里添加注解
    @AfterPermissionGranted(MY_PERMISSIONS_REQUEST_SIZE)
    private void getPermission() {
        // EasyPermissions calls this annotated method again once every permission requested under
        // code 2 is granted, so a full grant re-enters here and reaches the location and login
        // branch.
        String[] perms = {Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
        };
        // All seven permissions must be held. A partial grant goes to the request branch. The
        // two-second delay before login gives the location client time to deliver a first fix.
        if (EasyPermissions.hasPermissions(SplashActivity.this, perms)) {
            //定位
            mLocationClient = new LocationClient(this);
            mLocationClient.registerLocationListener(myListener);
            mLocationClient.start();
            initLocation();
            //登陆操作
            handler.sendEmptyMessageDelayed(START_LOGIN_REQUESTCODE, 2000);
        } else {
            // Results come back through onRequestPermissionsResult, which EasyPermissions splits
            // into onPermissionsGranted, onPermissionsDenied and the annotated retry of
            // getPermission.
            EasyPermissions.requestPermissions(SplashActivity.this, "兔喜投递需要以下权限:\n\n1.电话权限\n\n2.位置权限\n\n3.存储设备权限\n\n4.相机权限\n\n5.麦克风权限",
                    MY_PERMISSIONS_REQUEST_SIZE, perms);
        }
    }

    //把结果交给 EasyPermissions 解析
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding, none of the EasyPermissions callbacks or the annotated retry
        // would fire.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    //用户同意授权时调用
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Queues login only when exactly two permissions arrive in this callback. A full grant
        // also reaches getPermission through the annotation, which queues its own message, and
        // mLoginStarted absorbs the duplicate.
        if (perms.size() == 2) {
            //跳转操作
            handler.sendEmptyMessageDelayed(START_LOGIN_REQUESTCODE, 2000);
        }
    }

    //用户拒绝授权时调用
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Any denied permission shows a toast followed by a non-cancelable dialog. The dialog
        // either opens app settings or continues to login without the permissions.
        if (perms.size() >= 1) {
            Toast.makeText(SplashActivity.this, "您拒绝了「兔喜投递」所需要的相关权限!", Toast.LENGTH_SHORT).show();
            new AlertDialog.Builder(this)
                    .setTitle("申请权限")
                    .setMessage("在设置-应用-兔喜投递-权限中开启权限，以便正常使用相关功能")
                    .setCancelable(false)
                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens this package's system details page. The result returns with
                            // PERMISSON_SETTING_REQUESTCODE so onActivityResult can re-check.
                            Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                            localIntent.setData(Uri.parse("package:" + getPackageName()));
                            startActivityForResult(localIntent, PERMISSON_SETTING_REQUESTCODE);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //不开启权限也继续登录流程
                            handler.sendEmptyMessageDelayed(START_LOGIN_REQUESTCODE, 2000);
                        }
                    })
                    .create()
                    .show();
        }
    }

    /**
     * 接收定位数据,保存位置信息
     */
    private BDLocationListener myListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Only GPS, network and offline fixes are accepted. Any other type returns early and
            // keeps the previous coordinates, city and result code.
            int locType = bdLocation.getLocType();
            if (locType != BDLocation.TypeGpsLocation && locType != BDLocation.TypeNetWorkLocation
                    && locType != BDLocation.TypeOffLineLocation) {
                return;
            }

            mLongitude = bdLocation.getLongitude();
            mLatitude = bdLocation.getLatitude();
            mCity = bdLocation.getCity();
            // Remembers the fix type so the login paths can decide whether to upload the location.
            mLocationResultCode = bdLocation.getLocType();

            user.longitude = "" + String.valueOf(mLongitude);
            user.latitude = "" + String.valueOf(mLatitude);
            user.city = mCity;
            if (mLongitude != null || mLatitude != null || mCity != null) {
                spUtil.save("latitude", "" + String.valueOf(mLatitude));//纬度
                spUtil.save("longitude", "" + String.valueOf(mLongitude));//经度
                spUtil.save("city", mCity);//城市
            }
            // Republishes the user on every accepted fix, so other components see the latest
            // position.
            AppApplication.setUser(user);
        }
    };

    /**
     * 百度定位参数设置
     **/
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("gcj02");//可选，默认gcj02，设置返回的定位结果坐标系
        option.setScanSpan(500);//可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        option.setOpenGps(true);//可选，默认false,设置是否使用gps
        option.setLocationNotify(true);//可选，默认false，设置是否当GPS有效时按照1S/1次频率输出GPS结果
        // Options are applied after start() has already been called in getPermission. The client
        // keeps reporting until onDestroy stops it.
        mLocationClient.setLocOption(option);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client is only created once permissions are granted, so it is still null if the user
        // never granted them.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
    }

    /**
     * Runs once per launch via the handler, or directly from onOkClick. Every branch ends by
     * opening another screen and finishing this one.
     */
    private void startLogin() {
        //第一次运行进入引导页，否则校验已保存的登录信息
        if (PreferencesUtils.getBoolean(this, "preferences_isfirst_run", true)) {
            gotoActivity(GuideActivity.class, true);
        } else {
            final String phone = PreferencesUtils.getString(this, "preferences_user_name");
            final String encryptedPwd = PreferencesUtils.getString(this, "preferences_user_pwd");
            // Decrypted up front; the decrypted value is only used if token verification succeeds.
            final String pwd2 = DigestUtils.decrypt(encryptedPwd);
            // A missing timestamp defaults to now, so its age is about 0 and the password check
            // alone decides. The limit 1296000000 equals 15 × 86,400,000 ms; a save made 16 days
            // ago gives 1,382,400,000, which exceeds it and goes to login.
            long writtenTime = PreferencesUtils.getLong(this, "preferences_writed_time", System.currentTimeMillis());
            //有效时间15天以内
            if (System.currentTimeMillis() - writtenTime > 1296000000
                    || !ValidateUtils.validateString(encryptedPwd)) {
                gotoActivity(LoginActivity.class, true);
            } else {
                // Both the phone and the stored encrypted password must pass validateString,
                // otherwise the user must log in manually.
                if (ValidateUtils.validateString(phone) && ValidateUtils.validateString(encryptedPwd)) {
                    // Without a network the token cannot be checked, so the login screen opens
                    // immediately.
                    if (NetworkUtils.isNetworkAvailable(this)) {
                        // Success stores the returned token and continues with the saved phone and
                        // decrypted password. Failure, exception, token timeout, another-device
                        // login and a raw JSON callback all lead to the login screen.
                        new HttpHelper().verifyAuthToken(this, new JsonHandler<String>() {
                            @Override
                            public void onRequestSuccess(String result, String msg) {
                                Log.e("XXX", "onRequestSuccess msg=" + msg);
                                AppApplication.setToken(result);
                                loginNoLogin(phone, pwd2);
                            }

                            @Override
                            public void onRequestFailure(String errorInfo) {
                                Log.e("XXX", "onRequestFailure=" + errorInfo);
                                gotoActivity(LoginActivity.class, true);
                            }

                            @Override
                            public void onRequestException(String message, Throwable throwable) {
                                gotoActivity(LoginActivity.class, true);
                            }

                            @Override
                            public void onRequestStart() {
                            }

                            @Override
                            public void onRequestTokenTimeout() {
                                gotoActivity(LoginActivity.class, true);
                            }

                            @Override
                            public void onRequestLoginedAnotherDevice() {
                                gotoActivity(LoginActivity.class, true);
                            }

                            @Override
                            public void onRequestJson(String json) {
                                gotoActivity(LoginActivity.class, true);
                            }
                        });
                    } else {
                        gotoActivity(LoginActivity.class, true);
                    }
                } else {
                    gotoActivity(LoginActivity.class, true);
                }
            }
        }
    }

    /**
     * Completes an automatic login without a server login call. It depends on a city code that
     * UserUtil already holds, and an empty code sends the user back to manual login.
     */
    private void loginNoLogin(final String phone, final String pwd2) {
        if (TextUtils.isEmpty(UserUtil.getUserCityCode())) {
            ToastUtils.show(this, "登陆失败，请重新登录");
            gotoActivity(LoginActivity.class, true);
            return;
        }
        // The password is re-encrypted before saving, so the next launch can decrypt it again in
        // startLogin.
        PreferencesUtils.putString(this, "preferences_user_name", phone);
        PreferencesUtils.putString(this, "preferences_user_pwd", DigestUtils.encrypt(pwd2));

        user.userName = phone;
        user.password = DigestUtils.encrypt(pwd2);
        user.longitude = "" + mLongitude;
        user.latitude = "" + mLatitude;
        user.city = mCity;
        AppApplication.setUser(user);

        //保存
        spUtil.save("name", phone);
        spUtil.save("latitude", "" + mLatitude);//纬度
        spUtil.save("longitude", "" + mLongitude);//经度
        spUtil.save("city", mCity);//城市

        // Uploads only when the stored fix type equals one of these two literal codes. Before any
        // fix the value is 0, so no upload happens.
        if (mLocationResultCode == 161 || mLocationResultCode == 61) {
            // 调用蚂蚁定位上传接口
            initAntLocation(phone, "" + mLatitude, "" + mLongitude);
        }

        // If the push service already holds a register id and a user id equal to this phone, it
        // only reconnects. Otherwise it registers with the phone as the single alias and as the
        // listener's user id.
        String thirdUserId = PushManager.getInstance().getUserId();
        String registerId = PushManager.getInstance().getRegisterId();
        if (!(TextUtils.isEmpty(thirdUserId)) && !TextUtils.isEmpty(registerId) && TextUtils.equals(thirdUserId, phone)) {
            PushManager.getInstance().tryStartPushConnect();
        } else {
            final List<String> authList = new ArrayList<>();
            authList.add(phone);
            PushManager.getInstance().register(authList, new PushRegisterListener() {
                @Override
                public void onRegisterSuccess(String registerId) {
                }
                @Override
                public String getUserId() {
                    return phone;
                }
                @Override
                public void onRegisterFail(String errorMessage) {
                }
            });
        }
        // Navigation happens right away; the push registration callbacks are empty and are not
        // awaited.
        gotoActivity(MainActivity.class, true);
    }

    /**
     * Full server login: on success it stores the returned token in memory and in
     * preferences_token, then saves the same user, location and upload data as loginNoLogin.
     * Failure and exception open the login screen, while token-timeout and other-device callbacks
     * leave the screen unchanged.
     */
    private void login(final String phone, final String pwd2) {
        new HttpHelper().login(this, phone, pwd2, "", "", new MutipleDataJsonHandler<String>() {
            @Override
            public void onRequestSuccess(final String result, String msg) {
                if (TextUtils.isEmpty(UserUtil.getUserCityCode())) {
                    ToastUtils.show(SplashActivity.this, "登陆失败，请重新登录");
                    gotoActivity(LoginActivity.class, true);
                    return;
                }
                AppApplication.setToken(result);

                PreferencesUtils.putString(SplashActivity.this, "preferences_token", result);
                PreferencesUtils.putString(SplashActivity.this, "preferences_user_name", phone);
                PreferencesUtils.putString(SplashActivity.this, "preferences_user_pwd", DigestUtils.encrypt(pwd2));

                user.userName = phone;
                user.password = DigestUtils.encrypt(pwd2);
                user.longitude = "" + String.valueOf(mLongitude);
                user.latitude = "" + String.valueOf(mLatitude);
                user.city = mCity;
                AppApplication.setUser(user);

                //保存
                spUtil.save("name", phone);
                spUtil.save("latitude", "" + String.valueOf(mLatitude));//纬度
                spUtil.save("longitude", "" + String.valueOf(mLongitude));//经度
                spUtil.save("city", mCity);//城市

                if (mLocationResultCode == 161 || mLocationResultCode == 61) {
                    // 调用蚂蚁定位上传接口
                    initAntLocation(phone, "" + String.valueOf(mLatitude), "" + String.valueOf(mLongitude));
                }

                gotoActivity(MainActivity.class, true);
            }

            @Override
            public void onRequestFailure(String errorInfo) {
                gotoActivity(LoginActivity.class, true);
            }

            @Override
            public void onRequestJson(String json) {
            }

            @Override
            public void onRequestStart() {
            }

            @Override
            public void onRequestException(String message, Throwable throwable) {
                gotoActivity(LoginActivity.class, true);
            }

            @Override
            public void onRequestTokenTimeout() {
            }

            @Override
            public void onRequestLoginedAnotherDevice() {
            }
        });
    }

    @Override
    public void onOkClick() {
        startLogin();
    }

    @Override
    public void onCancelClick() {
    }

    /**
     * Posts the phone and coordinates as JSON to a location service in a fire-and-forget call.
     * Network failures are ignored, and the response only produces a log line.
     */
    public void initAntLocation(String outUid, String lat, String lng) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)//设置连接超时时间
                .writeTimeout(10, TimeUnit.SECONDS)//设置写入超时时间
                .readTimeout(20, TimeUnit.SECONDS)//设置读取数据超时时间
                .build();
        AntLocationRequest request = new AntLocationRequest();
        request.setCompanyId("HAIER");
        request.setOutUid(outUid);
        request.getLocation().setCoordType("gj02");
        request.getLocation().setLat(lat);
        request.getLocation().setLng(lng);
        // The GPS time is the current clock in milliseconds at upload time, not the time of the
        // fix.
        request.getLocation().setGpsTime(System.currentTimeMillis() + "");
        String requestStr = new Gson().toJson(request);
        RequestBody requestBody = FormBody.create(MediaType.parse("application/json; charset=utf-8"), requestStr);
        // The base address comes from the postman.server system property, falling back to a
        // built-in default ending in a slash; location/submit is then appended.
        Request httpRequest = new Request.Builder()
                .url(System.getProperty("postman.server", "http://location.antzb.com/") + "location/submit")
                .post(requestBody)
                .build();
        // enqueue runs asynchronously, and OkHttp delivers the callbacks on a worker thread, not
        // the main thread.
        client.newCall(httpRequest).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read as text and parsed with fastjson; the status field is unboxed
                // and compared with 200 to choose the log line.
                JSONObject responseBody = JSONObject.parseObject(response.body().string());
                Integer result = responseBody.getInteger("status");
                if (result == 200) {
                    LogUtils.d("-----------------蚂蚁定位上传成功");
                } else {
                    LogUtils.d("-----------------蚂蚁定位上传失败");
                }
            }
        });
    }

    /**
     * Starts the target screen first and then optionally finishes this one, so the launch screen
     * leaves the back stack on every login route.
     */
    public void gotoActivity(Class<?> clz, boolean isCloseCurrentActivity,
                                Bundle extras) {
        Intent intent = new Intent(this, clz);
        if (extras != null)
            intent.putExtras(extras);
        startActivity(intent);
        if (isCloseCurrentActivity) {
            finish();
        }
    }

    public void gotoActivity(Class<?> clz, boolean isCloseCurrentActivity) {
        gotoActivity(clz, isCloseCurrentActivity, null);
    }

    //配置权限管理,用户拒绝后，并只到应用设置页面，设置完权限后返回重新回到该Activity调用该方法
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from app settings re-runs the full check. If permissions are still missing,
        // the system request appears again; otherwise location starts and login is queued.
        if (requestCode == PERMISSON_SETTING_REQUESTCODE) {
            getPermission();
        }
    }
}
