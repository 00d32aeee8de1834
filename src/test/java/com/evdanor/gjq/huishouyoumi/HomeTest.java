/*
 * Drives MainTabTwo and its home fragment through the Host helper and AppTest's backend. text
 * reads a TextView by id. resume pauses and resumes the top activity so the home tab reloads its
 * data. assertIcons compares the tab bar drawables and text colours. The tests cover the
 * logged-out home content, the main button across order states 1 to 6, the campaign button
 * switched in the backend catalog and its signed page URL, the handling of permission refusals,
 * and tab switching with a double back press to exit.
 */
package com.evdanor.gjq.huishouyoumi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdanor.gjq.huishouyoumi.MianFragment.JieKuanFragment;
import com.evdanor.gjq.huishouyoumi.MianFragment.MainTabTwo;
import com.evdanor.gjq.huishouyoumi.MianFragment.WoDeFragment;
import com.evdanor.gjq.huishouyoumi.Request.MD5Utils;
import com.evdanor.gjq.huishouyoumi.Request.NetAbout;
import com.evdanor.gjq.huishouyoumi.activity.Device_choice_Activity;
import com.evdanor.gjq.huishouyoumi.activity.JianCeXiangMu_Activity;
import com.evdanor.gjq.huishouyoumi.activity.Login_Activity;
import com.evdanor.gjq.huishouyoumi.activity.Order_msg_Activity;
import com.evdanor.gjq.huishouyoumi.activity.PingGu_Activity;
import com.evdanor.gjq.huishouyoumi.activity.ShenHeStatus_Activity;
import com.evdanor.gjq.huishouyoumi.activity.Start_Activity;
import com.evdanor.gjq.huishouyoumi.activity.Web_Activity;
import com.evdanor.gjq.huishouyoumi.activity.ZuShouXinXi_Activity;
import com.evdanor.gjq.huishouyoumi.start.Host;
import com.evdanor.gjq.huishouyoumi.tools.SharedUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The home tab (JieKuanFragment) and the two tabs of MainTabTwo. */
public class HomeTest extends AppTest {

    private String text(String id) {
        return ((TextView) host.need(id)).getText().toString();
    }

    /** Lets the tab host go through onPause/onResume, as when the user comes back to the app. */
    private void resume() {
        // The last entry of host.stack is the activity on top; pause() returns it so resume() can
        // be chained.
        host.stack.get(host.stack.size() - 1).pause().resume();
    }

    @Test
    public void homeShowsDeviceNoticesBannerAndPriceLoggedOut() {
        host.start(Start_Activity.class, null);
        // Start_Activity hands over to MainTabTwo; the wait ends once the price label shows the
        // logged-out maximum estimate.
        host.until(() -> host.top() instanceof MainTabTwo && text("id_phone_money").equals("同类设备最高可估¥1200"), 8000);
        // The model label shows the device model of the Robolectric environment.
        assertEquals("设备型号：robolectric", text("id_phone_time"));
        assertEquals("运行内存：4G", text("id_phone_name"));
        ViewGroup marquee = (ViewGroup) host.need("marqueeView");
        assertEquals(3, marquee.getChildCount());
        assertEquals("用户138****5621 回收 iPhone 13 获得¥3600", ((TextView) marquee.getChildAt(0)).getText().toString());
        ViewGroup banner = (ViewGroup) host.need("banner");
        assertEquals(3, banner.getChildCount());
        // Banner images load asynchronously, so the wait covers both the first and the last of the
        // three.
        host.until(() -> ((ImageView) banner.getChildAt(0)).getDrawable() != null
                && ((ImageView) banner.getChildAt(2)).getDrawable() != null, 8000);
        // Loading the home data stores the company phone numbers in the "company" preferences.
        SharedUtils company = new SharedUtils(host.top(), "company");
        assertEquals("400-800-1234", company.getData("company_phone1"));
        assertEquals("021-60001234", company.getData("company_phone2"));
        assertEquals("新人福利", text("btn_activity"));
        assertNull("the app is at the stand-in's version: no update offered", Host.topDialog());
        // While logged out, each of these four entries opens the login screen; back returns to the
        // tabs for the next one.
        for (String id : new String[]{"id_shenhe", "id_qita", "id_user_news", "btn_activity"}) {
            host.click(id);
            assertTrue(id, host.top() instanceof Login_Activity);
            host.back();
        }
    }

    @Test
    public void mainButtonFollowsTheOrderState() throws Exception {
        // opens covers states 1 to 5 only; in state 6 the button leads to a dialog instead.
        // buttons and prices have six entries, indexed by state minus one.
        Class<?>[] opens = {Device_choice_Activity.class, PingGu_Activity.class, JianCeXiangMu_Activity.class,
                ZuShouXinXi_Activity.class, ShenHeStatus_Activity.class};
        String[] buttons = {"回收其他数码产品", "设备估价", "设备换钱", "设备换钱", "设备换钱", "设备换钱"};
        String[] prices = {"同类设备最高可估¥1200", "设备评估价：待评估", "设备评估价：3600", "设备评估价：3600",
                "设备评估价：3600", "设备评估价：3600"};
        for (int n = 1; n <= 6; n++) {
            toState(n);
            // The first state starts the tabs; later states resume the same instance so the home
            // tab reloads for the new order state.
            if (n == 1) {
                host.start(MainTabTwo.class, null);
            } else {
                resume();
            }
            final int i = n - 1;
            // Also waits for a click listener on the button, so the click below acts on the loaded
            // state.
            host.until(() -> host.need("id_shenhe").hasOnClickListeners() && text("id_shenhe").equals(buttons[i])
                    && text("id_phone_money").equals(prices[i]), 5000);
            // The other-products entry is hidden only in state 1.
            assertEquals(n == 1 ? View.GONE : View.VISIBLE, host.need("id_qita").getVisibility());
            if (n >= 2) {
                assertEquals("设备型号：iPhone 13", text("id_phone_time"));
                assertEquals("运行内存：128G", text("id_phone_name"));
            }
            host.click("id_shenhe");
            // In state 6 the dialog's view-order button opens Order_msg_Activity for the order_id
            // that borrow/init reports.
            if (n == 6) {
                host.until(() -> host.find("查看订单") != null, 5000);
                host.click("查看订单");
                host.until(() -> host.top() instanceof Order_msg_Activity, 5000);
                String orderId = api("borrow/init").getAsJsonObject("data").get("order_id").getAsString();
                assertEquals(orderId, host.top().getIntent().getStringExtra("id"));
            } else {
                host.until(() -> opens[i].isInstance(host.top()), 5000);
            }
            if (n == 4) {
                // In state 4 the order data is handed over as a JSON string in the "data" extra.
                assertTrue(host.top().getIntent().getStringExtra("data").contains("\"current_hs_state\":\"4\""));
            }
            if (n == 5) {
                assertEquals("shibai", host.top().getIntent().getStringExtra("t"));
            }
            // Dialogs are dismissed before finishing, so the next state starts from the bare tabs.
            while (Host.topDialog() != null) {
                Host.topDialog().dismiss();
            }
            host.top().finish();
            host.until(() -> host.top() instanceof MainTabTwo, 5000);
        }
        // After state 6 the other-products entry only shows a message that an order is in
        // progress, and the tabs stay on top.
        host.click("id_qita");
        assertEquals("您有一笔回收正在进行中，当前不支持回收其他数码产品", ((TextView) host.need("id_tex")).getText().toString());
        assertTrue(host.top() instanceof MainTabTwo);
    }

    @Test
    public void campaignButtonFollowsTheSwitchAndOpensASignedPage() throws Exception {
        // The campaign switch is off in the catalog before the first load, so the button starts
        // hidden; it is switched on, then login and resume reload it.
        backend.catalog().getAsJsonObject("campaign").addProperty("on_off", false);
        host.start(MainTabTwo.class, null);
        host.until(() -> host.find("id_phone_money") != null && text("id_phone_money").startsWith("同类"), 5000);
        assertEquals(View.GONE, host.need("btn_activity").getVisibility());
        backend.catalog().getAsJsonObject("campaign").addProperty("on_off", true);
        login();
        resume();
        host.until(() -> host.need("btn_activity").getVisibility() == View.VISIBLE, 5000);
        host.click("btn_activity");
        host.until(() -> host.top() instanceof Web_Activity, 5000);
        Uri page = Uri.parse(host.top().getIntent().getStringExtra("url"));
        // Without its query the page URL must be the backend's web base plus the activity page
        // path.
        assertEquals(backend.webBase() + "/activity/index.html", page.buildUpon().clearQuery().build().toString());
        String ts = page.getQueryParameter("timestamp");
        // sign must be the 32-character MD5 of the timestamp followed by NetAbout.apiKey; token
        // must be the login's token.
        assertEquals(MD5Utils.MD5(ts + NetAbout.apiKey, 32), page.getQueryParameter("sign"));
        assertEquals(token, page.getQueryParameter("token"));
        assertEquals("", host.top().getIntent().getStringExtra("title"));
    }

    @Test
    public void permissionRefusalsAskAgainOrOfferTheSettings() {
        // Grants every requested permission except CAMERA, so the camera request is the only one
        // still asked.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A plain denial shows no settings dialog; after the answer switches to grant, the
        // repeated request succeeds and CAMERA becomes granted.
        host.permissionAnswer = "deny";
        MainTabTwo tabs = host.start(MainTabTwo.class, null);
        host.settle(500);
        assertNull(Host.topDialog());
        host.permissionAnswer = "grant";
        host.settle(500);
        assertEquals("a plain refusal is asked again until granted", PackageManager.PERMISSION_GRANTED,
                tabs.checkSelfPermission(Manifest.permission.CAMERA));

        // Revokes CAMERA and refuses it permanently; switching tabs asks again, and this time the
        // settings dialog appears.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        host.permissionAnswer = "never";
        host.click("id_three_tab");
        host.click("id_one_tab");
        host.until(() -> host.find("为保证APP正常运行，需要您授予部分权限，是否前往设置页面设置？") != null, 5000);
        host.click("是");
        // Confirming sends the app-details settings intent for the app's package, recorded in
        // host.outside, and closes the dialog.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, host.outside.get(0).getAction());
        assertEquals("package:" + Host.APP, host.outside.get(0).getData().toString());
        assertNull(Host.topDialog());
        // A second instance gets the same dialog; declining finishes only that instance, not the
        // first tabs.
        MainTabTwo again = host.start(MainTabTwo.class, null);
        host.until(() -> host.find("否") != null, 5000);
        host.click("否");
        assertTrue(again.isFinishing());
        assertFalse(tabs.isFinishing());
    }

    @Test
    public void tabsSwitchFragmentIconsAndColoursAndBackTwiceExits() {
        MainTabTwo tabs = host.start(MainTabTwo.class, null);
        // Two rounds show that returning to the home tab again does not add its notices a second
        // time.
        for (int round = 0; round < 2; round++) {
            host.click("id_three_tab");
            assertTrue(tabs.getSupportFragmentManager().findFragmentById(R.id.layFrame) instanceof WoDeFragment);
            assertIcons(R.drawable.icon_home_nor, R.drawable.icon_my_sel, R.color.texhui, R.color.texhei);
            host.click("id_one_tab");
            assertTrue(tabs.getSupportFragmentManager().findFragmentById(R.id.layFrame) instanceof JieKuanFragment);
            assertIcons(R.drawable.icon_home_sel, R.drawable.icon_my_nor, R.color.texhei, R.color.texhui);
            host.until(() -> host.find("id_phone_money") != null && text("id_phone_money").startsWith("同类"), 5000);
            assertEquals("the notices are not repeated", 3, ((ViewGroup) host.need("marqueeView")).getChildCount());
        }
        // Drains earlier toasts so the next read holds only the one from the back press.
        host.newToasts();
        host.back();
        assertEquals("[再按一次退出]", host.newToasts().toString());
        assertFalse(tabs.isFinishing());
        // A second back press right after the first finishes the tabs.
        host.back();
        assertTrue(tabs.isFinishing());
    }

    /**
     * getCreatedFromResId, from Robolectric's drawable shadow, gives the resource id a drawable
     * was built from, which tells the selected and normal icons apart.
     */
    private void assertIcons(int homeIcon, int myIcon, int homeColour, int myColour) {
        assertEquals(homeIcon, shadowOf(((ImageView) host.need("id_wage_img")).getDrawable()).getCreatedFromResId());
        assertEquals(myIcon, shadowOf(((ImageView) host.need("id_mt_img")).getDrawable()).getCreatedFromResId());
        assertEquals(host.top().getColor(homeColour), ((TextView) host.need("wage_tex")).getCurrentTextColor());
        assertEquals(host.top().getColor(myColour), ((TextView) host.need("id_my_text")).getCurrentTextColor());
    }
}
