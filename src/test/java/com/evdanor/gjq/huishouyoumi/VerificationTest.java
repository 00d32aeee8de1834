/*
 * Tests the verification item list, JianCeXiangMu_Activity, and each item's screen. items(n,
 * number) completes the first n items through the API, in the order the list requires. statuses()
 * reads verify_choice into a line of valid_status codes, where the expectations use 20 for a done
 * item and 10 for an open one. Each item test completes the earlier items, opens the next one with
 * openNextItem, drives its form through host, and checks statuses afterwards.
 * Global.authRuntimePermissions and RequestUrl.huoti are static values that some tests change.
 */
package com.evdanor.gjq.huishouyoumi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import com.evdanor.gjq.huishouyoumi.GetSheBeiZhiWen.Global;
import com.evdanor.gjq.huishouyoumi.activity.AddBank_Activity;
import com.evdanor.gjq.huishouyoumi.activity.BankCard_Activity;
import com.evdanor.gjq.huishouyoumi.activity.JiBenZiLiao_Activity;
import com.evdanor.gjq.huishouyoumi.activity.JianCeXiangMu_Activity;
import com.evdanor.gjq.huishouyoumi.activity.LivenessNoteActivity;
import com.evdanor.gjq.huishouyoumi.activity.RenZhengWeb_Activity;
import com.evdanor.gjq.huishouyoumi.activity.ShenHeStatus_Activity;
import com.evdanor.gjq.huishouyoumi.activity.ShiMingRenZheng_Activity;
import com.evdanor.gjq.huishouyoumi.activity.XuanZeJinJiLianXiRen_Activity;
import com.evdanor.gjq.huishouyoumi.activity.ZuShouXinXi_Activity;
import com.evdanor.gjq.huishouyoumi.Request.RequestUrl;
import com.evdanor.gjq.huishouyoumi.start.Host;
import com.evdanor.gjq.huishouyoumi.tools.SharedUtils;
import com.google.gson.JsonElement;
import com.sensetime.liveness.motion.MotionLivenessActivity;
import com.sensetime.sample.common.bankcard.BankCardActivity;
import com.sensetime.sample.common.idcard.IdCardActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

/** The verification item list and each item's screen. */
public class VerificationTest extends AppTest {
    /**
     * An ID number whose birth date matches the 1990 fields sent with it; the tests use it where
     * the identity must pass.
     */
    private static final String ADULT = "310101199001010012";

    /** Completes the first n verification items at the backend, as their screens do. */
    private void items(int n, String number) throws Exception {
        // The ID card item is always completed, since the list only accepts the items in order.
        api("ocr/idcard", "name", "张三", "sex", "男", "nation", "汉", "year", "1990", "month", "01", "day", "01",
                "address", "上海市", "number", number, "idcard_picture_1", "a", "idcard_picture_2", "b");
        // The checks are cumulative, so a call with n of 4 also completes items 1 to 3.
        if (n >= 2) {
            api("ocr/livecheck", "livecheck_picture_1", "a");
            api("ocr/liveness_encryfile", "linkness_id", "p1");
        }
        if (n >= 3) {
            api("verify/setbasicinfo", "job_company", "公司", "job_address", "上海市一号", "job_phone", "02112345678",
                    "weixin", "wx123", "email", "a@b.cn", "marry_status", "1");
        }
        if (n >= 4) {
            api("verify/set_emergency_contact", "contacts", "[{\"relation\":\"1\",\"name\":\"李四\",\"phone\":\"13900000001\"},"
                    + "{\"relation\":\"5\",\"name\":\"王五\",\"phone\":\"13900000002\"}]");
        }
        if (n >= 5) {
            // The bank card takes two calls: the first returns unique_code and sends an SMS, and
            // the confirm needs both that code and the SMS text from lastSms.
            String unique = api("verify/setBankcard", "phone", PHONE, "card_number", "6222021234567890")
                    .getAsJsonObject("data").get("unique_code").getAsString();
            api("verify/setBankcardConfirm", "code", backend.lastSms(PHONE), "unique_code", unique);
        }
        if (n >= 6) {
            completeWebItem();
        }
    }

    /** The backend's status of each item, in order, e.g. "20 20 10 10 10 10". */
    private String statuses() throws Exception {
        // Each code is prefixed with a space, and the leading one is trimmed, so six items give
        // "20 20 10 10 10 10".
        StringBuilder b = new StringBuilder();
        for (JsonElement e : api("certification/verify_choice").getAsJsonArray("data")) {
            b.append(' ').append(e.getAsJsonObject().get("valid_status").getAsString());
        }
        return b.toString().trim();
    }

    /** Starts the item list and opens the next item to do, as the user does. */
    private Activity openNextItem() {
        host.start(JianCeXiangMu_Activity.class, null);
        host.until(() -> host.find("运营商认证") != null, 5000);
        // Done items show 已认证, so the first 去认证 belongs to the next item to do.
        host.click("去认证");
        return host.top();
    }

    private String text(int id) {
        return ((TextView) host.top().findViewById(id)).getText().toString();
    }

    /**
     * Same pairing as the scanner demo test: tag, value, tag, value, then the confirm tap.
     */
    private void fill(String... tagValues) {
        for (int i = 0; i < tagValues.length; i += 2) {
            host.type(tagValues[i], tagValues[i + 1]);
        }
        host.click("confirm");
    }

    // ---- the list ----

    @Test
    public void itemListOpensItemsInOrderAndSubmitOpensTheOffer() throws Exception {
        toState(3);
        JianCeXiangMu_Activity list = host.start(JianCeXiangMu_Activity.class, null);
        host.until(() -> host.find("运营商认证") != null, 5000);
        assertTrue(host.texts().contains("实名认证 | 请准备本人二代身份证 | 去认证 | 活体检测 | 去认证 | 基本信息 | 去认证 | "
                + "紧急联系人 | 请填写两位紧急联系人 | 去认证"));
        host.newToasts();
        // Tapping a later item before the first one is done is refused with a toast.
        host.click("去认证#3");
        assertEquals("[请按顺序完成认证]", host.newToasts().toString());
        items(1, ADULT);
        host.swipe("refreshLayout", "down"); // the reload the app allows: the stand-in never reports "11"
        host.until(() -> host.find("已认证") != null, 5000);
        // A done item only answers with a toast and does not reopen its screen.
        host.click("已认证");
        assertEquals("[该项目已检测完成]", host.newToasts().toString());
        host.click("去认证");
        assertTrue(host.top() instanceof LivenessNoteActivity);
        host.back();
        host.click("id_xieyi");
        assertEquals(RequestUrl.shouquan_xy, host.top().getIntent().getStringExtra("url"));
        assertEquals("授权承诺书", ((TextView) host.top().findViewById(R.id.id_title)).getText().toString());
        host.back();
        host.click("id_button");
        // Submitting is refused until the authorisation agreement is ticked.
        assertEquals("[请先同意《授权承诺书》]", host.newToasts().toString());
        host.click("id_check");
        host.click("id_button");
        host.until(() -> Host.topDialog() != null, 5000);
        // With items still open, the submit brings up a dialog naming the first missing one.
        assertTrue(host.texts().endsWith("| 请先完成活体检测 | 确定"));
        host.click("id_queding");
        // The ID card item is sent again along with the rest, completing all six.
        items(6, ADULT);
        host.click("id_button");
        // A successful submit opens the offer screen and finishes the list.
        host.until(() -> host.top() instanceof ZuShouXinXi_Activity, 5000);
        assertEquals("[提交检测成功]", host.newToasts().toString());
        assertTrue(list.isFinishing());
    }

    @Test
    public void submitOpensTheRefusalOrTheManualReviewScreen() throws Exception {
        toState(5); // an ID card under 18: refused
        host.start(JianCeXiangMu_Activity.class, null);
        host.until(() -> host.find("提交检测") != null, 5000);
        host.click("id_check");
        host.click("id_button");
        host.until(() -> host.top() instanceof ShenHeStatus_Activity, 5000);
        assertEquals("shibai", host.top().getIntent().getStringExtra("t"));
        assertTrue(host.texts().contains("申请失败 | 审核失败 | 很抱歉，您的申请未通过审核，请在14天后重新申请 | 返回"));
        host.click("id_fanhui");
        // The 返回 button on the refusal screen leaves no activity on the stack.
        assertTrue(host.stack.isEmpty());

        backend.reset();
        toState(4);
        api("borrow/setchoosendevice", "phone_model", "iPhone 13 Pro", "inner_memory", "256");
        api("verify/setevaluationconfirm", "items_json", "[\"11\",\"21\",\"31\",\"51\"]"); // 5200: over the threshold
        host.start(JianCeXiangMu_Activity.class, null);
        host.until(() -> host.find("提交检测") != null, 5000);
        host.click("id_check");
        host.click("id_button");
        host.until(() -> host.top() instanceof ShenHeStatus_Activity, 5000);
        assertEquals("rengong", host.top().getIntent().getStringExtra("t"));
        assertTrue(host.texts().contains("人工审核 | 审核中 | 您的申请已转入人工审核，请耐心等待 | 返回"));
    }

    /**
     * Sets the static permission flag to false and answers every permission request with a denial;
     * the list then explains why and asks again.
     */
    @Test
    public void callLogPermissionRefusedAsksAgainThenLeadsToSettingsOrCloses() throws Exception {
        toState(3);
        Global.authRuntimePermissions = false;
        host.permissionAnswer = "deny";
        JianCeXiangMu_Activity list = host.start(JianCeXiangMu_Activity.class, null);
        host.until(() -> Host.topDialog() != null, 5000);
        String why = list.getString(R.string.quanxian);
        assertTrue(host.texts().endsWith("[dialog] | 提示 | " + why + " | 确定"));
        host.click("id_queding");
        host.until(() -> Host.topDialog() != null, 5000); // asked again, refused again
        assertFalse(Global.authRuntimePermissions);
        host.permissionAnswer = "grant";
        host.click("id_queding");
        host.until(() -> Global.authRuntimePermissions, 5000); // then the fingerprint permissions
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(list).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(host.texts().endsWith("提交检测"));

        // The call-log permission is revoked and further requests get "never", so on resuming the
        // list offers the app settings instead of asking.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CALL_LOG);
        host.permissionAnswer = "never";
        host.click("id_xieyi");
        host.back(); // the list resumes and asks again
        host.until(() -> host.find("否") != null, 5000);
        assertTrue(host.texts().contains("认证联系人信息，需要获取您的通讯录权限"));
        host.click("是");
        // 是 opens the system details page for this package.
        Intent settings = host.outside.get(host.outside.size() - 1);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + Host.APP, settings.getDataString());
        host.click("id_xieyi");
        host.back();
        host.until(() -> host.find("否") != null, 5000);
        // 否 closes the list.
        host.click("否");
        assertTrue(list.isFinishing());
    }

    // ---- each item's screen ----

    @Test
    public void idCardScansBothSidesAndSubmitOpensTheLivenessCheck() throws Exception {
        toState(3);
        ShiMingRenZheng_Activity idCard = (ShiMingRenZheng_Activity) openNextItem();
        host.click("id_tijiao");
        // Submitting before both sides are scanned brings up a dialog and sends nothing.
        assertTrue(host.texts().endsWith("[dialog] | 提示 | 请先完成扫描 | 确定"));
        host.click("id_queding");
        host.click("id_card_on");
        assertTrue(host.top() instanceof IdCardActivity);
        fill("name", "张三", "sex", "男", "nation", "汉", "birthday", "1990-01-01", "address", "上海市黄浦区", "number", ADULT);
        host.click("id_card_of");
        fill("authority", "上海市公安局", "timelimit", "2015.01.01-2035.01.01");
        assertEquals("张三", text(R.id.id_name));
        assertEquals(ADULT, text(R.id.id_card_num));
        host.type("id_name", "张叁"); // the name as corrected by the user is sent
        host.click("id_tijiao");
        host.until(() -> host.top() instanceof LivenessNoteActivity, 5000);
        assertTrue(idCard.isFinishing());
        // The corrected name is also saved locally under u_name in the token preferences.
        assertEquals("张叁", new SharedUtils(idCard, "token").getData("u_name"));
        assertEquals("张叁", api("verify/getbaseinfo").getAsJsonObject("data").get("real_name").getAsString());
        // Only the first item is done after the ID card.
        assertEquals("20 10 10 10 10 10", statuses());
    }

    @Test
    public void idCardShowsTheScannersErrorsAndTheServersRefusal() throws Exception {
        toState(3);
        Activity idCard = openNextItem();
        // A subset of the scanner codes; each must show its text as a toast on the ID card screen.
        int[][] codes = {{Activity.RESULT_CANCELED, R.string.canceled}, {2, R.string.error_camera},
                {4, R.string.license_file_not_found}, {12, R.string.error_api_key_secret},
                {22, R.string.capability_not_supported}};
        // Drains earlier toasts, so each loop round sees only its own.
        host.newToasts();
        for (int[] code : codes) {
            host.click("id_card_on");
            host.top().setResult(code[0]);
            host.top().finish();
            host.settle(300);
            assertEquals("[" + idCard.getString(code[1]) + "]", host.newToasts().toString());
        }
        host.click("id_card_on");
        // A ten-digit number passes the scanner but the server rejects it, so no item is done.
        fill("name", "张三", "sex", "男", "nation", "汉", "birthday", "1990-01-01", "address", "上海市", "number", "3101011990");
        host.click("id_card_of");
        fill("authority", "上海市公安局", "timelimit", "长期");
        host.click("id_tijiao");
        host.until(() -> Host.topDialog() != null, 5000);
        assertTrue(host.texts().endsWith("| 身份证号码有误 | 确定"));
        assertEquals("10 10 10 10 10 10", statuses());
    }

    @Test
    public void livenessAsksForTheCameraRunsTheCheckAndUploads() throws Exception {
        toState(3);
        items(1, ADULT);
        Activity note = openNextItem();
        // With the camera denied, the start tap only shows the permission error.
        host.permissionAnswer = "deny";
        host.newToasts();
        host.click("start_button");
        assertEquals("[" + note.getString(R.string.txt_error_permission) + "]", host.newToasts().toString());
        host.permissionAnswer = "grant";
        host.click("start_button");
        assertTrue(host.top() instanceof MotionLivenessActivity);
        host.click("done");
        host.until(note::isFinishing, 5000);
        assertEquals("20 20 10 10 10 10", statuses());
    }

    @Test
    public void livenessNeedsBothPermissionsAndSurvivesFewFramesAndAFailedUpload() throws Exception {
        toState(3);
        items(1, ADULT);
        LivenessNoteActivity note = (LivenessNoteActivity) openNextItem();
        host.newToasts();
        // The result handler is called directly with storage granted and camera denied; either
        // denial must block the check.
        note.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        host.settle(300);
        assertEquals("[" + note.getString(R.string.txt_error_permission) + "]", host.newToasts().toString());
        assertTrue(host.top() == note);

        host.click("start_button");
        Activity check = host.top();
        for (String name : new String[]{"motion_1.jpg", "motion_2.jpg"}) { // the check left two frames only
            new FileOutputStream(new File(MotionLivenessActivity.RESULT_PATH, name)).close();
        }
        // The check reports success with the liveness ID, but with only two frames on disk nothing
        // is uploaded.
        check.setResult(Activity.RESULT_OK, new Intent().putExtra("protobufId", "p1"));
        check.finish();
        host.settle(500);
        // The note screen stays, the item stays open and the start button is enabled again for a
        // retry.
        assertTrue(host.top() == note);
        assertEquals("20 10 10 10 10 10", statuses());
        assertTrue(host.find("start_button").isEnabled());

        String huoti = RequestUrl.huoti;
        RequestUrl.huoti = backend.webBase() + "/no-such-page"; // the upload meets a server error
        try {
            host.click("start_button");
            host.click("done");
            host.until(() -> host.newToasts().contains("网络请求错误"), 5000);
        } finally {
            RequestUrl.huoti = huoti;
        }
        // A failed upload shows only the toast, with no dialog, and leaves the note screen open.
        assertTrue(Host.topDialog() == null);
        assertFalse(note.isFinishing());
    }

    @Test
    public void basicInfoShowsTheIdentityAndSendsTheForm() throws Exception {
        toState(3);
        items(2, ADULT);
        JiBenZiLiao_Activity form = (JiBenZiLiao_Activity) openNextItem();
        // The identity fields come from the ID card item and are filled after the screen loads,
        // hence the wait.
        host.until(() -> text(R.id.id_idcard_num).equals(ADULT), 5000);
        assertEquals("张三", text(R.id.id_user_name));
        assertEquals("汉", text(R.id.id_user_family));
        host.newToasts();
        host.click("id_queren");
        // The first check on an empty form is the company name.
        assertEquals("[请正确填写您的公司名称]", host.newToasts().toString());
        host.click("id_hunyuin_lay");
        host.click("离异");
        assertEquals("离异", text(R.id.id_hunyin_text));
        host.click("id_company_address_lay");
        host.click("cancel");
        assertEquals("[已取消]", host.newToasts().toString());
        host.click("id_company_address_lay");
        host.click("ok"); // 北京市 北京市 东城区: the province is dropped
        // The province is dropped when it repeats the city; a different province is kept, as the
        // next selection shows.
        assertEquals("北京市东城区", text(R.id.id_company_address_text));
        host.click("id_company_address_lay");
        host.click("广东省");
        host.click("深圳市");
        host.click("南山区");
        host.click("ok");
        assertEquals("广东省深圳市南山区", text(R.id.id_company_address_text));
        host.type("id_company_name", "某科技公司");
        host.type("id_company_phone", "075512345678");
        host.type("id_company_address_msg", "科技园1号");
        host.type("id_weixin", "wx_zhangsan");
        host.type("id_email", "zhangsan@example");
        host.click("id_queren");
        // An address without a domain suffix is refused.
        assertEquals("[邮箱格式不正确]", host.newToasts().toString());
        host.type("id_email", "zhangsan@example.com");
        host.click("id_queren");
        host.until(form::isFinishing, 5000);
        assertEquals("[保存成功]", host.newToasts().toString());
        assertEquals("20 20 20 10 10 10", statuses());
    }

    @Test
    public void emergencyContactsChecksAndSendsBothContacts() throws Exception {
        toState(3);
        items(3, ADULT);
        XuanZeJinJiLianXiRen_Activity contacts = (XuanZeJinJiLianXiRen_Activity) openNextItem();
        host.newToasts();
        host.click("id_tijiao");
        // The first check on an empty form is the first contact's relation.
        assertEquals("[请选择第一位联系人的关系]", host.newToasts().toString());
        host.click("id_guanxi_lay1");
        host.click("父母");
        host.type("id_name1", "李四");
        host.type("id_phone1", "13900000001");
        host.click("id_guanxi_lay2");
        host.click("同事");
        host.type("id_name2", "王五");
        host.type("id_phone2", "1390000");
        host.click("id_tijiao");
        // A seven-digit number is refused.
        assertEquals("[请正确填写第二位联系人的手机号]", host.newToasts().toString());
        host.type("id_phone2", "13900000002");
        host.click("id_tijiao");
        host.until(contacts::isFinishing, 5000);
        assertEquals("[保存成功]", host.newToasts().toString());
        assertEquals("20 20 20 20 10 10", statuses());
    }

    @Test
    public void bankCardIsScannedConfirmedBySmsAndShownMasked() throws Exception {
        toState(3);
        items(4, ADULT);
        AddBank_Activity add = (AddBank_Activity) openNextItem();
        host.until(() -> host.find("中国银行") != null, 5000);
        // The supported banks are listed with their limits.
        assertTrue(host.texts().contains("工商银行 | 单笔5万元，单日20万元 | 建设银行"));
        assertEquals("张三", text(R.id.id_user_name));
        assertEquals(PHONE, text(R.id.id_shoujihao));
        host.type("id_yinhangkahao", "6230001234567890"); // typed, of no supported bank
        host.click("id_get_code");
        host.until(() -> Host.topDialog() != null, 5000);
        assertTrue(host.texts().endsWith("| 暂不支持该银行卡 | 确定"));
        host.click("id_queding");
        host.click("id_band_card");
        assertTrue(host.top() instanceof BankCardActivity);
        fill("card_number", "6222021234567890", "bank_name", "工商银行", "bank_id", "01020000", "card_name", "牡丹卡",
                "card_type", "借记卡");
        assertEquals("6222021234567890", text(R.id.id_yinhangkahao));
        assertEquals("工商银行", text(R.id.id_bank_name));
        host.newToasts();
        host.click("id_xiayibu");
        // Next step is refused while the code field is empty.
        assertEquals("[请先输入验证码]", host.newToasts().toString());
        host.type("id_code", "000000");
        host.click("id_xiayibu");
        // A typed code is also refused until one has been requested.
        assertEquals("[请先获取验证码]", host.newToasts().toString());
        host.click("id_get_code");
        host.until(() -> add.findViewById(R.id.id_get_code).hasOnClickListeners(), 5000); // back on the reply
        host.click("id_xiayibu");
        host.until(() -> Host.topDialog() != null, 5000);
        // A code that does not match the last SMS comes back as a dialog; the one from lastSms
        // then succeeds.
        assertTrue(host.texts().endsWith("| 验证码错误 | 确定"));
        host.click("id_queding");
        host.type("id_code", backend.lastSms(PHONE));
        host.click("id_xiayibu");
        host.until(add::isFinishing, 5000);
        assertEquals("[添加银行卡成功]", host.newToasts().toString());
        // Five items are done; only the web item remains.
        assertEquals("20 20 20 20 20 10", statuses());
        host.start(BankCard_Activity.class, null);
        // The card list shows the first and last four digits with the middle masked.
        host.until(() -> host.find("6222   ****   ****   7890") != null, 5000);
        assertEquals("工商银行", text(R.id.id_bank_name));

        ActivityController<BankCard_Activity> left = Robolectric.buildActivity(BankCard_Activity.class);
        beforeTheReply(() -> left.setup().pause().stop().destroy()); // back before the card arrives
        host.settle(1000);
        // The destroyed screen still receives the reply and fills the bank name without failing.
        assertEquals("工商银行", ((TextView) left.get().findViewById(R.id.id_bank_name)).getText().toString());
    }

    @Test
    public void webItemOpensItsPageAndIsDoneOnceThePageIsCompleted() throws Exception {
        toState(3);
        items(5, ADULT);
        RenZhengWeb_Activity web = (RenZhengWeb_Activity) openNextItem();
        assertEquals("运营商认证", text(R.id.id_title));
        host.until(() -> shadowOf(host.webView()).getLastLoadedUrl() != null, 5000);
        assertTrue(shadowOf(host.webView()).getLastLoadedUrl().startsWith(backend.webBase() + "/auth/page?"));
        // Following the page's completion link completes the item at the backend, while the screen
        // stays open.
        assertTrue(host.followLink("完成认证").contains("运营商认证已完成"));
        assertEquals("20 20 20 20 20 20", statuses());
        assertFalse(web.isFinishing());
        host.followLink("返回应用"); // hsym://back
        assertTrue(web.isFinishing());
        // Back on the list, which reloads, no item shows 去认证 and the submit button is offered.
        host.until(() -> host.find("去认证") == null, 5000);
        assertNotNull(host.find("提交检测"));
    }
}
