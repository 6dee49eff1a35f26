/*
 * Shows a web page in a WebView, taking the URL and header title from the intent extras.
 * initializeData sets the layout, binds views with ButterKnife, then initView picks the URL and
 * header and initData configures the WebView and loads the page. Back navigation on the icon and
 * back key returns to InformDBActivity when the screen came from a push, otherwise it steps back
 * through the page history and finishes when none is left. A chrome client moves the progress bar
 * and hides it when loading completes.
 */
package com.galdarix.cabinet.postman.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galdarix.cabinet.postman.AppApplication;
import com.galdarix.cabinet.postman.R;
import com.galdarix.cabinet.postman.base.BaseActivity;
import com.galdarix.cabinet.postman.interfaces.BaseActivityInterface;
import com.galdarix.cabinet.postman.utils.SPUtil;

/**
 * 主要用于显示html界面，和一些需要出嵌套界面的Acitvity
 */
public class HWebActivity extends BaseActivity implements BaseActivityInterface{

    @BindView(R.id.webView)
    WebView webView;

    @BindView(R.id.progressbar)
    ProgressBar mProgressbar;

    @BindView(R.id.title_text)
    TextView titleText;

    @BindView(R.id.tv_right)
    TextView tv_right;

    @BindView(R.id.back_img)
    ImageView backImg;

    private SPUtil spUtil;
    private Bundle bundle;
    private String Url;
    /**
     * Extras key; a non-empty value under it marks a launch from a push message and changes the
     * URL key and back behaviour.
     */
    public static final String ZPUSH_EXTRAS = "zpush_extras";
    private String titleStr;
    /**
     * Set in initView and cleared after the first completed load, so the image setting is changed
     * only once.
     */
    private boolean blockLoadingNetworkImage = false;

    @Override
    protected void initializeData() {
        setContentView(R.layout.activity_hweb);
        AppApplication.addActivity(this);
        spUtil=new SPUtil(this);
        // Binding must follow setContentView so the annotated fields find their views; initView
        // then uses them.
        ButterKnife.bind(this);
        initView();
        initData();
    }

    @Override
    public void initView() {
        titleText.setText("消息详情");

        bundle=getIntent().getExtras();

        bundle.getInt("id");
        // A push launch reads the "Url" extra; otherwise a non-empty "banner" supplies the URL
        // together with a header title, and failing that "Url" is used.
        if (!TextUtils.isEmpty(bundle.getString(ZPUSH_EXTRAS))){
            Url=bundle.getString("Url");
        }else {
            if (!TextUtils.isEmpty(bundle.getString("banner"))){
                Url=bundle.getString("banner");
                titleStr=bundle.getString("title");
                // Only this title gets a right-hand link, which opens another instance of this
                // screen on the current user's own reports, passing the user's name in the URL.
                if ("问题申报".equals(titleStr)){
                    tv_right.setText("我的申报");
                    tv_right.setVisibility(View.VISIBLE);
                    tv_right.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String urlTemp="https://portal.example/#/myproblem?from=2&staffCode="+AppApplication.getUser_2().userName;
                            //跳转Activity
                            Intent intent=new Intent(HWebActivity.this,HWebActivity.class);
                            Bundle b = new Bundle();
                            b.putString("banner", urlTemp);  //压入数据
                            b.putString("title", "我的申报");  //压入数据
                            intent.putExtras(b);
                            startActivity(intent);
                        }
                    });
                }
                // Concatenation with an empty string shows the text "null" if no title extra was
                // given.
                titleText.setText(""+titleStr);
            }else {
                Url=bundle.getString("Url");
            }
        }

        blockLoadingNetworkImage = true;
        // The chrome client drives the progress bar and the image setting.
        webView.setWebChromeClient(new HWebViewChromeClient());
    }

    @Override
    public void initData() {
        // JavaScript is on, pages are fit to the screen width, and pinch zoom works without the
        // on-screen zoom buttons.
        WebSettings settings = webView.getSettings();
        // 支持js
        settings.setJavaScriptEnabled(true);
        // 使用宽视口
        settings.setUseWideViewPort(true);
        // 适应屏幕大小
        settings.setLoadWithOverviewMode(true);
        // 可以缩放，出现缩放工具
        settings.setSupportZoom(true);
        // 支持缩放控制
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);

        webView.loadUrl(Url);
        webView.setWebViewClient(new WebViewClient(){
            // Each link is loaded into this same WebView, and returning true tells WebView the
            // navigation was handled here.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

        });
    }

    @OnClick({  R.id.back_img})
    public void onClick(View v){

        switch (v.getId()) {
            case R.id.back_img:
                // A push launch always goes to InformDBActivity instead of stepping back through
                // history.
                if (!TextUtils.isEmpty(bundle.getString(ZPUSH_EXTRAS))) {
                    gotoActivity(InformDBActivity.class, true);
                }else {
                    if (webView.canGoBack()) {
                        webView.goBack();
                    }else {
                        finish();
                    }
                }
                break;

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of zero ignores auto-repeats from holding the key; returning true
        // consumes the back press.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (!TextUtils.isEmpty(bundle.getString(ZPUSH_EXTRAS))) {
                gotoActivity(InformDBActivity.class, true);
            } else {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();

        webView.onPause();
        // pauseTimers pauses JavaScript timers for all WebViews in the process, so onResume must
        // resume them.
        webView.pauseTimers();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        webView.resumeTimers();
    }

    @Override
    protected void onDestroy() {

        // The WebView is destroyed before super.onDestroy and its reference dropped.
        webView.destroy();
        webView = null;

        super.onDestroy();

    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }


    /**加载进度*/
    private class HWebViewChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            mProgressbar.setProgress(newProgress);
            // At 100 the bar is hidden and, on the first completed load only, network image
            // blocking is turned off.
            if (newProgress >= 100) {
                mProgressbar.setVisibility(View.GONE);

                // 页面下载完毕，解除图片加载阻塞
                if (blockLoadingNetworkImage) {
                    webView.getSettings().setBlockNetworkImage(false);
                    blockLoadingNetworkImage = false;
                }
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
