/*
 * Shows an agreement page or a supplied link in a WebView, choosing the title and the page from
 * the REGIST_AGREEMENT_ACTIVITYTITLE extra: 100 takes both from extras, 1 gives the service terms,
 * and any other value gives the privacy policy. With a network the terms or policy load from a
 * remote page whose query carries DeviceInfo values; without one, pages bundled in assets load
 * instead. The WebView client sends downloads and some app links to outside activities when
 * HepaiHelper allows it, and the chrome client drives a progress bar.
 */
package com.jalvaza.lewan.lib.account.ui;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.util.DeviceInfo;
import com.jalvaza.lewan.lib.resource.HepaiHelper;

public class RegistAgreementActivity extends AppCompatActivity {

    /**
     * Type value that makes the activity read its title and link from the two extras below.
     */
    public static final int BANNRE_TYPE_SHOW_TYPE_NUMBER = 100;

    /**
     * Extra key for the page type; it defaults to 0, which shows the privacy policy.
     */
    public static final String REGIST_AGREEMENT_ACTIVITYTITLE = "RegistAgreementActivityTitle";
    public static final String BANNRE_TYPE_SHOW_TITLE = "bannre_type_show_title";
    public static final String BANNRE_TYPE_SHOW_LINK = "bannre_type_show_link";
    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_regist_agreement);

        setupContent();
    }

    private void setupContent() {

        TextView title = (TextView) findViewById(R.id.agreenmentTitle);
        webView = (WebView) findViewById(R.id.wv_jalvaza_lewan_sdk_web);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar_web);

        // Settings and clients are installed before any loadUrl call so the first page uses them.
        configureWebSettings();

        int currentAgreement = getIntent().getIntExtra(REGIST_AGREEMENT_ACTIVITYTITLE, 0);
        if (BANNRE_TYPE_SHOW_TYPE_NUMBER == currentAgreement) {
            String value = getIntent().getStringExtra(BANNRE_TYPE_SHOW_TITLE);
            // A missing or empty title shows as blank.
            title.setText(TextUtils.isEmpty(value) ? "" : value);

            String link = getIntent().getStringExtra(BANNRE_TYPE_SHOW_LINK);
            // The link is loaded as given, with no network check.
            webView.loadUrl(link);

        } else {
            if (1 == currentAgreement) {
                title.setText("服务条款");
            } else {
                title.setText("隐私政策");
            }
            // The query starts with "?" followed by "&channelId=", so it reads
            // "?&channelId=...&imei=...", with the device fields taken from DeviceInfo's static
            // values.
            StringBuffer urlBuilder = new StringBuffer();
            if (isNetworkAvailable()) {
                if (1 == currentAgreement) {
                    urlBuilder.append("http://api.agreement.example/v1/page/protocol");
                    urlBuilder.append("?");
                } else {
                    urlBuilder.append("http://api.agreement.example/v1/page/privacy");
                    urlBuilder.append("?");
                }

                urlBuilder.append("&channelId=").append(DeviceInfo.channelId)
                        .append("&imei=").append(DeviceInfo.imei)
                        .append("&version=").append(DeviceInfo.version)
                        .append("&vt=").append("2")
                        .append("&is_community=").append("1")
                        .append("&appid=").append("YOUR_APP_ID")
                        .append("&channel=").append("100");

                webView.loadUrl(urlBuilder.toString());

            } else {
                // Offline, the bundled asset copies are shown instead of the remote pages.
                if (1 == currentAgreement) {
                    // apk文件中的协议
                    webView.loadUrl("file:////android_asset/protocol.html");
                } else {
                    // apk文件中的隐私政策
                    webView.loadUrl("file:////android_asset/privacey_lewan_h_aa03.html");
                }
            }
        }
        findViewById(R.id.agreenmentBack).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private boolean isNetworkAvailable() {
        // No active network gives null and counts as unavailable.
        NetworkInfo networkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (networkInfo != null) {
            return networkInfo.isAvailable();
        }
        return false;
    }

    private void configureWebSettings() {
        setupChromeClient();
        WebSettings webSettings = webView.getSettings();
        // Fixes text zoom at 100 percent so the system font size does not rescale the page.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            webSettings.setTextZoom(100);
        }
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        webSettings.setUseWideViewPort(true);
        webSettings.setSaveFormData(true);
        webSettings.setSavePassword(true);
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setDefaultTextEncodingName("UTF-8");
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webSettings.setSafeBrowsingEnabled(false);
        }
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // The redirect rules below apply only when shouldShowHepai is true; otherwise
                    // every URL returns false and loads inside the WebView.
                    boolean isHepaiApp = HepaiHelper.shouldShowHepai(RegistAgreementActivity.this);
                    if (isHepaiApp) {
                        // Package files such as "game.apk", or with a query as in "game.apk?v=2"
                        // below, open in an outside app instead of loading in the page.
                        if (url.endsWith(".apk") || url.endsWith(".wpk")) {
                            //直接下载,用外部浏览器
                            openExternalLink(url);
                            return true;
                        }

                        if (url.contains(".apk?") || url.contains(".wpk?")) {
                            //直接下载,用外部浏览器
                            openExternalLink(url);
                            return true;
                        }

                        // 含 brlewan 的链接交给系统打开
                        if (!url.isEmpty() && url.contains("brlewan")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                            return true;
                        }

                        // Links containing "wpa.qq" are also handed to an outside activity.
                        if (url.contains("wpa.qq")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                            return true;
                        }
                    }
                } catch (Exception e) {

                }
                return false;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling stops the load whenever the certificate check fails.
                handler.cancel();
            }
        });
    }

    private void openExternalLink(String url) {
        // An empty or null URL starts nothing.
        if (!TextUtils.isEmpty(url)) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    private void setupChromeClient() {
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Hides the bar when loading completes; any lower value shows it again and sets
                // its progress, so a new page load brings it back.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE)
                        progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

        });
    }
}
