/*
 * Exercises the order details screen against the backend reached through api(), driving the app
 * through host. Each test first calls toState(6) and then opens Order_msg_Activity, either
 * directly through openOrder or from the home tab. It then waits for "订单进度 | ", the text that
 * shows the details have loaded. order() and topStatus() re-read order 1 from borrow/read, so
 * assertions check what the backend stored and not only what the screen shows. PaidPayTask
 * replaces PayTask.payV2 only in the test whose @Config names it; the other tests expect the
 * payment paths to end in the 支付失败 toast.
 */
package com.evdanor.gjq.huishouyoumi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.evdanor.gjq.huishouyoumi.MianFragment.MainTabTwo;
import com.evdanor.gjq.huishouyoumi.Request.RequestUrl;
import com.evdanor.gjq.huishouyoumi.activity.Order_msg_Activity;
import com.evdanor.gjq.huishouyoumi.activity.ShenHeStatus_Activity;
import com.evdanor.gjq.huishouyoumi.activity.Web_Activity;
import com.evdanor.gjq.huishouyoumi.activity.ZhiFuBaoCeShi_Activity;
import com.evdanor.gjq.huishouyoumi.start.Host;
import com.evdanor.gjq.huishouyoumi.tools.SharedUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.util.HashMap;
import java.util.Map;

public class OrderTest extends AppTest {

    /** Test-only payment answer: the user paid. */
    @Implements(PayTask.class)
    public static class PaidPayTask {
        @Implementation
        public Map<String, String> payV2(String orderInfo, boolean showLoading) {
            Map<String, String> r = new HashMap<>();
            // "9000" is the status under which the paid test expects the 支付成功 toast and the
            // backend confirmation of both the extension and the cancel.
            r.put("resultStatus", "9000");
            r.put("result", "{}");
            return r;
        }
    }

    /**
     * Reads order 1 fresh on every call and returns its data object. Any failure is rethrown as
     * IllegalStateException, so callers, including the lambdas passed to host.until, need no
     * throws clause.
     */
    private JsonObject order() {
        try {
            return api("borrow/read", "id", "1").getAsJsonObject("data");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String topStatus() {
        // Takes the first entry of borrow_track as the order's current step; the cancel tests
        // compare it with "40".
        return order().getAsJsonArray("borrow_track").get(0).getAsJsonObject().get("status").getAsString();
    }

    /** Starts the order screen as the home screen's "order in progress" dialog does, and waits for its details. */
    private Order_msg_Activity openOrder() {
        // The extra id "1" matches the order that order() reads, so the screen and the backend
        // checks look at the same order.
        Order_msg_Activity a = host.start(Order_msg_Activity.class,
                new Intent().setClassName(Host.APP, Order_msg_Activity.class.getName()).putExtra("id", "1"));
        host.until(() -> host.texts().contains("订单进度 | "), 5000);
        return a;
    }

    /** The colour of the dashed line drawn beside the given row of the order's timeline. */
    private int lineColour(int row) {
        // Resolved against whatever activity is on top, so the order screen must be showing and
        // the row must be a laid-out child of the timeline.
        RecyclerView timeline = host.top().findViewById(R.id.id_recyclerview);
        Canvas canvas = new Canvas();
        // Draws only the row's dashed view onto an empty canvas, so the first line recorded by the
        // canvas shadow belongs to that view.
        timeline.getChildAt(row).findViewById(R.id.id_xuxian).draw(canvas);
        return ((ShadowLegacyCanvas) Shadow.extract(canvas)).getDrawnLine(0).paint.getColor();
    }

    private void waitFor(String text) {
        host.until(() -> host.texts().contains(text), 5000);
    }

    @Test
    public void homeOpensTheOrderWithDetailsTimelineAndItsButtons() throws Exception {
        // due_date is read before any screen opens, so the expected texts below can be built from
        // the same value the screen shows.
        toState(6);
        String due = order().get("due_date").getAsString();
        host.start(MainTabTwo.class, null);
        // Two taps reach the order screen from the home tab, through the dialog that opens it.
        host.click("id_shenhe");
        host.click("id_mnessage");
        assertTrue(host.top() instanceof Order_msg_Activity);
        waitFor("订单进度 | ");
        String t = host.texts();
        assertTrue(t, t.contains("请于" + due + "前取消订单或寄出设备 | 设备名称：iPhone 13 128G | 回收价 | ¥3600 | 回收期限 | 7天内 | 到期日 | " + due));
        // Before shipping, the screen offers cancel, extension and shipping info, and the
        // logistics query stays hidden.
        assertTrue(t, t.contains("回收款已打款") && t.contains("取消订单 | 申请延期 | 寄送信息 | 合同已签署") && t.contains("查看合同"));
        assertFalse(t, t.contains("查询物流"));
        assertEquals(0xff999999, lineColour(0)); // the current step's line is darker than the others
        assertEquals(0xffcccccc, lineColour(1));

        host.click("id_hetong");
        waitFor("查看合同");
        // The contract URL is built from the web base, order id 1 and the current login token.
        assertEquals(backend.webBase() + "/contract/1?token=" + token, host.top().getIntent().getStringExtra("url"));
        // shipped meanwhile (the waybill is entered elsewhere): back on the order only the logistics page is offered
        api("borrow/setsforderid", "borrow_id", "1", "sf_order_id", "SF123456789012");
        // Returning to the order screen must reload it; 设备已寄出 only appears if the reload picked up
        // the waybill set through the API.
        host.back();
        waitFor("设备已寄出");
        t = host.texts();
        assertTrue(t, t.contains("| 查询物流 |") && !t.contains("| 取消订单 |") && !t.contains("| 申请延期 |"));
        host.click("id_youji_chaxun");
        assertTrue(host.top() instanceof Web_Activity);
        // The logistics URL is RequestUrl.kuaidi followed directly by the order id and the token.
        assertEquals(RequestUrl.kuaidi + "borrow_id=1&token=" + token, host.top().getIntent().getStringExtra("url"));
        assertTrue(host.texts().contains("查询物流"));
    }

    @Test
    public void cancelByBankCardEndsTheOrderAndShowsTheCancelScreen() throws Exception {
        toState(6);
        openOrder();
        host.click("id_repay_money");
        waitFor("确认还款");
        String t = host.texts();
        // The due amount of 2880 plus the 720 deposit makes up the 3600 recovery price shown on
        // the details screen.
        assertTrue(t, t.contains("应还金额 | ¥2880 | 定金 | ¥720 | 服务费 | ¥180 | 逾期费用 | ¥36/天 | 滞纳金 | ¥0 | 合计 | ¥2880"));
        assertTrue(t, t.contains("银行卡支付 | 工商银行(尾号7890)"));
        host.click("id_repay_check1");
        host.click("id_huankuaun");
        host.until(() -> host.top() instanceof ShenHeStatus_Activity, 5000);
        assertTrue(host.texts().contains("取消中"));
        // The backend records the cancel before the screen is left, so the current step is already
        // "40".
        assertEquals("40", topStatus());
        host.back();
        waitFor("订单已取消");
        // Once the order is cancelled, the due-date row and the hint are hidden.
        assertFalse(host.find("id_end_time_lay").isShown());
        assertFalse(host.find("id_tishi").isShown());
    }

    @Test
    public void extendByBankCardNeedsTheAgreementAndMovesTheDueDate() throws Exception {
        toState(6);
        String due = order().get("due_date").getAsString();
        openOrder();
        host.click("id_borrow_again");
        waitFor("确认延期");
        assertTrue(host.texts().contains("应付金额 | ¥360 | 延期服务费 | ¥360"));
        host.click("id_repay");
        // Without the agreement box ticked, only the toast appears and no payment is made.
        assertEquals("[请先同意《延期服务协议》]", host.newToasts().toString());
        host.click("id_agreement");
        assertEquals(RequestUrl.yanqi_xy, host.top().getIntent().getStringExtra("url"));
        assertTrue(host.texts().contains("延期服务协议"));
        host.back();
        host.click("id_check");
        host.click("id_repay_check1");
        host.click("id_repay");
        host.until(() -> host.top() instanceof ShenHeStatus_Activity, 5000);
        String moved = order().get("due_date").getAsString();
        // The new due date is exactly seven days after the old one; LocalDate handles month and
        // year ends in the expected value.
        assertEquals(java.time.LocalDate.parse(due).plusDays(7).toString(), moved);
        assertTrue(host.texts(), host.texts().contains("延期中 | " + moved + " | 延期申请中，请耐心等待"));
    }

    @Test
    public void unpaidAlipayShowsPaymentFailedAndChangesNothing() throws Exception {
        toState(6);
        // A snapshot of the whole order JSON, compared at the end to prove that neither failed
        // payment changed anything.
        String before = order().toString();
        openOrder();
        host.click("id_repay_money");
        host.click("id_huankuaun"); // the second type, preselected
        // Without PaidPayTask, payV2 gives no success status, so the cancel reports 支付失败.
        host.until(() -> host.newToasts().contains("支付失败"), 5000);
        // The extension is tried the same way; without id_repay_check1 it also goes through Alipay
        // and fails.
        host.click("id_borrow_again");
        host.click("id_check");
        host.click("id_repay");
        host.until(() -> host.newToasts().contains("支付失败"), 5000);
        assertTrue(host.top() instanceof Order_msg_Activity);
        assertEquals(before, order().toString());

        // The payment test screen's start(orderInfo) goes through the same SDK call and reports
        // the same failure.
        ZhiFuBaoCeShi_Activity test = host.start(ZhiFuBaoCeShi_Activity.class, null);
        test.start("app_id=1&out_trade_no=T1&total_amount=0.01");
        host.until(() -> host.newToasts().contains("支付失败"), 5000);
    }

    @Test
    @Config(shadows = PaidPayTask.class)
    public void paidAlipayConfirmsTheExtensionOrTheCancelAtTheBackend() throws Exception {
        toState(6);
        String due = order().get("due_date").getAsString();
        openOrder();
        host.click("id_borrow_again");
        host.click("id_check");
        host.click("id_repay");
        // With PaidPayTask active, the extension payment succeeds and the status screen opens at
        // once; the backend's due date changes shortly after.
        host.until(() -> host.top() instanceof ShenHeStatus_Activity, 5000);
        assertTrue(host.texts().contains("延期中"));
        host.until(() -> !due.equals(order().get("due_date").getAsString()), 5000); // repay/realextend
        host.back();
        host.click("id_repay_money");
        host.click("id_huankuaun");
        // The cancel paid through Alipay is confirmed the same way: the status screen shows 取消中
        // and the backend's current step becomes "40".
        host.until(() -> host.top() instanceof ShenHeStatus_Activity && host.texts().contains("取消中"), 5000);
        host.until(() -> topStatus().equals("40"), 5000); // repay/realcancel
        assertTrue(host.newToasts().contains("支付成功"));

        // The payment test screen also reports success under the shadow.
        host.start(ZhiFuBaoCeShi_Activity.class, null).start("app_id=1&out_trade_no=T1&total_amount=0.01");
        host.until(() -> host.newToasts().contains("支付成功"), 5000);
    }

    @Test
    public void shippingInfoDialsAServicePhoneOnlyAfterConfirmation() throws Exception {
        toState(6);
        String due = order().get("due_date").getAsString();
        openOrder();
        host.click("id_youji");
        waitFor("验收通过后");
        // The tail payment of about 720 equals the deposit listed on the cancel screen.
        assertTrue(host.texts(), host.texts().contains("400-800-1234 | 021-60001234 | 到期时间 | " + due
                + " | 验收通过后，您将立即获得尾款约720元"));
        host.click("id_phone2");
        assertTrue(host.texts().contains("要拨打电话 021-60001234 吗？"));
        // host.outside collects intents that leave the app; it stays empty until the call is
        // confirmed.
        assertTrue(host.outside.isEmpty());
        host.click("id_queding");
        // Confirming sends ACTION_DIAL, which opens the dialer with the number and does not call
        // it directly.
        assertEquals(Intent.ACTION_DIAL, host.outside.get(0).getAction());
        assertEquals("tel:021-60001234", host.outside.get(0).getDataString());
    }

    @Test
    public void refusedActionsShowTheServerMessageAndALostLoginClearsTheStoredLogin() throws Exception {
        toState(6);
        openOrder();
        api("borrow/setsforderid", "borrow_id", "1", "sf_order_id", "SF123456789012"); // shipped meanwhile
        host.click("id_repay_money");
        // Each refused action shows the server's message in a dialog, which must be closed before
        // the next tap.
        waitFor("该订单当前无法取消");
        host.click("id_queding");
        host.click("id_borrow_again");
        waitFor("该订单不能延期");
        host.click("id_queding");

        // The old token is kept so that it can be put back after the new login, leaving the app
        // with a token the backend no longer accepts.
        String mine = token;
        login(); // the same phone logs in on another device
        SharedUtils prefs = new SharedUtils(host.top(), "token");
        prefs.setData("user_token", mine);
        host.click("id_youji");
        waitFor("登录已失效，请重新登录");
        // On the lost-login reply the app clears both the token and the phone number from the
        // token preferences.
        assertEquals("", prefs.getData("user_token"));
        assertEquals("", prefs.getData("u_phone"));
        // The dialog on top has no id_daoqi_time view, so the shipping info dialog was not opened.
        assertNull(Host.topDialog().findViewById(R.id.id_daoqi_time));
    }
}
