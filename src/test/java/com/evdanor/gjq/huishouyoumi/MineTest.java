/*
 * Tests the Mine tab (WoDeFragment), the message centre and what happens when the backend no
 * longer knows the login. text reads a label, storedToken reads the stored token, close finishes
 * the top screen and waits for the tabs, and mineTab starts the tabs and switches to Mine once the
 * home data is stored. The tests check the entries logged out and logged in, the unread badge, the
 * phone dialogs and web pages, then paging and refreshing of messages, the empty message list, and
 * the expired-login dialog from three places.
 */
package com.evdanor.gjq.huishouyoumi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evdanor.gjq.huishouyoumi.MianFragment.MainTabTwo;
import com.evdanor.gjq.huishouyoumi.Request.RequestUrl;
import com.evdanor.gjq.huishouyoumi.activity.Login_Activity;
import com.evdanor.gjq.huishouyoumi.activity.Order_Lilst_Activity;
import com.evdanor.gjq.huishouyoumi.activity.UserNews_Activity;
import com.evdanor.gjq.huishouyoumi.activity.Web_Activity;
import com.evdanor.gjq.huishouyoumi.start.Host;
import com.evdanor.gjq.huishouyoumi.tools.SharedUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The Mine tab (WoDeFragment), the message centre (UserNews_Activity) and a lost login on these screens. */
public class MineTest extends AppTest {

    private String text(String id) {
        return ((TextView) host.need(id)).getText().toString();
    }

    private String storedToken() {
        return new SharedUtils(RuntimeEnvironment.getApplication(), "token").getData("user_token");
    }

    /** Leaves the screen on top and waits for the tabs to be back. */
    private void close() {
        host.top().finish();
        host.until(() -> host.top() instanceof MainTabTwo, 5000);
    }

    private MainTabTwo mineTab() {
        MainTabTwo tabs = host.start(MainTabTwo.class, null);
        // Waits until the home load has stored the second company phone, since the tests tap the
        // phone numbers by their text.
        host.until(() -> !new SharedUtils(tabs, "company").getData("company_phone2").equals(""), 5000);
        host.click("id_three_tab");
        return tabs;
    }

    @Test
    public void mineEntriesOpenWhatTheyName() throws Exception {
        MainTabTwo tabs = mineTab();
        assertEquals("点击登录", text("id_user_phone"));
        for (String id : new String[]{"id_user_phone", "id_dingdan", "id_xiaoxi"}) {
            host.click(id);
            assertTrue(id, host.top() instanceof Login_Activity);
            close();
        }
        login();
        // Index 0 of the stack is the tabs; pausing and resuming reloads the Mine tab with the new
        // login.
        host.stack.get(0).pause().resume();
        host.until(() -> text("id_user_phone").equals(PHONE) && host.need("id_msg_count").isShown(), 5000);
        // The one unread message is the welcome message; removing "welcome" from the catalog
        // empties the list in the empty-list test.
        assertEquals("1", text("id_msg_count"));
        host.click("id_dingdan");
        assertTrue(host.top() instanceof Order_Lilst_Activity);
        close();
        host.click("id_xiaoxi");
        assertTrue(host.top() instanceof UserNews_Activity);
        host.until(() -> host.find("注册成功") != null, 5000);
        close();
        // Opening the message centre marks the message read, so the badge is hidden after
        // returning.
        host.until(() -> !host.need("id_msg_count").isShown(), 5000);

        // Confirming sends an ACTION_DIAL intent with a tel: URI; the second number is cancelled,
        // so host.outside holds only one intent.
        host.click("400-800-1234");
        assertEquals("要拨打电话 400-800-1234 吗？", text("id_text"));
        host.click("确定");
        Intent dial = host.outside.get(0);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1234", dial.getData().toString());
        host.click("021-60001234");
        host.click("取消");
        assertEquals(1, host.outside.size());

        // Each entry opens Web_Activity with its URL from RequestUrl and its own label as the
        // title.
        String[][] pages = {{"常见问题", RequestUrl.changjianwenti}, {"关于我们", RequestUrl.about_me},
                {"租赁协议", RequestUrl.zulini_xy}};
        for (String[] page : pages) {
            host.click(page[0]);
            assertTrue(host.top() instanceof Web_Activity);
            assertEquals(page[1], host.top().getIntent().getStringExtra("url"));
            assertEquals(page[0], host.top().getIntent().getStringExtra("title"));
            close();
        }
        assertTrue(tabs == host.top());
    }

    @Test
    public void messagesPageRefreshAndSayNoMore() throws Exception {
        login();
        // The ID card is set first, then 15 bank card bindings each add a message; with the
        // welcome message that makes 16. The first page shows 15, loading more adds 1, a further
        // load only toasts that there is no more, and refreshing goes back to 15.
        api("ocr/idcard", "name", "张三", "number", "310101199001010012", "idcard_picture_1", "f", "idcard_picture_2", "b");
        for (int i = 0; i < 15; i++) {
            String unique = api("verify/setBankcard", "phone", PHONE, "card_number", "6222021234567890", "bank_name", "工商银行")
                    .getAsJsonObject("data").get("unique_code").getAsString();
            api("verify/setBankcardConfirm", "code", backend.lastSms(PHONE), "unique_code", unique);
        }
        host.start(MainTabTwo.class, null);
        host.click("id_user_news");
        assertEquals("消息中心", text("id_title"));
        RecyclerView list = (RecyclerView) host.need("id_recyclerview");
        host.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 15, 5000);
        assertTrue(host.find("银行卡绑定成功") != null);
        // Scrolls to the last row before swiping up, so the swipe loads the next page.
        list.scrollToPosition(14);
        host.settle(100);
        host.swipe("refreshLayout", "up");
        host.until(() -> list.getAdapter().getItemCount() == 16, 5000);
        list.scrollToPosition(15);
        host.until(() -> host.find("注册成功") != null, 5000);
        host.newToasts();
        host.swipe("refreshLayout", "up");
        host.until(() -> host.newToasts().contains("没有更多了"), 5000);
        assertEquals(16, list.getAdapter().getItemCount());
        list.scrollToPosition(0);
        host.settle(100);
        host.swipe("refreshLayout", "down");
        host.until(() -> list.getAdapter().getItemCount() == 15, 5000);
        assertEquals(View.GONE, host.need("null_img").getVisibility());
    }

    @Test
    public void emptyMessageListShowsTheEmptyImage() throws Exception {
        // Without the welcome message the new login has no messages at all.
        backend.catalog().remove("welcome");
        login();
        host.start(UserNews_Activity.class, null);
        host.until(() -> host.need("null_img").isShown(), 5000);
        assertEquals(View.GONE, host.need("id_recyclerview").getVisibility());
    }

    @Test
    public void lostLoginShowsTheMessageAndClearsTheStoredLogin() throws Exception {
        login();
        // Resetting the backend drops the login, so the home load gets the expired-login dialog
        // and the stored token is cleared.
        backend.reset();
        host.start(MainTabTwo.class, null);
        host.until(() -> host.find("登录已失效，请重新登录") != null, 5000);
        assertEquals("", storedToken());
        host.click("id_queding");
        // The main button then opens the login screen, showing that the home tab dropped the login
        // too.
        host.click("id_shenhe");
        assertTrue("the home tab forgets the login too", host.top() instanceof Login_Activity);
        close();

        login();
        backend.reset();
        // Same check when the reset is noticed by the Mine tab.
        host.click("id_three_tab");
        host.until(() -> host.find("登录已失效，请重新登录") != null, 5000);
        assertEquals("", storedToken());
        host.click("id_queding");

        login();
        host.stack.get(0).pause().resume();
        host.until(() -> text("id_user_phone").equals(PHONE), 5000);
        backend.reset();
        // Same check when the reset is noticed by the message centre; the dialog stays on top
        // there.
        host.click("id_xiaoxi");
        assertTrue(host.top() instanceof UserNews_Activity);
        host.until(() -> host.find("登录已失效，请重新登录") != null, 5000);
        assertEquals("", storedToken());
        assertTrue(Host.topDialog() != null);
    }
}
