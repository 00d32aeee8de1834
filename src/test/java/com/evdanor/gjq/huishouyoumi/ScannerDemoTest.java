/*
 * Drives the OCR and liveness demo screens. host fills the scanner activities' fields and taps
 * "confirm", or makes the scanner finish with a result code as the SDK does on an error. CODES
 * pairs each code with the string resource the demos are expected to show. Both
 * errorCodesShowTheirTexts and the liveness test loop over CODES, so a pair added there is checked
 * on all three demo screens. deniedCameraShowsTheCameraErrorWithoutScanning checks that a refused
 * camera permission keeps the scanner from opening.
 */
package com.evdanor.gjq.huishouyoumi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.evdanor.gjq.huishouyoumi.ocr.MainActivity;
import com.evdanor.gjq.huishouyoumi.ocr.bankcard.BankccActivity;
import com.evdanor.gjq.huishouyoumi.ocr.idcard.IDCardActivity;
import com.sensetime.liveness.motion.MotionLivenessActivity;
import com.sensetime.sample.common.bankcard.BankCardActivity;
import com.sensetime.sample.common.idcard.IdCardActivity;

import org.junit.Test;

public class ScannerDemoTest extends AppTest {
    /** The scanner SDK's result codes and the text each one shows. */
    private static final int[][] CODES = {{Activity.RESULT_CANCELED, R.string.canceled}, {2, R.string.error_camera},
            {3, R.string.error_camera}, {4, R.string.license_file_not_found}, {5, R.string.error_wrong_state},
            {6, R.string.license_expire}, {7, R.string.error_package_name}, {8, R.string.license_invalid},
            {9, R.string.timeout}, {10, R.string.model_fail}, {11, R.string.model_not_found},
            {12, R.string.error_api_key_secret}, {13, R.string.model_expire}, {14, R.string.error_server},
            {20, R.string.network_timeout}, {21, R.string.invalid_arguments}, {22, R.string.capability_not_supported}};

    /** The scanner screen on top ends with the given result code, as the SDK does on an error. */
    private void scannerEnds(Class<?> scanner, int code) {
        // Fails at once if the tap opened a different screen than the expected scanner.
        Activity s = host.top();
        assertEquals(scanner, s.getClass());
        s.setResult(code);
        s.finish();
        // The settle lets the calling screen receive the result and update its tips before the
        // caller asserts.
        host.settle(300);
    }

    private void fill(String... tagValue) {
        // The arguments are alternating tag and value pairs; an odd count fails on the last tag
        // with an index error.
        for (int i = 0; i < tagValue.length; i += 2) {
            host.type(tagValue[i], tagValue[i + 1]);
        }
        host.click("confirm");
    }

    /** Each error code shows its text in the tips; an unknown code leaves the tip as it was. */
    private void errorCodesShowTheirTexts(String scanButton, Class<?> scanner, String tipsId) {
        // Each round opens the scanner again, because scannerEnds finishes it.
        for (int[] c : CODES) {
            host.click(scanButton);
            scannerEnds(scanner, c[0]);
            TextView tips = (TextView) host.find(tipsId);
            assertEquals("code " + c[0], host.top().getString(c[1]), tips.getText().toString());
            assertTrue(tips.isShown());
        }
        // Code 99 is not in CODES, so the tip keeps the text of the last round. That is code 22's
        // capability_not_supported, which is why this assertion expects that string.
        host.click(scanButton);
        scannerEnds(scanner, 99);
        assertEquals(host.top().getString(R.string.capability_not_supported),
                ((TextView) host.find(tipsId)).getText().toString());
    }

    @Test
    public void livenessDemoShowsTheResultIdOrTheErrorText() {
        host.start(MainActivity.class, null);
        assertTrue(host.texts().contains("请正对屏幕，按提示完成眨眼、张嘴、点头、摇头动作 | 开始检测"));
        host.click("开始检测");
        assertTrue(host.top() instanceof MotionLivenessActivity);
        host.click("done");
        String t = host.texts();
        // After a successful check the screen shows a 36-character result ID made of hex digits
        // and dashes, then the 重新检测 button.
        assertTrue(t, t.matches(".*检测成功 \\| 结果ID：[0-9a-f-]{36} \\| 重新检测$"));
        for (int[] c : CODES) {
            // After a success the button reads 重新检测; after an error it is back to 开始检测.
            host.click(host.texts().contains("重新检测") ? "重新检测" : "开始检测");
            scannerEnds(MotionLivenessActivity.class, c[0]);
            t = host.texts();
            // The error text is the last line before the button.
            assertTrue(t, t.endsWith(host.top().getString(c[1]) + " | 开始检测"));
        }
    }

    @Test
    public void bankCardDemoScansToTheResultScreenAndShowsErrorCodes() {
        host.start(BankccActivity.class, null);
        host.click("txt_vertical_scan");
        // The vertical scan passes orientation 1; the default 0 in getIntExtra would mean the
        // extra was not sent.
        assertEquals(1, host.top().getIntent().getIntExtra("extra_card_orientation", 0));
        fill("card_number", "6222021234567890", "bank_name", "工商银行", "bank_id", "01020000", "card_name", "牡丹灵通卡",
                "card_type", "借记卡");
        assertTrue(host.texts(), host.texts().contains("卡号 | 6222021234567890 | 银行 | 工商银行 | 银行识别码 | 01020000 | "
                + "卡名称 | 牡丹灵通卡 | 卡类型 | 借记卡"));
        host.click("img_back");
        assertTrue(host.top() instanceof BankccActivity);
        // Before any error the tips view is hidden; only an error result shows it.
        assertFalse(host.find("txt_tips").isShown());
        errorCodesShowTheirTexts("txt_horizontal_scan", BankCardActivity.class, "txt_tips");
    }

    @Test
    public void idCardDemoShowsEachScannedSideAndErrorCodes() {
        host.start(IDCardActivity.class, null);
        host.click("txt_continuous_scan");
        fill("name", "张三", "sex", "男", "nation", "汉", "birthday", "1990-01-01", "address", "上海市人民路1号",
                "number", "310101199001010012", "authority", "上海市公安局", "timelimit", "2015.01.01-2035.01.01");
        // The continuous scan's result screen shows the front-side fields first, then the back
        // side after the txt_show_back tap.
        assertTrue(host.texts(), host.texts().contains("人像面 | 国徽面 | 姓名：张三 | 性别：男 | 民族：汉 | 出生：1990-01-01 | "
                + "住址：上海市人民路1号 | 公民身份号码：310101199001010012"));
        host.click("txt_show_back");
        assertTrue(host.texts(), host.texts().endsWith("签发机关：上海市公安局 | 有效期限：2015.01.01-2035.01.01 | 图片来源：正常图片"));
        host.click("img_back");
        host.click("txt_quick_scan");
        // The quick scan needs only the name and the number.
        fill("name", "李四", "number", "310101199202020023");
        assertTrue(host.texts(), host.texts().endsWith("识别结果 | 姓名：李四 | 公民身份号码：310101199202020023"));
        host.click("img_back");
        host.click("txt_back_scan");
        fill("authority", "上海市公安局", "timelimit", "长期");
        assertTrue(host.texts(), host.texts().endsWith("识别结果 | 签发机关：上海市公安局 | 有效期限：长期 | 图片来源：正常图片"));
        host.click("img_back");
        errorCodesShowTheirTexts("txt_front_scan", IdCardActivity.class, "txt_tips");
    }

    @Test
    public void deniedCameraShowsTheCameraErrorWithoutScanning() {
        // The permission answer makes requests fail, so each demo stays on its own screen and
        // shows the camera error instead of opening the scanner.
        host.permissionAnswer = "deny";
        host.start(IDCardActivity.class, null);
        host.click("txt_front_scan");
        assertTrue(host.top() instanceof IDCardActivity);
        assertTrue(host.texts().contains(host.top().getString(R.string.error_camera)));
        host.start(BankccActivity.class, null);
        host.click("txt_horizontal_scan");
        assertTrue(host.top() instanceof BankccActivity);
        assertTrue(host.texts().contains(host.top().getString(R.string.error_camera)));
    }
}
