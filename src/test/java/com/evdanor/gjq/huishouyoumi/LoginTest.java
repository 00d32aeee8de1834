/*
 * Tests Login_Activity against AppTest's backend: the image captcha, the SMS code request, the
 * agreement check, the location check and the values stored after login. text reads a label,
 * captchaImage returns the captcha drawable, stored opens the "token" preferences, and
 * requestSmsCode types the phone and the backend's latest captcha and waits for the countdown. One
 * test logs in fully and checks that the stored token works. One walks through local input checks,
 * server rejections and the agreement page. One refuses location permanently and expects login to
 * fail with an offer of the location settings.
 */
package com.evdanor.gjq.huishouyoumi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdanor.gjq.huishouyoumi.MianFragment.MainTabTwo;
import com.evdanor.gjq.huishouyoumi.Request.RequestUrl;
import com.evdanor.gjq.huishouyoumi.activity.Login_Activity;
import com.evdanor.gjq.huishouyoumi.activity.Web_Activity;
import com.evdanor.gjq.huishouyoumi.tools.SharedUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Login_Activity: captcha, SMS code, agreement, location and the stored login. */
public class LoginTest extends AppTest {

    private String text(String id) {
        return ((TextView) host.need(id)).getText().toString();
    }

    private Drawable captchaImage() {
        return ((ImageView) host.need("id_imagecode")).getDrawable();
    }

    private SharedUtils stored() {
        return new SharedUtils(RuntimeEnvironment.getApplication(), "token");
    }

    /** Types the phone and the shown captcha and asks for the SMS code. */
    private void requestSmsCode() {
        // Waits for the captcha image first, because backend.lastCaptcha only holds the captcha
        // once one has been issued.
        host.until(() -> captchaImage() != null, 5000);
        host.type("id_phone", PHONE);
        host.type("id_img_code", backend.lastCaptcha());
        host.click("id_get_code");
        // The button turns into a seconds countdown only after the code request is accepted.
        host.until(() -> text("id_get_code").matches("\\d+秒后获取"), 5000);
    }

    @Test
    public void loginWithCaptchaAndSmsCodeStoresTheLogin() throws Exception {
        host.start(MainTabTwo.class, null);
        host.click("id_user_news");
        Login_Activity login = (Login_Activity) host.top();
        // Drains earlier toasts so the next read holds only the code-sent toast.
        host.newToasts();
        requestSmsCode();
        assertEquals("[验证码已发送]", host.newToasts().toString());
        host.type("id_code", backend.lastSms(PHONE));
        host.click("id_check");
        host.click("id_login");
        host.until(login::isFinishing, 5000);
        assertEquals("[登录成功]", host.newToasts().toString());
        assertEquals("10001", stored().getData("u_id"));
        assertEquals(PHONE, stored().getData("u_phone"));
        // Sets AppTest's token field to the stored value, so the next api call is made with the
        // app's own login; code "200" shows the backend accepts it.
        token = stored().getData("user_token");
        assertEquals("the stored token is the backend's", "200", api("borrow/init").get("code").getAsString());
        host.until(() -> host.top() instanceof MainTabTwo && text("id_shenhe").equals("回收其他数码产品"), 5000);
    }

    @Test
    public void inputChecksServerErrorsAndAgreement() {
        Login_Activity login = host.start(Login_Activity.class, null);
        host.until(() -> captchaImage() != null, 5000);
        Drawable first = captchaImage();
        host.type("id_code", "123456");
        host.click("id_imagecode");
        // Tapping the image loads a new captcha; the wait compares drawable objects by identity.
        host.until(() -> captchaImage() != first, 5000);
        assertEquals("a new captcha clears the code", "", text("id_code"));
        host.newToasts();
        host.type("id_phone", PHONE);
        // A three-character captcha and then a ten-digit phone are each rejected locally, giving
        // the two toasts in that order.
        host.type("id_img_code", "123");
        host.click("id_get_code");
        host.type("id_img_code", backend.lastCaptcha());
        host.type("id_phone", "1380013800");
        host.click("id_get_code");
        assertEquals("[请检查图形验证码, 请检查您的手机号]", host.newToasts().toString());
        host.type("id_phone", PHONE);
        // Chooses a captcha that differs from the real one ("1111" if the real one is "0000"), so
        // the server rejects it; after the error dialog the button keeps its initial label and no
        // countdown runs.
        host.type("id_img_code", backend.lastCaptcha().equals("0000") ? "1111" : "0000");
        host.click("id_get_code");
        host.until(() -> host.find("图形验证码错误") != null, 5000);
        host.click("id_queding");
        assertEquals("获取验证码", text("id_get_code"));

        requestSmsCode();
        // Same trick for the SMS code, so login is rejected by the server.
        host.type("id_code", backend.lastSms(PHONE).equals("000000") ? "111111" : "000000");
        host.newToasts();
        host.click("id_login");
        // The agreement checkbox is checked before any login request is sent.
        assertEquals("[请先同意注册协议]", host.newToasts().toString());
        host.click("id_check");
        host.click("id_login");
        host.until(() -> host.newToasts().contains("短信验证码错误"), 5000);
        // A failed login leaves the stored token and user id empty.
        assertEquals("", stored().getData("user_token"));
        assertEquals("", stored().getData("u_id"));
        assertFalse(login.isFinishing());

        host.click("id_agreement");
        assertTrue(host.top() instanceof Web_Activity);
        assertEquals(RequestUrl.zhuce_xy, host.top().getIntent().getStringExtra("url"));
        assertEquals("注册协议", host.top().getIntent().getStringExtra("title"));
    }

    @Test
    public void withoutALocationFixLoginFailsAndOffersTheSettings() {
        // A permanent refusal brings up the settings dialog; confirming leaves the app without a
        // location fix.
        host.permissionAnswer = "never";
        Login_Activity login = host.start(Login_Activity.class, null);
        host.until(() -> host.find("为保证APP正常运行，需要您授予部分权限，是否前往设置页面设置？") != null, 5000);
        host.click("是");
        requestSmsCode();
        host.type("id_code", backend.lastSms(PHONE));
        host.click("id_check");
        long tapped = System.currentTimeMillis();
        host.click("id_login");
        assertTrue(System.currentTimeMillis() - tapped < 2500); // answered at once, the screen never froze
        assertTrue(host.find("获取定位失败，请检查您的定位设置，或退出后重试！") != null);
        host.click("id_queding");
        // The last outside intent must be the location settings, sent when the location error
        // dialog is confirmed.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, host.outside.get(host.outside.size() - 1).getAction());
        assertEquals("", stored().getData("user_token"));
        assertFalse(login.isFinishing());
    }
}
