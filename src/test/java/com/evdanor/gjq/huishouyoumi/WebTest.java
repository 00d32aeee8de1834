/*
 * Robolectric tests of the in-app web page activity: how it is reached from the Mine tab's help
 * entry, how its title bar and progress bar behave, and how its WebViewClient handles app links,
 * ordinary web links and other apps' schemes. Each test drives the page through the shadow
 * WebView. The client's shouldOverrideUrlLoading stands in for a tapped link, and the chrome
 * client's onProgressChanged stands in for load progress. Results are read back from the shadow's
 * last loaded URL, the activity on top of host, and the intents collected in host.outside.
 */
package com.evdanor.gjq.huishouyoumi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.evdanor.gjq.huishouyoumi.MianFragment.MainTabTwo;
import com.evdanor.gjq.huishouyoumi.Request.RequestUrl;
import com.evdanor.gjq.huishouyoumi.activity.Order_msg_Activity;
import com.evdanor.gjq.huishouyoumi.activity.Web_Activity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class WebTest extends AppTest {

    /**
     * Starts Web_Activity with the two extras it reads, url and title; the first test passes an
     * empty title to check that the title bar is hidden.
     */
    private Web_Activity open(String url, String title) {
        return host.start(Web_Activity.class, new Intent(RuntimeEnvironment.getApplication(), Web_Activity.class)
                .putExtra("url", url).putExtra("title", title));
    }

    private WebView page() {
        // Looked up on whichever activity is on top at the time of the call rather than kept in a
        // field, so each call follows the page currently shown.
        return host.top().findViewById(R.id.id_webview);
    }

    /** The page navigates to url, as a tapped link or a redirect does; true when the app took it. */
    private boolean go(String url) {
        WebViewClient client = shadowOf(page()).getWebViewClient();
        boolean taken = client.shouldOverrideUrlLoading(page(), url);
        // The pause lets any activity or outside intent the link started show up before the caller
        // asserts on it.
        host.settle(300);
        return taken;
    }

    @Test
    public void helpPageFromMineTabShowsTitleLoadsTheUrlAndFollowsProgress() throws Exception {
        host.start(MainTabTwo.class, null);
        host.click("id_three_tab");
        host.click("id_wenti");
        assertTrue(host.top() instanceof Web_Activity);
        assertTrue(host.find("id_tagbar").isShown());
        assertTrue(host.texts().contains("常见问题"));
        assertEquals(RequestUrl.changjianwenti, shadowOf(page()).getLastLoadedUrl());
        ProgressBar bar = host.top().findViewById(R.id.progressBar);
        // Progress below 100 keeps the bar visible and mirrors the value; 100 hides it.
        shadowOf(page()).getWebChromeClient().onProgressChanged(page(), 40);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(40, bar.getProgress());
        shadowOf(page()).getWebChromeClient().onProgressChanged(page(), 100);
        assertEquals(View.GONE, bar.getVisibility());
        host.click("id_fanhui");
        assertTrue(host.top() instanceof MainTabTwo);

        // With an empty title the title bar is hidden, as asserted next.
        open(backend.webBase() + "/campaign", "");
        assertFalse(host.find("id_tagbar").isShown());
    }

    @Test
    public void appLinksCloseThePageOrOpenTheOrder() throws Exception {
        toState(6);
        Web_Activity web = open(RequestUrl.yanqi_xy, "延期服务协议");
        assertTrue(go("hsym://pay/success?from=web")); // no order id: stays
        assertTrue(host.top() == web);
        // With an order_id the pay-success link leaves the page for the order screen and hands the
        // id over as the extra "id".
        assertTrue(go("hsym://pay/success?order_id=1&from=web"));
        assertTrue(host.top() instanceof Order_msg_Activity);
        assertEquals("1", host.top().getIntent().getStringExtra("id"));
        // Waits up to 5000 for the order details to arrive from the backend.
        host.until(() -> host.texts().contains("设备名称：iPhone 13 128G"), 5000);
        host.back();
        // Ordinary https links are still reported as taken, and the app loads them into the same
        // WebView itself.
        assertTrue(go("https://example.com/next"));
        assertEquals("https://example.com/next", shadowOf(page()).getLastLoadedUrl());
        assertTrue(go("hsym://back"));
        assertTrue(web.isFinishing());

        web = open(RequestUrl.yanqi_xy, "延期服务协议");
        Object bridge = shadowOf(page()).getJavascriptInterface("App");
        bridge.getClass().getMethod("backApp").invoke(bridge);
        host.settle(300);
        assertTrue(web.isFinishing());
    }

    @Test
    public void otherSchemesGoToTheirAppOrToTheMarket() {
        open(RequestUrl.yanqi_xy, "延期服务协议");
        Intent qq = new Intent(Intent.ACTION_VIEW, Uri.parse("mqq://im/chat?uin=1"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.chat";
        info.activityInfo.name = "com.example.chat.Main";
        // Only mqq is made resolvable, so it is the one scheme expected to open its app directly.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(qq, info);

        assertTrue(go("mqq://im/chat?uin=1"));
        assertEquals("mqq://im/chat?uin=1", host.outside.get(0).getDataString());
        // An intent: URL whose app does not resolve falls back to the market details page of its
        // package.
        assertTrue(go("intent://open/#Intent;scheme=shopapp;package=com.example.shop;end"));
        assertEquals("market://details?id=com.example.shop", host.outside.get(1).getDataString());
        assertTrue(go("weixin://dl/business/?t=abc")); // no app, no package: nothing opens
        assertEquals(2, host.outside.size());
        // taobao is not registered with the package manager, yet it still yields a BROWSABLE
        // intent, unlike weixin, which opened nothing.
        assertTrue(go("taobao://item.taobao.com/item.htm?id=1"));
        assertEquals("taobao://item.taobao.com/item.htm?id=1", host.outside.get(2).getDataString());
        assertTrue(host.outside.get(2).hasCategory(Intent.CATEGORY_BROWSABLE));
    }
}
