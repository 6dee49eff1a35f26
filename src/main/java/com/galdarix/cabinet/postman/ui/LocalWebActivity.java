/*
 * Opens the URL passed in the "url" extra inside a WebView with a back button, showing a progress
 * bar until loading completes. The title comes from the "title" extra when that is non-empty, and
 * from the page otherwise. Links with http or https stay in the WebView, and other schemes are
 * handed to the system.
 */
package com.galdarix.cabinet.postman.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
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

/*----------------------------------------------------------------------
 * 本地http请求 带有返回按钮
 * -------------------------------------------------------------------*/
public class LocalWebActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.webView)
    WebView mWebView;
    @BindView(R.id.progressbar)
    ProgressBar mProgressbar;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.back_img)
    ImageView backImg;

    /**
     * When set, network images are re-enabled once loading reaches 100 percent, and the flag is
     * then cleared.
     */
    private boolean blockLoadingNetworkImage = false;

    @Override
    protected void initializeData() {
        setContentView(R.layout.activity_hweb);
        AppApplication.addActivity(this);
        ButterKnife.bind(this);
        initWebView();
        initData();
    }

    public void initData() {
        String url = getIntent().getStringExtra("url");
        // The title extra is applied first; onReceivedTitle replaces it with the page title only
        // when the extra is empty.
        titleText.setText(getIntent().getStringExtra("title"));
        mWebView.loadUrl(url);
    }

    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        // Overview mode combined with a wide viewport fits the page's full width to the screen on
        // load.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        //允许webview使用缩放的功能
        webSettings.setSupportZoom(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https stay in the WebView. Any other scheme, such as tel:, goes to the
                // system with ACTION_VIEW, and nothing is opened if no app handles it.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view.loadUrl(url);
                    // Returning false also lets the WebView carry out the navigation itself.
                    return false;
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // No installed app handles this scheme.
                }
                // true tells the WebView not to load the URL, whether or not an app took it.
                return true;
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A non-empty title extra always wins, so the page title only shows when the
                // caller gave none.
                if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
                    titleText.setText(getIntent().getStringExtra("title"));
                } else {
                    titleText.setText(title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressbar.setProgress(newProgress);
                // At 100 the bar is hidden, and nothing shows it again for later pages in this
                // WebView.
                if (newProgress >= 100) {
                    mProgressbar.setVisibility(View.GONE);
                    if (blockLoadingNetworkImage) {
                        mWebView.getSettings().setBlockNetworkImage(false);
                        blockLoadingNetworkImage = false;
                    }
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destroys the WebView after the base class has run its own onDestroy; the view must not
        // be used afterwards.
        mWebView.destroy();
    }

    @OnClick({R.id.back_img})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_img:
                this.finish();
                break;
        }
    }
}
