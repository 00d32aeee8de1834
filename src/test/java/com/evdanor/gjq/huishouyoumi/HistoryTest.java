/*
 * Exercises the order-history screen (Order_Lilst_Activity) against the backend that AppTest
 * provides. finishedOrders builds orders through API calls, rows reads the item count of the
 * visible recycler list, and pull swipes until that count is reached. The tests check three
 * things: the Mine tab opens the history with the current order and rows that open their own
 * order, loading more and refreshing keep the expected row counts without duplicates, and an
 * account with no orders shows only the empty image.
 */
package com.evdanor.gjq.huishouyoumi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evdanor.gjq.huishouyoumi.MianFragment.MainTabTwo;
import com.evdanor.gjq.huishouyoumi.activity.Order_Lilst_Activity;
import com.evdanor.gjq.huishouyoumi.activity.Order_msg_Activity;
import com.google.gson.JsonObject;

import org.junit.Test;

public class HistoryTest extends AppTest {

    /** Order 1..n are cancelled by bank card (so in the history); order n+1 is the current one. */
    private void finishedOrders(int n) throws Exception {
        // Starts from state 6 via toState. Each pass saves a type-10 repayment for borrow id i,
        // then repeats the device, evaluation, apply and save calls to open the next order. Ids
        // therefore run 1..n, and the open one is n+1: with n = 2 the current order is id 3.
        toState(6);
        for (int i = 1; i <= n; i++) {
            api("repay/save", "borrow_id", "" + i, "repay_type", "10");
            api("borrow/setchoosendevice", "phone_model", "iPhone 13", "inner_memory", "128");
            api("verify/setevaluationconfirm", "items_json", "[\"11\",\"21\",\"31\",\"51\"]");
            api("certification/submit_apply", "sn", "");
            api("borrow/save");
        }
    }

    private int rows() {
        RecyclerView list = host.top().findViewById(R.id.id_recyclerview);
        // Gives -1 while no adapter is set, so a wait for 0 rows cannot pass before the list is
        // bound.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    @Test
    public void mineTabOpensHistoryWithCurrentOrderAndRowsThatOpenTheirOrder() throws Exception {
        finishedOrders(2);
        // Moves the backend clock ten days ahead so the current order is past its due date; the
        // expected row below ends with three days overdue.
        backend.catalog().addProperty("clock_offset_days", 10);
        JsonObject data = api("user/recoveryhistory", "page", "1").getAsJsonObject("data");
        JsonObject cur = data.getAsJsonObject("current_borrow");
        // History rows come newest first, so with two finished orders index 1 is order 1; the
        // detail screen opened from it must carry id "1".
        String oldest = data.getAsJsonObject("history_borrow").getAsJsonArray("data").get(1).getAsJsonObject()
                .get("sn").getAsString();
        host.start(MainTabTwo.class, null);
        host.click("id_three_tab");
        host.click("id_dingdan");
        // Waits for the header that counts two history entries, matching finishedOrders(2).
        host.until(() -> host.texts().contains("历史记录共2笔"), 5000);
        String t = host.texts();
        assertTrue(t, t.contains("订单编号：" + cur.get("sn").getAsString() + " | 到期日："
                + cur.get("expect_repay_time").getAsString() + " | 逾期3天"));
        assertTrue(t, t.contains("订单编号：" + oldest + " | ") && t.contains("订单已取消"));

        host.click("订单编号：" + oldest);
        assertTrue(host.top() instanceof Order_msg_Activity);
        assertEquals("1", host.top().getIntent().getStringExtra("id"));
        host.until(() -> host.texts().contains("订单已取消"), 5000);
        host.back();
        // The current-order entry opens order 3, the one left open after two finished orders.
        host.click("id_now_jilu");
        assertEquals("3", host.top().getIntent().getStringExtra("id"));
    }

    private void pull(String direction, int rows) {
        // At most five swipes, stopping as soon as the count matches; the assert after the loop
        // reports the count if it was never reached.
        for (int i = 0; i < 5 && rows() != rows; i++) {
            host.swipe("refreshLayout", direction); // scrolls to the end of the list first
            // Loading more (up) is given 1.5 s to settle and a refresh (down) 2.5 s.
            host.settle(direction.equals("up") ? 1500 : 2500);
        }
        assertEquals(rows, rows());
    }

    @Test
    public void loadMoreAppendsThePageRefreshAndReturningStartOverWithoutDuplicates() throws Exception {
        finishedOrders(11);
        Order_Lilst_Activity list = host.start(Order_Lilst_Activity.class, null);
        host.until(() -> rows() == 11, 5000); // count row and the first 10
        // With 11 finished orders: loading more adds the 11th order (12 rows), refreshing drops
        // back to the first page (11), and loading more again gives 12.
        pull("up", 12);
        pull("down", 11);
        pull("up", 12);
        host.click("id_now_jilu");
        host.back();
        // Coming back from the current order must reload the first page, not append to it, so the
        // count returns to 11.
        assertTrue(host.top() == list);
        host.settle(1000);
        assertEquals(11, rows());
    }

    @Test
    public void noOrdersShowsTheEmptyImageOnly() throws Exception {
        login();
        host.start(Order_Lilst_Activity.class, null);
        host.until(() -> rows() == 0, 5000);
        assertEquals(View.VISIBLE, host.find("null_img").getVisibility());
        assertFalse(host.find("id_recyclerview").isShown());
        assertFalse(host.find("id_now_jilu").isShown());
    }
}
