/*
 * Exercises LoginActivity in its three modes: login, register (entered through zc) and password
 * reset (entered through wjmm). The same phone, password and button are used in every mode. The
 * tests check the title for each mode, the order of the local checks, what a successful login
 * stores in MyApplication, the code button's countdown, and the server's refusal messages. Local
 * check failures are asserted right after the click. Server answers arrive later, so those are
 * awaited with expect.
 */
package com.lanrilia.teacher_certificate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrilia.teacher_certificate.act.LoginActivity;
import com.lanrilia.teacher_certificate.act.OtherActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class LoginTest extends AppTest {

    private LoginActivity open() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /**
     * The phone and password fields and login_button are the same in every mode, so this submits
     * whichever mode is currently shown.
     */
    private static void submit(LoginActivity login, String phone, String password) {
        type(login, R.id.login_phone, phone);
        type(login, R.id.login_password, password);
        login.findViewById(R.id.login_button).performClick();
    }

    /**
     * Polls until the latest toast equals this text, because the toasts for server replies come
     * after the request completes.
     */
    private static void expect(String toast) {
        Host.await(() -> toast.equals(toast()));
    }

    @Test
    public void registerThenLogInStoresTheTokenAndTheServersMemberFields() {
        String phone = newPhone();
        LoginActivity login = open();
        login.findViewById(R.id.zc).performClick();
        assertEquals("注册", text(login, R.id.login_title));
        // The box is ticked only once; the later login submit in this test succeeds without
        // ticking it again, so its state survives the switch back to login mode.
        login.findViewById(R.id.agr_checkBox).performClick();
        type(login, R.id.confirm_password, "secret1");
        submit(login, phone, "secret1");
        expect("注册成功");
        // A successful registration switches back to login mode and clears the phone field.
        assertEquals("登录", text(login, R.id.login_title));
        assertEquals("", text(login, R.id.login_phone));
        // Makes the account a member on the backend between registration and login, so the login
        // reply carries member fields.
        backend.makeMember(MyApplication.getAppCode(), phone, "2027-12-31");

        submit(login, phone, "secret1");
        Host.await(login::isFinishing);
        assertFalse(token().isEmpty());
        // The default user name is the fixed prefix plus the phone's characters from index 7 on,
        // e.g. the last four digits of an 11-digit number.
        assertEquals("用户" + phone.substring(7), MyApplication.getUserName());
        assertEquals(phone, MyApplication.getPhonenumber());
        assertEquals("1", MyApplication.getMemberFlag());
        assertEquals("2027-12-31", MyApplication.getVipExpirationTime());
    }

    @Test
    public void resetSendsACodeCountsDownAndTheNewPasswordLogsIn() {
        String phone = login(false);
        LoginActivity login = open();
        login.findViewById(R.id.wjmm).performClick();
        assertEquals("忘记密码", text(login, R.id.login_title));
        TextView button = login.findViewById(R.id.code_but);
        type(login, R.id.login_phone, phone);
        button.performClick();
        // The button disables itself once the code request succeeds; the test waits for that
        // before reading the toast.
        Host.await(() -> !button.isEnabled());
        assertEquals("发送成功", toast());
        // After 10 simulated seconds the label reads "50", so the countdown starts from 60;
        // another 50 seconds, 60 in total, re-enables the button and restores its label.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals("50", button.getText().toString());
        assertFalse(button.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        assertTrue(button.isEnabled());
        assertEquals("发送验证码", button.getText().toString());

        // Reads the code the backend issued for this phone, so the reset is accepted.
        type(login, R.id.code_edit, backend.lastCode(phone));
        login.findViewById(R.id.agr_checkBox).performClick();
        submit(login, phone, "newpass2");
        expect("修改成功");
        assertEquals("登录", text(login, R.id.login_title));
        submit(login, phone, "newpass2");
        Host.await(login::isFinishing);
        assertEquals(phone, MyApplication.getPhonenumber());
    }

    @Test
    public void eyesShowAndHideEachPassword() {
        LoginActivity login = open();
        EditText password = login.findViewById(R.id.login_password);
        EditText confirm = login.findViewById(R.id.confirm_password);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        // Each eye toggles only its own field; the confirm field keeps its mask while the main one
        // is shown.
        login.findViewById(R.id.see).performClick();
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        assertTrue(confirm.getTransformationMethod() instanceof PasswordTransformationMethod);
        login.findViewById(R.id.see).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        login.findViewById(R.id.confirm_see).performClick();
        assertTrue(confirm.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        login.findViewById(R.id.confirm_see).performClick();
        assertTrue(confirm.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void agreementLinksOpenTheTermsAndPrivacyPages() {
        LoginActivity login = open();
        login.findViewById(R.id.yhxy).performClick();
        Intent terms = shadowOf(app).getNextStartedActivity();
        assertEquals(OtherActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals("用户协议", terms.getStringExtra("title"));
        login.findViewById(R.id.ysty).performClick();
        assertEquals("隐私条款", shadowOf(app).getNextStartedActivity().getStringExtra("title"));
    }

    @Test
    public void loginPageChecksPhonePasswordAndAgreement() {
        LoginActivity login = open();
        // The checks run in order: phone (a 10-digit number fails), then a non-empty password,
        // then the agreement box. Each submit fixes only the earlier fault, so the next toast
        // comes from the next check.
        submit(login, "1390000000", "secret1");
        assertEquals("请正确填写手机号", toast());
        submit(login, newPhone(), "");
        assertEquals("请填写密码", toast());
        submit(login, newPhone(), "secret1");
        assertEquals("请勾选 同意用户协议和隐私条约", toast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void registerPageAlsoChecksThatBothPasswordsMatch() {
        String phone = newPhone();
        LoginActivity login = open();
        login.findViewById(R.id.zc).performClick();
        type(login, R.id.confirm_password, "secret1");
        // Register mode adds a confirm check between password and agreement. It is case-sensitive:
        // "Secret1" does not match "secret1".
        submit(login, "13900", "secret1");
        assertEquals("请正确填写手机号", toast());
        submit(login, phone, "");
        assertEquals("请填写密码", toast());
        submit(login, phone, "Secret1");
        assertEquals("再次输入密码不正确", toast());
        submit(login, phone, "secret1");
        assertEquals("请勾选 同意用户协议和隐私条约", toast());
        // No account exists after these refusals, which shows that no register request reached the
        // server.
        assertFalse(backend.hasAccount(MyApplication.getAppCode(), phone));
    }

    @Test
    public void resetPageAlsoChecksTheCodeAndTheCodeButtonThePhone() {
        String phone = newPhone();
        LoginActivity login = open();
        login.findViewById(R.id.wjmm).performClick();
        // With an empty phone, the code button shows the phone toast and stays enabled, so no
        // countdown starts.
        login.findViewById(R.id.code_but).performClick();
        assertEquals("请正确填写手机号", toast());
        assertTrue(login.findViewById(R.id.code_but).isEnabled());
        submit(login, "139", "secret1");
        assertEquals("请正确填写手机号", toast());
        submit(login, phone, "");
        assertEquals("请填写密码", toast());
        submit(login, phone, "secret1");
        // Reset mode checks for an empty code after the password and before the agreement box.
        assertEquals("验证码不得为空", toast());
        type(login, R.id.code_edit, "123456");
        submit(login, phone, "secret1");
        assertEquals("请勾选 同意用户协议和隐私条约", toast());
    }

    @Test
    public void serverRefusalsAreShownAsToasts() {
        String phone = login(false);
        LoginActivity login = open();
        // Ticked once, this box serves all three modes tried below.
        login.findViewById(R.id.agr_checkBox).performClick();
        submit(login, phone, "wrong");
        expect("登录失败 :密码错误");
        assertFalse(login.isFinishing());

        login.findViewById(R.id.zc).performClick();
        type(login, R.id.confirm_password, "other1");
        submit(login, phone, "other1");
        expect("注册失败:  该手机号已注册");

        login.findViewById(R.id.wjmm).performClick();
        // The server is expected to reject this code for the account, which produces the reset
        // failure toast.
        type(login, R.id.code_edit, "000000");
        submit(login, phone, "other1");
        expect("修改失败验证码错误");
    }
}
