/*
 * Singleton that turns detected screenshots into a floating entry button over the current activity
 * and opens the feedback screen from it. init stores the application and app key, registers the
 * lifecycle callbacks, starts screenshot listening and fills device fields in extraParams; the
 * application-based getters need it to have run first. onShot inflates a view into the current
 * activity's content, a MyTimer removes it after showDuration, and a tap opens FeedBackActivity
 * with the screenshot path. The default opinion types are read through currentActivity.
 */
package com.brivitro.framework.zmas.feedback;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brivitro.framework.imageviewer.ZImageViewer;
import com.brivitro.framework.zmas.base.net.NetHelper;
import com.brivitro.framework.zmas.base.util.AppUtil;
import com.brivitro.framework.zmas.base.util.DeviceUtil;
import com.brivitro.framework.zmas.feedback.net.FeedbackNetHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能描述：反馈管理类
 */
public class FeedBackManager implements ScreenShotHelper.OnScreenShotListener {

    /**
     * Created eagerly, so every getInstance call returns the same object.
     */
    private static final FeedBackManager mInstance = new FeedBackManager();

    /**
     * Activity that receives the floating button and starts the feedback screen; set through
     * setCurrentActivity.
     */
    private Activity currentActivity;
    private String userId;
    private String appKey;
    /**
     * Milliseconds the floating button stays visible, 4000 by default.
     */
    private long showDuration = 4000;
    /**
     * Replaced as a whole by setExtraParams, never merged into.
     */
    private Map<String, Object> userParams;
    private final Map<String, Object> extraParams = new HashMap<>();
    private List<String> opinionTypeList;
    private Application application;

    private FeedBackManager() {
    }

    public static FeedBackManager getInstance() {
        return mInstance;
    }

    /**
     * 初始化方法，注册自己打开的FeedBackActivity的生命周期管理类
     * @param application: Application
     * @param appKey: 申请的appkey
     * @param debug: 调试模式
     */
    public void init(Application application, String appKey, boolean debug) {
        this.application = application;
        this.appKey = appKey;
        application.registerActivityLifecycleCallbacks(new FeedBackActivitySelfManager());
        ScreenShotHelper.getInstance().init(application);
        ScreenShotHelper.getInstance().setScreenShotListener(this);
        ZImageViewer.getInstance().init(application);
        NetHelper.init(application);
        if (debug) enableDebug();
        enableShotListening(true);
        // Device fields form the base map; user values are laid over them in getExtraParams.
        extraParams.put("bundleId", application.getPackageName());
        extraParams.put("systemVersion", DeviceUtil.getSystemVersion());
        extraParams.put("device", DeviceUtil.getModel());
    }

    /**
     * 启用调试模式
     */
    public void enableDebug() {
        FeedbackNetHelper.getInstance().enableDebug();
    }


    /**
     * 登陆用户ID
     * @param userId: 登陆用户ID
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * 设置额外参数
     * @param extraParams:额外参数
     */
    public void setExtraParams(Map extraParams) {
        this.userParams = extraParams;
    }

    public Map getExtraParams() {
        // Builds a new map per call with user values overriding same keys, e.g. a user "device"
        // entry replaces the model.
        Map map = new HashMap<>(extraParams);
        if (userParams != null) map.putAll(userParams);
        return map;
    }

    public String getUserId() {
        return userId;
    }

    public String getDeviceId() {
        return DeviceUtil.getDeviceId(application);
    }

    public String getAppKey() {
        return appKey;
    }

    /**
     * 启用日志打印
     * @param debug: 日志打印标记
     */
    public void enableLog(boolean debug) {
        FeedbackLog.debug = debug;
    }

    /**
     * 获取App版本号
     * @return: 当前APP版本号
     */
    public String getVersion() {
        return AppUtil.getVersion(application);
    }
    
    /**
     * 启用监听截屏
     * @param enable: 标记是否启用
     */
    public void enableShotListening(boolean enable) {
        if (enable)
            ScreenShotHelper.getInstance().startListener();
        else
            ScreenShotHelper.getInstance().stopListener();
    }

    /**
     * 更新当前Activity
     * @param activity: 当前Activity
     */
    public void setCurrentActivity(Activity activity) {
        if (currentActivity != activity) currentActivity = activity;
    }

    /**
     * 设置截屏按钮展示时长
     * @param showDuration: 展示时长
     */
    public void showDuration(long showDuration) {
        this.showDuration = showDuration;
    }

    /**
     * 监听回调
     * @param filePath: 截屏图片文件路径
     */
    @Override
    public void onShot(final String filePath) {
        if(filePath == null) {
            FeedbackLog.d("没有获取到截图信息");
            return;
        }
        // isDestroyed exists only from API 17, so older versions skip this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && currentActivity != null && currentActivity.isDestroyed()) {
            FeedbackLog.e("currentActivity is destroyed");
            return;
        }
        if(currentActivity != null) {
            final ViewGroup contentView = currentActivity.findViewById(android.R.id.content);
            final View feedbackView = LayoutInflater.from(currentActivity).inflate(R.layout.feedback_layout, null);
            // The timer holds this activity and view, so its removal targets the activity where
            // the button was added.
            final MyTimer timer = new MyTimer(currentActivity, feedbackView, showDuration);
            View view = feedbackView.findViewById(R.id.content);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The timer is cancelled first so it will not try to remove the view later;
                    // the view is removed right here instead. currentActivity is read at tap time.
                    timer.cancel();
                    Intent intent = new Intent(currentActivity, FeedBackActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString(FeedBackActivity.SCREEN_SHOT_IMAGE_PATH, filePath);
                    intent.putExtras(bundle);
                    currentActivity.startActivity(intent);
                    removeFeedbackView(contentView, feedbackView);
                }
            });
            ImageView ivView = feedbackView.findViewById(R.id.image);
            Glide.with(currentActivity).load(filePath).into(ivView);
            addFeedbackView(contentView, feedbackView);
            // The view is added before the countdown starts, so the full showDuration counts from
            // when it appears.
            timer.start();
        }
    }

    /**
     * 添加到根节点
     */
    private void addFeedbackView(ViewGroup contentView, View feedbackView) {
        if(contentView == null || feedbackView == null) {
            return;
        }
        // 将代码生成的View添加到原始布局中
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        // Places the button at the end edge, centred vertically.
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        contentView.addView(feedbackView, params);
    }

    /**
     * 从根节点移除
     */
    private void removeFeedbackView(ViewGroup contentView, View feedbackView) {
        if(contentView == null || feedbackView == null) {
            return;
        }
        contentView.removeView(feedbackView);
    }

    /**
     * 设置意见分类类容，若未调用该方法，则使用预设类容
     * @param list：意见分类内容
     */
    public void setOpinionTypeList(List<String> list) {
        opinionTypeList = list;
    }

    /**
     * 获取意见分类类容
     */
    public List<String> getOpinionTypeList() {
        // A custom list is returned as the same instance; the default builds a new ArrayList on
        // each call and needs currentActivity to be set.
        if (opinionTypeList != null) return opinionTypeList;
        String[] list = currentActivity.getResources().getStringArray(R.array.opinion_type);
        return new ArrayList<>(Arrays.asList(list));
    }

    /**
     * 主动启动反馈界面
     */
    public void startFeedback() {
        // Does nothing while no current activity is known.
        if (currentActivity != null) {
            Intent intent = new Intent(currentActivity, FeedBackActivity.class);
            currentActivity.startActivity(intent);
        }
    }

    /**
     * Countdown that removes the floating button when it ends; it ticks each 1000 ms and the ticks
     * do nothing.
     */
    class MyTimer extends CountDownTimer {


        private Activity activity;
        private View feedbackView;

        public MyTimer(Activity activity, View feedbackView, long millisInFuture) {
            super(millisInFuture, 1000);
            this.activity = activity;
            this.feedbackView = feedbackView;
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Removal is skipped when the activity is already finishing.
            if (activity != null && !activity.isFinishing()) {
                ViewGroup contentView = activity.findViewById(android.R.id.content);
                removeFeedbackView(contentView, feedbackView);
            }
        }
    }
}
