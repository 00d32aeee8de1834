package com.evdanor.gjq.huishouyoumi.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evdanor.gjq.huishouyoumi.R;
import com.evdanor.gjq.huishouyoumi.tools.L;
import com.wang.avi.AVLoadingIndicatorView;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;

public class Web_Activity extends MainActivity {

    private RelativeLayout id_tagbar;
    private TextView id_title;
    private ImageView fanhui;
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * Both fields come from intent extras in onCreate and must be set before initView runs, since
     * initView reads them straight away.
     */
    private String url;
    private String title;
    private AVLoadingIndicatorView avLoadingIndicatorView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        title = intent.getStringExtra("title");
        L.log(url);
        initView();
    }

    /**
     * The loading indicator is shown before any page loads and is hidden only when
     * onProgressChanged reports 100.
     */
    private void initView() {
        avLoadingIndicatorView = (AVLoadingIndicatorView) findViewById(R.id.avi);
        avLoadingIndicatorView.show();
        id_title = (TextView) findViewById(R.id.id_title);
        if (id_title != null)
            id_title.setText(title);

        id_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        id_tagbar = (RelativeLayout) findViewById(R.id.id_tagbar);
        if (title.equals("")) {
            id_tagbar.setVisibility(View.GONE);
        }


        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        fanhui = (ImageView) findViewById(R.id.id_fanhui);
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.id_webview);

        WebSettings webSettings = this.webView.getSettings();
        webSettings.setDomStorageEnabled(true);/////////////本地储存
        webSettings.setAllowFileAccess(true);////////文件访问
        webSettings.setGeolocationEnabled(true);
        webSettings.setJavaScriptEnabled(true);////////js
        // Page script reaches JavaScriptinterface as the global "App", so calling App.backApp()
        // closes this activity.
        this.webView.addJavascriptInterface(new JavaScriptinterface(this), "App");
        this.webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.loadUrl(url);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        view.loadUrl(request.getUrl().toString());
                    } else {
                        view.loadUrl(request.toString());
                    }
                } catch (Exception e) {
                    return false;
                }
                return true;
            }
        });

        // Navigation runs in a fixed order: the custom schemes first, then app or store hand-off,
        // then loading inside this WebView. Every path returns true, so the WebView never
        // navigates on its own.
        webView.setWebViewClient(new MyWebViewClient(this) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (!super.shouldOverrideUrlLoading(view, url)) {
                    if (shouldOverrideUrlLoadingByApp(view, url)) {
                        return true;
                    }
                    view.loadUrl(url);
                }
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            //设置加载进度
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress runs from 0 to 100; only 100 hides both indicators, and any lower value
                // shows the bar again, for example when a new link starts loading.
                if (newProgress == 100) {
                    avLoadingIndicatorView.hide();
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }
        });
    }

    /**
     * 获取url中参数名对应的参数值
     *
     * @param url  包含参数的url
     * @param name 参数名
     * @return 参数值
     */
    public static String getParam(String url, String name) {
        // The name is matched at its first occurrence anywhere in the string, not only after "?".
        // Example: url "a?order_id=5&x=1", name "order_id": indexOf gives 2, plus 8 plus 1 gives
        // 11, the "&" is at 12, so the result is "5". A url without "?" gives null.
        if (url.contains("?")) {
            int startPos = -1;
            if ((startPos = url.indexOf(name)) > -1) {
                startPos += name.length() + 1;// 1是=的长度
                int endPos = url.indexOf("&", startPos);
                if (endPos > -1) {
                    return url.substring(startPos, endPos);
                }
                return url.substring(startPos, url.length());
            }
        }

        return null;
    }

    /**
     * It holds the activity only weakly, so this client does not keep a finished activity in
     * memory. Returning false hands the URL back to the overriding caller.
     */
    public static class MyWebViewClient extends WebViewClient {
        private WeakReference<Activity> weakReference;

        public MyWebViewClient(Activity activity) {
            weakReference = new WeakReference<Activity>(activity);
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // This can be null once the activity has been collected. Each branch that needs it
            // checks for null first.
            Activity activity = weakReference.get();
            if (url.startsWith("hsym://")) {
                url = url.replace("hsym://", "");
                if (url.contains("back")) {
                    Context context = webView.getContext();
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    } else {
                        return false;
                    }
                } else if (url.contains("success")) {
                    String orderId = getParam(url, "order_id");

                    // A success link with no order id is still reported as handled, so nothing
                    // opens and nothing loads.
                    if (TextUtils.isEmpty(orderId)) {
                        return true;
                    }
                    if (activity == null) {
                        return false;
                    }
                    Intent intent = new Intent();
                    intent.setClass(activity, Order_msg_Activity.class);
                    intent.putExtra("id", orderId);
                    activity.startActivity(intent);
                } else {
                    return false;
                }
            } else if (url.startsWith("taobao://")) {
                if (activity == null) {
                    return false;
                }
                try {
                    // Clearing the component and selector and adding the browsable category means
                    // only apps that accept browser links can receive the intent, never a
                    // component named in the URI.
                    Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.setComponent(null);
                    intent.setSelector(null);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    // Any failure returns false so that the activity's app hand-off runs next. The
                    // toast appears only when no app can take the intent.
                    if (e instanceof ActivityNotFoundException) {
                        Toast.makeText(activity, "未安装淘宝", Toast.LENGTH_SHORT).show();
                    }
                    return false;
                }
            } else {
                return false;
            }
            return true;
        }
    }

    /**
     * It is an inner, non-static class, so finish() closes the enclosing Web_Activity.
     */
    public class JavaScriptinterface {

        Context context;

        public JavaScriptinterface(Context c) {
            context = c;
        }

        @android.webkit.JavascriptInterface
        public void backApp() {
            finish();
        }

        @android.webkit.JavascriptInterface
        public void showDialog(String msg) {

        }
    }

    /**
     * 通过APP进行跳转和下载
     */
    private boolean shouldOverrideUrlLoadingByApp(WebView webView, String url) {

        // With withProtocol true, non-web links that cannot be launched still count as handled, so
        // the WebView never tries to load them as pages.
        return shouldOverrideUrlLoadingByAppInternal(webView, url, true);
    }

    /**
     * 通过APP进行跳转和下载
     */
    private boolean shouldOverrideUrlLoadingByAppInternal(WebView webView, String url, boolean withProtocol) {

        // Web addresses return false, which makes the caller load them inside the WebView.
        if (isAcceptedScheme(url)) {
            // 普通网页地址交给WebView处理
            return false;
        }

        // 通过Intent唤起APP
        Intent featureIntent = null;
        try {
            featureIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            // A string that cannot be parsed as an intent URI is dropped instead of loaded.
            return withProtocol;
        }

        // Clearing these stops the URI from picking a specific component, so the system resolves
        // it by action, data and category.
        featureIntent.setComponent(null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            featureIntent.setSelector(null);
        }
        // A null result means no installed activity matches, so the next step is a store page for
        // the intent's package.
        ResolveInfo info = getPackageManager().resolveActivity(featureIntent, 0);
        if (info == null) {
            return tryHandleByMarket(featureIntent) || withProtocol;
        }

        try {
            startActivity(featureIntent);
        } catch (ActivityNotFoundException ne) {
            return withProtocol;
        }

        return true;
    }

    /**
     * 唤起下载
     */
    private boolean tryHandleByMarket(Intent featureIntent) {
        String packageName = featureIntent.getPackage();
        if (packageName != null) {
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            try {
                startActivity(marketIntent);
                return true;
            } catch (ActivityNotFoundException e) {
                // no market, ignore.
                return false;
            }
        }
        return false;
    }

    /**
     * 判断Scheme
     */
    private boolean isAcceptedScheme(String url) {

        // A URL is accepted if either check matches. The second check accepts the schemes that
        // URLUtil.isValidUrl knows, such as http, https and file.
        return Patterns.WEB_URL.matcher(url).matches() || URLUtil.isValidUrl(url);
    }


}
