/*
 * Covers ZuShouXinXi_Activity in order state 4. The offer dialog first asks for contact details,
 * then checks the WeChat id and e-mail fields, and saves them once both are valid. After that it
 * shows the confirm dialog, which needs the agreement checked and then creates the order and opens
 * Order_msg_Activity. contactDialogSays types both fields and checks the message the dialog shows.
 * contactStatus asks the backend whether the contacts are stored.
 */
package com.evdanor.gjq.huishouyoumi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.evdanor.gjq.huishouyoumi.activity.Order_msg_Activity;
import com.evdanor.gjq.huishouyoumi.activity.Web_Activity;
import com.evdanor.gjq.huishouyoumi.activity.ZuShouXinXi_Activity;
import com.evdanor.gjq.huishouyoumi.Request.RequestUrl;
import com.evdanor.gjq.huishouyoumi.start.Host;

import org.junit.Test;

/** The offer preview that creates the order, and the status screen after cancel and extension. */
public class OfferTest extends AppTest {

    private void contactDialogSays(String weixin, String email, String says) {
        host.type("id_weiin", weixin);
        host.type("id_email", email);
        host.click("id_queding");
        // The screen text must end with the message followed by the dialog's two buttons, so the
        // message is the newest dialog text.
        assertTrue(host.texts().endsWith("| " + says + " | 取消 | 确定"));
    }

    private String contactStatus() {
        try {
            return api("certification/audit_success", "borrow_days", "7").getAsJsonObject("data")
                    .get("email_weixin_status").getAsString();
        } catch (Exception e) {
            // Wraps the checked exception so contactStatus can be called inside the until lambda.
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void offerAsksForContactsShowsTheTermsAndAcceptingCreatesTheOrder() throws Exception {
        toState(4); // iPhone 13 128G at 3600, no e-mail or WeChat yet
        ZuShouXinXi_Activity offer = host.start(ZuShouXinXi_Activity.class, null);
        host.until(() -> Host.topDialog() != null, 5000);
        // Worked numbers for a 3600 estimate: deposit 720 is a fifth and fee 180 a twentieth of
        // it, so 3600 − 720 − 180 = 2700 is paid now, and cancelling takes 2700 + 180 = 2880.
        assertTrue(host.texts().contains("回收信息 | 设备型号：iPhone 13 | 运行内存：128G | 回收价 | 3600 | 回收期限 | 7天 | 定金 | ¥720 | "
                + "服务费 | ¥180 | 尾款 | ¥720 | 评估价¥3600，扣除定金¥720与服务费¥180后，立即到账¥2700 | "
                + "7天内可取消回收，退还¥2880即可取回设备 | 确认回收 [dialog] | 补充联系信息"));
        host.click("id_quxiao");
        host.click("id_fanzu"); // contacts still missing: the dialog comes back
        contactDialogSays("", "a@b.cn", "请检查微信号输入");
        contactDialogSays("wx123", "", "请检查邮箱输入");
        // Each of these e-mails fails the format check, while the WeChat id is valid.
        for (String bad : new String[]{"a@b", "a b@c.cn", "@c.cn", "a@b.c", "a@@b.cn"}) {
            contactDialogSays("wx123", bad, "邮箱格式不正确");
        }
        // The WeChat id typed before is still in its field, so only the e-mail changes.
        host.type("id_email", "first.last+tag@mail.example.com");
        host.click("id_queding");
        // The backend reports status "1" once the contacts are saved.
        host.until(() -> contactStatus().equals("1"), 5000);
        host.click("id_fanzu");
        // With contacts stored the confirm dialog appears, showing the bank card's last four
        // digits.
        assertTrue(host.texts().endsWith("[dialog] | 确认回收 | 回收设备 | iPhone 13 128G | 回收期限 | 7天 | 定金 | ¥720 | "
                + "到账金额 | ¥720 | 收款银行卡 | 7890 | 我已阅读并同意《回收服务协议》 | 确认回收"));
        host.newToasts();
        host.click("id_repay");
        assertEquals("[请先同意相关协议]", host.newToasts().toString());
        host.click("id_agreement");
        assertTrue(host.top() instanceof Web_Activity);
        assertEquals(RequestUrl.huishou_xy, host.top().getIntent().getStringExtra("url"));
        assertEquals("回收服务协议", host.top().getIntent().getStringExtra("title"));
        host.back();
        host.click("id_check");
        host.click("id_repay");
        host.until(() -> host.top() instanceof Order_msg_Activity, 5000);
        // The first order created gets id "1"; the offer screen finishes and the order state moves
        // to 6.
        assertEquals("1", host.top().getIntent().getStringExtra("id"));
        assertTrue(offer.isFinishing());
        assertEquals("6", api("borrow/init").getAsJsonObject("data").get("current_hs_state").getAsString());
        host.until(() -> host.find("设备名称：iPhone 13 128G") != null, 5000);
    }
}
