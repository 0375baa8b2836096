/*
 * Covers OtherActivity, which shows one of several panels chosen by its title extra: help
 * feedback, customer service, the two protocol pages, and settings. The tests check what the
 * backend receives, the QR code being shown and saved, the protocol URLs, and the settings buttons
 * with and without login. They also check logout, after which the old token is refused, and
 * account deletion, which needs two confirmations and after which login fails.
 */
package com.lanrilia.teacher_certificate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lanrilia.teacher_certificate.act.FindListActivity;
import com.lanrilia.teacher_certificate.act.LoginActivity;
import com.lanrilia.teacher_certificate.act.OtherActivity;
import com.lanrilia.teacher_certificate.tools.AppSharedUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

public class OtherTest extends AppTest {

    /**
     * The title extra picks which panel is made visible, and it is also shown as the screen title.
     */
    private OtherActivity other(String title) {
        return Robolectric.buildActivity(OtherActivity.class,
                new Intent(app, OtherActivity.class).putExtra("title", title)).setup().get();
    }

    /**
     * Checks the text of the newest dialog, then presses its positive button; the dialog must
     * already be open.
     */
    private static void confirm(String message) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void feedbackIsSentAndTheScreenCloses() {
        OtherActivity other = other("帮助反馈");
        assertEquals("帮助反馈", ((TextView) other.findViewById(R.id.title)).getText().toString());
        assertEquals(View.VISIBLE, other.findViewById(R.id.bz_layout).getVisibility());
        // Records the count before submitting, so the new entry is found at this index even if
        // earlier tests left feedback on the backend.
        int sent = backend.feedback().size();
        type(other, R.id.bz_edit, "视频打不开");
        type(other, R.id.bz_email, "a@example.com");
        other.findViewById(R.id.bz_but).performClick();
        Host.await(other::isFinishing);
        // The thank-you toast is read only once the screen is finishing.
        assertEquals("感谢您的反馈,我们会在第一时间回复您。", toast());
        Map<String, String> feedback = backend.feedback().get(sent);
        assertEquals("视频打不开", feedback.get("problemDescription"));
        assertEquals("a@example.com", feedback.get("contactEmail"));
        assertEquals(MyApplication.getAppCode(), feedback.get("appCode"));
    }

    @Test
    public void emptyFeedbackIsRefusedButOneFieldIsEnough() {
        OtherActivity other = other("帮助反馈");
        int sent = backend.feedback().size();
        // With both fields empty, the refusal toast shows and the screen stays open; the next
        // submit fills only the email and is accepted.
        other.findViewById(R.id.bz_but).performClick();
        assertEquals("请填写完整", toast());
        assertFalse(other.isFinishing());
        type(other, R.id.bz_email, "b@example.com");
        other.findViewById(R.id.bz_but).performClick();
        Host.await(other::isFinishing);
        List<Map<String, String>> feedback = backend.feedback();
        assertEquals(sent + 1, feedback.size());
        assertEquals("b@example.com", feedback.get(sent).get("contactEmail"));
    }

    @Test
    public void customerServiceShowsAndSavesTheQrCode() {
        OtherActivity other = other("联系客服");
        assertEquals(View.VISIBLE, other.findViewById(R.id.kf_layout).getVisibility());
        ImageView qr = other.findViewById(R.id.kf_img);
        // The QR image loads asynchronously, so the save button is pressed only once it is a
        // bitmap.
        Host.await(() -> qr.getDrawable() instanceof BitmapDrawable);
        other.findViewById(R.id.kf_but).performClick();
        Host.await(() -> "保存成功".equals(toast()));
    }

    @Test
    public void termsAndPrivacyLoadTheProtocolPages() {
        // Both pages share this query, with the app code and the channel from MyApplication.
        String query = "?appCode=teacher_certificate&channelAbbreviation=" + MyApplication.getChannel();
        String[][] pages = {{"用户协议", "/app/protocol/user"}, {"隐私条款", "/app/protocol/privacy"}};
        for (String[] page : pages) {
            OtherActivity other = other(page[0]);
            assertEquals(View.VISIBLE, other.findViewById(R.id.web_layout).getVisibility());
            WebView web = other.findViewById(R.id.web);
            // Only the end of the URL is compared, so the test does not depend on the server base.
            assertTrue(shadowOf(web).getLastLoadedUrl().endsWith(page[1] + query));
        }
    }

    @Test
    public void settingsHideAccountButtonsWithoutLogin() {
        OtherActivity other = other("系统设置");
        assertEquals(View.VISIBLE, other.findViewById(R.id.set).getVisibility());
        assertEquals("1.0.0", ((TextView) other.findViewById(R.id.version)).getText().toString());
        // Without a token, the logout and cancellation buttons are hidden.
        assertEquals(View.GONE, other.findViewById(R.id.logout).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.cancellation).getVisibility());
    }

    @Test
    public void logoutEndsTheSessionOnTheServer() {
        login(false);
        String token = token();
        OtherActivity other = other("系统设置");
        other.findViewById(R.id.logout).performClick();
        confirm("确定退出登录?");
        Host.await(other::isFinishing);
        assertFalse(AppSharedUtil.contains(app, "token"));
        assertEquals("退出登录成功", toast());
        // the old token no longer opens the chapter list
        AppSharedUtil.put(app, "token", token);
        // The list screen asks the server with the stored token, and the refusal's message is
        // appended to its load-failure toast.
        Robolectric.buildActivity(FindListActivity.class,
                new Intent(app, FindListActivity.class).putExtra("title", "常见问题")).setup();
        Host.await(() -> "加载内容失败  登录已失效，请重新登录".equals(toast()));
    }

    @Test
    public void cancellationAfterTwoConfirmationsRemovesTheAccount() {
        String phone = login(false);
        OtherActivity other = other("系统设置");
        other.findViewById(R.id.cancellation).performClick();
        confirm("是否注销账号");
        // The second dialog opens only after the first is confirmed, so the test waits until its
        // message is showing.
        Host.await(() -> "一旦注销无法还原,是否确定继续注销?".equals(((TextView) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.message)).getText().toString()));
        // After one confirmation the account still exists; only the second deletes it.
        assertTrue(backend.hasAccount(MyApplication.getAppCode(), phone));
        confirm("一旦注销无法还原,是否确定继续注销?");
        Host.await(() -> !backend.hasAccount(MyApplication.getAppCode(), phone));
        Host.await(() -> "注销账号成功".equals(toast()));
        assertFalse(AppSharedUtil.contains(app, "token"));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_phone, phone);
        type(login, R.id.login_password, "secret1");
        login.findViewById(R.id.agr_checkBox).performClick();
        login.findViewById(R.id.login_button).performClick();
        // Logging in with the deleted phone gets the server's not-registered reply, and no token
        // is stored.
        Host.await(() -> "登录失败 :该手机号未注册".equals(toast()));
        assertFalse(AppSharedUtil.contains(app, "token"));
    }
}
