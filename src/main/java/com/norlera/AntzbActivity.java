/*
 * Hosts a full-screen AntzbWebView inside the antzb_fl frame and wires it to an AntHandler and a
 * BaseAntJsInterface so page scripts can reach native code. onCreate runs a fixed sequence: it
 * finds the container, asks for runtime permissions, builds and loads the web view, starts the two
 * location services and then initialises DataBaseManager. A broadcast receiver is registered on
 * resume and removed on pause, so message intents reach the page only while the activity is in the
 * foreground. onDestroy stops both services, drops pending handler work and tears the web view
 * down.
 */
package com.norlera;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.HandlerThread;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norlera.dao.DataBaseManager;
import com.norlera.model.AntHandler;
import com.norlera.model.BaseAntJsInterface;
import com.norlera.model.impl.HandlerEvent;
import com.norlera.service.AntzbLocationService;
import com.norlera.service.AntzbMixLocationService;
import com.norlera.ui.AntzbWebView;
import com.norlera.utils.AntzbUtil;

import wendu.dsbridge.DWebView;

public class AntzbActivity extends Activity {

  /**
   * Request code sent with the permission request; onRequestPermissionsResult only forwards to the
   * superclass, so no part of this class reads the grant results.
   */
  public static final int REQUEST_PERMISSION = 100;
  private FrameLayout mAntzbFl;
  private BaseAntJsInterface mBaseAntJsInterface;
  private AntHandler mAntHandler;
  /**
   * Every entry is asked for once, in a single request from onCreate.
   */
  private String[] permissions = new String[]{
          Manifest.permission.WRITE_EXTERNAL_STORAGE,
          Manifest.permission.ACCESS_FINE_LOCATION,
          Manifest.permission.ACCESS_COARSE_LOCATION,
          Manifest.permission.ACCESS_NETWORK_STATE,
          Manifest.permission.ACCESS_WIFI_STATE,
          Manifest.permission.READ_PHONE_STATE,
          Manifest.permission.RECORD_AUDIO,
          Manifest.permission.CAMERA,
  };
  private HandlerThread mThreadHandler;
  /**
   * Action matched case-insensitively by MessageReceivedBroadCast; a sender must use it and put
   * the text under the message extra for it to reach the page.
   */
  public static String ACTION_TYPE_BROAD = "message received broad cast";
  private ServiceConnection mServiceConnection;
  private ServiceConnection mixServiceConnection;
  private MessageReceivedBroadCast messageReceivedBroadCast = new MessageReceivedBroadCast();
  private AntzbLocationService.AntBinder mAntBinder;
  private AntzbMixLocationService.AntBinder mixAntBinder;
  private Intent mixLocationServiceIntent;
  private DWebView dwebView;
  private Intent gpsLocationServiceIntent;
  private AntzbWebView mAntzbWebView;

  private static final String TAG = "AntzbActivity";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_antzb);
    // initView must run before initWebView, because initWebView adds the web view to mAntzbFl and
    // would dereference a null field otherwise.
    initView();
    // The request does not block, so the page loads and the services start while the permission
    // dialog is still showing.
    requestPermissions();
    initWebView();
    // Intents are kept in fields so onDestroy can stop the same services these started.
    gpsLocationServiceIntent = new Intent(this, AntzbLocationService.class);
    mixLocationServiceIntent = new Intent(this, AntzbMixLocationService.class);
    beginLocation();
    beginMixLocation();
    initDB();
  }

  private void initDB() {
    DataBaseManager.INSTANCE.init(getApplicationContext());
  }

  private void registerReceiver() {
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(ACTION_TYPE_BROAD);
    // Paired with the unregister in onPause, so page messages arrive only between resume and
    // pause.
    registerReceiver(messageReceivedBroadCast, intentFilter);
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (mAntzbWebView != null) {
      // resumeTimers and pauseTimers act on every WebView in the process, not only this one.
      mAntzbWebView.resumeTimers();
    }
    registerReceiver();
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (messageReceivedBroadCast != null) {
      // The field is never null, so this always unregisters and relies on onResume having
      // registered it first.
      unregisterReceiver(messageReceivedBroadCast);
    }
    if (mAntzbWebView != null) {
      mAntzbWebView.pauseTimers();
    }
  }

  /**
   * 初始化view
   */
  private void initView() {
    mAntzbFl = findViewById(R.id.antzb_fl);
  }

  /**
   * 开始定位服务
   */
  private void beginLocation() {
    startService(gpsLocationServiceIntent);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (mAntzbWebView != null) {
      mAntzbWebView.saveState(outState);
    }
    outState.clear();
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    if (mAntzbWebView != null) {
      mAntzbWebView.restoreState(savedInstanceState);
    }
  }

  private void beginMixLocation() {
    startService(mixLocationServiceIntent);
  }

  /**
   * 请求权限
   */
  private void requestPermissions() {
    // Runtime permission prompts exist only from Marshmallow on; on older releases nothing is
    // asked here.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      requestPermissions(permissions, REQUEST_PERMISSION);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
  }

  /**
   * 初始化Webview
   */
  private void initWebView() {
    // A caller can pass a page address under the antzburl extra; when it is missing or empty, the
    // bundled asset page is loaded instead.
    String aUrl = getIntent().getStringExtra("antzburl");
    String url = AntzbUtil.isEmpty(aUrl) ? "file:///android_asset/dome.html" : aUrl;
    FrameLayout.LayoutParams layoutParams = null;
    mAntzbWebView = new AntzbWebView(this);
    // Construction order matters: the handler needs the web view and the JS interface needs both,
    // so the interface is attached only after both exist.
    mAntHandler = new AntHandler(this, mAntzbWebView, new HandlerEvent());
    mBaseAntJsInterface = new BaseAntJsInterface(this, mAntHandler, mAntzbWebView);
    layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    mAntzbWebView.setLayoutParams(layoutParams);
    mAntzbFl.addView(mAntzbWebView);
    mAntzbWebView.setJSInterface(mBaseAntJsInterface);
    mAntzbWebView.loadUrl(url);
    mAntzbWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
    // API 19 and later render the web view on a hardware layer; earlier releases use a software
    // layer.
    if (Build.VERSION.SDK_INT >= 19) {
      mAntzbWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    } else {
      mAntzbWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
  }


  @Override
  protected void onDestroy() {
    if (gpsLocationServiceIntent != null) {
      stopService(gpsLocationServiceIntent);
    }
    if (mixLocationServiceIntent != null) {
      stopService(mixLocationServiceIntent);
    }
    // Pending messages and callbacks are dropped first, so nothing queued on the handler touches
    // the web view after it is destroyed.
    mAntHandler.removeCallbacksAndMessages(null);
    // The web view is detached from its parent before destroy() is called on it.
    mAntzbFl.removeView(mAntzbWebView);

    if (mAntzbWebView != null) {
      mAntzbWebView.stopLoading();
      mAntzbWebView.pauseTimers();
      mAntzbWebView.removeAllViews();
      mAntzbWebView.destroy();
    }
    mAntzbFl.removeAllViews();
    super.onDestroy();

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (mAntHandler != null) {
      // Forwards the request code, result code and data intent to AntHandler; this is skipped if
      // the web view and handler were never built.
      mAntHandler.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onBackPressed() {
    // Back steps through the web view's history first and leaves the activity only when there is
    // no earlier page.
    if (mAntzbWebView.canGoBack()) {
      mAntzbWebView.goBack();
    } else {
      super.onBackPressed();
    }
  }

  /**
   * 接收消息广播并转发给网页
   */
  class MessageReceivedBroadCast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
      // Intents with any other action, or with a null or empty message, are ignored; a non-empty
      // message goes to the page's errorhandler JavaScript handler as its only argument.
      if (ACTION_TYPE_BROAD.equalsIgnoreCase(intent.getAction())) {
        String msg = intent.getStringExtra("message");
        if (!AntzbUtil.isEmpty(msg)) {
          mAntzbWebView.callHandler("errorhandler", new Object[]{msg});
        }
      }
    }
  }
}
