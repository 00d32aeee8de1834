/*
 * Walks the trade-in flow: Device_choice_Activity lists the categories, XuanZeXingHao_Activity
 * picks and sends a model, and PingGu_Activity sends the evaluation answers. After each step,
 * init() reads borrow/init to check current_hs_state and the stored model and price. The state
 * goes from "1" after login, to "2" once a model is sent, to "3" once the evaluation is sent. The
 * refusal test starts from state 6 and expects the server's dialog and, after a token is spoiled,
 * the lost-login handling.
 */
package com.evdanor.gjq.huishouyoumi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.widget.ImageView;

import com.evdanor.gjq.huishouyoumi.MianFragment.MainTabTwo;
import com.evdanor.gjq.huishouyoumi.activity.Device_choice_Activity;
import com.evdanor.gjq.huishouyoumi.activity.PingGu_Activity;
import com.evdanor.gjq.huishouyoumi.activity.XuanZeXingHao_Activity;
import com.evdanor.gjq.huishouyoumi.start.Host;
import com.evdanor.gjq.huishouyoumi.tools.SharedUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The trade-in: device category, model, evaluation. */
public class TradeInTest extends AppTest {

    private JsonObject init() throws Exception {
        return api("borrow/init", "device_model", "x", "device_ram", "4").getAsJsonObject("data");
    }

    @Test
    public void deviceChoiceShowsFiveCategoriesAndOpensTheModelChoice() throws Exception {
        login();
        ActivityController<Device_choice_Activity> early = Robolectric.buildActivity(Device_choice_Activity.class);
        // beforeTheReply runs the tap before the category list has arrived; the screen must
        // neither crash nor finish.
        beforeTheReply(() -> early.setup().get().findViewById(R.id.id_item1).performClick()); // tapped before loading
        assertFalse(early.get().isFinishing());
        // The early screen is torn down so it cannot react to the later reply.
        early.pause().stop().destroy();
        Device_choice_Activity choice = host.start(Device_choice_Activity.class, null);
        // The fifth category's text marks the list as loaded; its image is loaded separately,
        // hence the second wait.
        host.until(() -> host.find("游戏机") != null, 5000);
        assertTrue(host.texts().endsWith("手机 | 平板 | 笔记本 | 智能手表 | 游戏机"));
        ImageView fifth = choice.findViewById(R.id.id_item5);
        host.until(() -> fifth.getDrawable() != null, 5000);
        host.click("id_item3");
        assertTrue(host.top() instanceof XuanZeXingHao_Activity);
        // The third category passes id "3" and the category data, which includes 智能手表, to the
        // model screen.
        assertEquals("3", host.top().getIntent().getStringExtra("id"));
        assertTrue(host.top().getIntent().getStringExtra("data").contains("智能手表"));
        assertTrue(choice.isFinishing());
    }

    @Test
    public void modelChoiceSendsTheModelAndTheHomeTabShowsState2() throws Exception {
        login();
        host.start(Device_choice_Activity.class, null);
        host.until(() -> host.find("游戏机") != null, 5000);
        host.click("id_item1");
        XuanZeXingHao_Activity models = (XuanZeXingHao_Activity) host.top();
        TabLayout tabs = models.findViewById(R.id.tab_layout);
        assertEquals(5, tabs.getTabCount());
        // The first tab, 手机, is selected when the screen opens, and its brands and models load
        // without a tap.
        assertEquals("手机", tabs.getTabAt(tabs.getSelectedTabPosition()).getText());
        host.until(() -> host.find("iPhone 13 Pro × 256G") != null, 5000);
        assertTrue(host.texts().contains("苹果 | 华为 | 小米 | iPhone 13 × 128G"));
        // The fifth tab loads its own brands and models; the last entry is the confirm button.
        tabs.getTabAt(4).select();
        host.until(() -> host.find("Switch OLED × 64G") != null, 5000);
        assertTrue(host.texts().contains("任天堂 | 索尼 | Switch OLED × 64G | 确定"));
        tabs.getTabAt(0).select();
        host.until(() -> host.find("小米") != null, 5000);
        // Picking a brand reloads the model list with that brand's models only, so no iPhone
        // remains.
        host.click("华为");
        host.until(() -> host.find("P40 × 128G") != null, 5000);
        assertFalse(host.texts().contains("iPhone"));
        // Drains earlier toasts, so the next check sees only the one from this tap.
        host.newToasts();
        host.click("id_queding");
        assertEquals("[请先选择设备型号]", host.newToasts().toString());
        // Confirming without a model sends nothing, so the state stays "1".
        assertEquals("1", init().get("current_hs_state").getAsString());
        host.click("P40 × 128G");
        host.click("id_queding");
        host.until(models::isFinishing, 5000);
        JsonObject init = init();
        assertEquals("2", init.get("current_hs_state").getAsString());
        assertEquals("P40", init.get("device_model").getAsString());
        host.start(MainTabTwo.class, null);
        host.until(() -> host.find("设备估价") != null, 5000);
        assertNotNull(host.find("设备评估价：待评估"));
    }

    @Test
    public void modelChoiceShowsTheServersRefusalAndALostLogin() throws Exception {
        // From state 6 the server refuses a new trade-in; its message comes in a dialog and the
        // model screen stays open.
        toState(6);
        host.start(Device_choice_Activity.class, null);
        host.until(() -> host.find("游戏机") != null, 5000);
        host.click("id_item2");
        host.until(() -> host.find("iPad Air 4 × 64G") != null, 5000);
        host.click("iPad Air 4 × 64G");
        host.click("id_queding");
        host.until(() -> Host.topDialog() != null, 5000);
        assertTrue(host.texts().endsWith("[dialog] | 提示 | 您有一笔回收正在进行中 | 确定"));
        assertFalse(host.top().isFinishing());
        host.click("id_queding");
        // A stale token makes the next request, loading the 华为 models, hit the lost-login reply,
        // which clears the stored token.
        new SharedUtils(host.top(), "token").setData("user_token", "stale");
        host.click("华为");
        host.until(() -> Host.topDialog() != null, 5000);
        assertTrue(host.texts().contains("登录已失效，请重新登录"));
        assertEquals("", new SharedUtils(host.top(), "token").getData("user_token"));
    }

    @Test
    public void evaluationSendsTheAnswersAndTheHomeTabShowsThePrice() throws Exception {
        toState(2);
        host.start(PingGu_Activity.class, null);
        host.until(() -> host.find("完美无划痕") != null, 5000);
        assertTrue(host.texts().contains("1 | 机身外观 | 完美无划痕 | 轻微划痕 | 明显磕碰 | 2 | 屏幕显示"));
        host.click("完美无划痕");
        host.click("轻微划痕");      // single choice: replaces 完美无划痕
        host.click("显示正常");
        host.click("无拆修");
        host.swipe("id_recyclerview", "up");
        host.click("配件齐全");
        host.click("立即估价");      // group 5 answered, so all counted groups are done
        host.until(() -> host.top() instanceof MainTabTwo, 5000);
        assertEquals("3", init().get("current_hs_state").getAsString());
        // 3600 × 0.95 = 3420; the home tab then shows the same figure.
        assertEquals("3420", init().get("evaluation_price").getAsString()); // 3600 less 5%
        host.until(() -> host.find("设备评估价：3420") != null, 5000);

        // The backend is reset and brought back to state 2 so the second evaluation starts with
        // nothing stored.
        backend.reset();
        toState(2);
        host.start(PingGu_Activity.class, null);
        host.until(() -> host.find("完美无划痕") != null, 5000);
        host.click("完美无划痕");
        host.click("显示正常");
        host.swipe("id_recyclerview", "up");
        host.click("扬声器无声");
        host.click("缺少充电器");
        host.click("缺少包装盒");
        host.click("缺少包装盒");    // multiple choice: toggles off again
        host.click("立即估价");      // 维修情况 unanswered: answers of other groups don't stand in for it
        assertTrue(host.texts().endsWith("[dialog] | 提示 | 请完成所有选择项 | 确定"));
        assertEquals("2", init().get("current_hs_state").getAsString());
        host.click("id_queding");
        // Swiping down brings the 维修情况 group back into view; its option is then answered and the
        // list swiped up again to reach the button.
        host.swipe("id_recyclerview", "down");
        host.click("更换过屏幕");
        host.swipe("id_recyclerview", "up");
        host.click("立即估价");
        host.until(() -> host.top() instanceof MainTabTwo, 5000);
        // 3600 × (1 − 0.18) = 2952; the multiple-choice option toggled off counts for nothing.
        assertEquals("2952", init().get("evaluation_price").getAsString()); // 3600 less 5+10+3 %
    }
}
