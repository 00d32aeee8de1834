/*
 * Opens a verification page in a WebView, using an address supplied by the server. onCreate reads
 * the identification and title extras, sets up the views, then RequestData asks the server for
 * auth_url. A web URL is loaded into the WebView. Any other URL is parsed as an intent and handed
 * to another app, with an app-store fallback, and alipays links need the Alipay package installed.
 * Links clicked inside the page go through the same routing. The page can close the screen through
 * the "App" JavaScript bridge.
 */
package com.evdanor.gjq.huishouyoumi.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Patterns;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdanor.gjq.huishouyoumi.MyView.TiShiDialog;
import com.evdanor.gjq.huishouyoumi.R;
import com.evdanor.gjq.huishouyoumi.Request.OKHttpClass;
import com.evdanor.gjq.huishouyoumi.Request.RequestUrl;
import com.evdanor.gjq.huishouyoumi.Request.Request_CanShu;
import com.evdanor.gjq.huishouyoumi.tools.L;
import com.evdanor.gjq.huishouyoumi.tools.SharedUtils;
import com.evdanor.gjq.huishouyoumi.tools.TongYongFangFa;
import com.wang.avi.AVLoadingIndicatorView;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RenZhengWeb_Activity extends MainActivity {
    private WebView webView;
    /**
     * Chooses the endpoint in RequestData: "zhima" uses zhima_url, any other value is sent as a
     * parameter to jiance_url.
     */
    private String identification;
    private String title;
    private TextView id_title;
    private RelativeLayout id_tagbar;
    private ProgressBar progressBar;
    private ImageView fanhui;
    private AVLoadingIndicatorView avLoadingIndicatorView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        Intent in = getIntent();
        identification = in.getStringExtra("identification");
        title = in.getStringExtra("title");
        initView();
        RequestData();

    }

    private void initView(){
        avLoadingIndicatorView = (AVLoadingIndicatorView)findViewById(R.id.avi);
        // The spinner stays visible until page progress reaches 100, or until routing auth_url to
        // an app fails.
        avLoadingIndicatorView.show();
        id_title = (TextView)findViewById(R.id.id_title);
        if (id_title!=null){
            id_title.setText(title);
        }
        id_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        id_tagbar = (RelativeLayout)findViewById(R.id.id_tagbar);
        // The title extra must be present; an empty title hides the whole tag bar.
        if(title.equals("")){
            id_tagbar.setVisibility(View.GONE);
        }
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        fanhui = (ImageView)findViewById(R.id.id_fanhui);
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        webView = (WebView)findViewById(R.id.id_webview);

        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        // LocalStorage.
        //需要启用 DOM storage API 功能。你可以使用 WebSettings.setDomStorageEnabled() 方法来为每一个 WebView 开启\关闭 DOM storage 功能。
        webSettings.setAllowFileAccess(true);
        webSettings.setGeolocationEnabled(true);// 启用地理定位
        webSettings.setJavaScriptEnabled(true);// 启用javascript
        // LOAD_NO_CACHE makes every page load come from the network instead of the WebView cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Page scripts reach this object as window.App; only methods annotated with
        // @JavascriptInterface are callable from JavaScript on API 17 and later.
        webView.addJavascriptInterface(new JavaScriptinterface(this),"App");
        webView.setWebViewClient(new Web_Activity.MyWebViewClient(this){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                // The override always returns true, so this code, not the WebView, decides each
                // navigation. If the base client does not consume the URL, it is first offered to
                // other apps and loaded here only if routing returns false, which happens for web
                // URLs.
                if (!super.shouldOverrideUrlLoading(view, url)) {
                    //2. 判断是否可以被处理，如果可以 使用Intent 转发
                    if (shouldOverrideUrlLoadingByApp(view, url)) {

                    } else {
                        view.loadUrl(url);
                    }
                }
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            public void onProgressChanged(WebView view, int progress) {
                // At 100 the progress bar and the loading indicator are both hidden; any lower
                // value shows the bar with that progress.
                if (progress == 100) {
                    avLoadingIndicatorView.hide();
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(progress);
                }
            }
        });
    }
    /**
     * shouldOverrideUrlLoading()方法中，不做过多的处理，而是通过方法的内部调用，
     * 这里主要看一下方法在内部如何实现
     * 1. 首先判断当前协议是否为 http 或者 https 协议中的一种，如果不是的话
     * 2. 判断是否可以被处理，如果可以 使用Intent 转发
     *
     * @param webView
     * @param uriString
     * @return
     */
    private boolean shouldOverrideUrlLoadingByApp(WebView webView, String uriString) {
        // needRedirect is true, so a non-web URL that cannot be parsed or opened still returns
        // true. The WebView client then drops it instead of loading it, and only web URLs reach
        // loadUrl.
        return shouldOverrideUrlLoadingByAppInternal(webView, uriString, true);
    }

    /**
     * @param webView
     * @param uriString
     * @param needRedirect 无法处理时的返回值
     * @return
     */
    private boolean shouldOverrideUrlLoadingByAppInternal(WebView webView, String uriString, boolean needRedirect) {
        //1. 首先判断当前协议是否为 http 或者 https 协议中的一种，如果不是的话
        if (isAcceptedScheme(uriString)) {
            return false;
        }

        Intent intent = null;
        try {
            // URI_INTENT_SCHEME parses "intent:" URIs, including their extras and package, as well
            // as plain custom-scheme URIs.
            intent = Intent.parseUri(uriString, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            return needRedirect;
        }
        //2. 判断是否可以被处理，如果可以 使用Intent 转发
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            intent.setSelector(null);
        }
        // No matching activity: if the intent names a package, the store page for it is tried;
        // otherwise the needRedirect value is returned.
        ResolveInfo resolveInfo = getPackageManager().resolveActivity(intent, 0);
        if (resolveInfo == null) {
            if (tryHandleByMarket(intent)) {
                return true;
            }
            return needRedirect;
        } else {
            try {
                startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                // The resolve check can pass while the launch still fails, so the launch failure
                // also falls back to needRedirect.
                return needRedirect;
            }
        }
    }

    /**
     * 如果有安装对应的应用市场则跳转
     * @param intent
     * @return true 跳转成功
     */
    private boolean tryHandleByMarket(Intent intent){
        // The package comes from the parsed URI; without one there is nothing to look up, so the
        // method returns false.
        String packageName = intent.getPackage();
        if (packageName != null) {
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            try {
                startActivity(it);
                return true;
            } catch (ActivityNotFoundException e) {
            }
        }
        return false;
    }

    /**
     * 判断是否为可直接加载的网址
     * @param uriString
     * @return
     */
    private boolean isAcceptedScheme(String uriString) {
        // A URL counts as directly loadable if either check passes: the WEB_URL pattern or
        // URLUtil.isValidUrl.
        return Patterns.WEB_URL.matcher(uriString).matches() || URLUtil.isValidUrl(uriString);
    }

    /**
     * A non-static inner class, so backApp can call finish on the enclosing activity.
     */
    public class JavaScriptinterface {
        Context context;
        public JavaScriptinterface(Context c) {
            context = c;
        }

        @JavascriptInterface
        public void showDialog(String id){


        }
        @JavascriptInterface
        public void backApp() {
            finish();
        }
    }

    private void RequestData(){
        List<Request_CanShu> csList = new ArrayList<>();
        // Default endpoint; only the "zhima" case swaps the URL, and it sends no parameters.
        String url = RequestUrl.jiance_url;
        if ("zhima".equals(identification)){
            //芝麻认证
            url = RequestUrl.zhima_url;
        }else {
            csList.add(new Request_CanShu("identification",identification));
        }
        OKHttpClass okHttpClass = new OKHttpClass();
        okHttpClass.setGetCanShu(this, url,csList);
        okHttpClass.setGetIntenetData(new OKHttpClass.GetData() {
            @Override
            public void requestData(String json) {
                L.log("检测地址：",json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.getString("code");
                    String message = jsonObject.getString("message");
                    // Session-expiry codes: show the message and clear the "token" preferences.
                    if (code.equals("403100") || code.equals("403101")) {
                        new TiShiDialog(RenZhengWeb_Activity.this).ShowDialog(message);
                        new SharedUtils(RenZhengWeb_Activity.this,"token").remove_data();
                    }else {
                        if (code.equals("200")){
                            // data is expected to be a JSON object whose auth_url is either a web
                            // page or an app URI.
                            String data = jsonObject.getString("data");
                            JSONObject job = new JSONObject(data);
                            String auth_url = job.getString("auth_url");
                            if (isAcceptedScheme(auth_url)) {
                                webView.loadUrl(auth_url);
                            } else {
                                //如果是支付宝，需要先判断是否有支付宝app，再进行跳转操作
                                if(auth_url.startsWith("alipays") && !TongYongFangFa.hasPackage(RenZhengWeb_Activity.this,"com.eg.android.AlipayGphone")) {
                                    final TiShiDialog shiDialog = new TiShiDialog(RenZhengWeb_Activity.this);
                                    shiDialog.ShowDialog("该服务需要经支付宝授权，请确保您的手机上安装有支付宝APP");
                                    shiDialog.setOnGuanBi(new TiShiDialog.GuanBi() {
                                        @Override
                                        public void GuanBi() {
                                            finish();
                                        }
                                    });
                                    return;
                                }
                                // needRedirect is false, so an unparseable or unresolvable URI
                                // returns false, which hides the spinner and shows the error
                                // dialog. The WebView argument is not read inside the method, so
                                // null is passed.
                                if (!shouldOverrideUrlLoadingByAppInternal(null, auth_url, false)) {
                                    avLoadingIndicatorView.hide();
                                    new TiShiDialog(RenZhengWeb_Activity.this).ShowDialog("操作有误，请重试");
                                }

                            }
                        }else {
                            new TiShiDialog(RenZhengWeb_Activity.this).ShowDialog(message);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
