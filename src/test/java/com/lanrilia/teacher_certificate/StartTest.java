/*
 * Runs the launch screen, OpenActivity, through its start-up paths and checks that each one ends
 * in MainActivity. A stored "open" key marks the agreement as accepted. Without it the agreement
 * dialog shows; tests that put the key first start with no dialog. Agreeing from either dialog
 * writes the key. A start also sends a report and loads switches and member state, which the tests
 * read back through MyApplication and the backend's recorded reports.
 */
package com.lanrilia.teacher_certificate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.lanrilia.teacher_certificate.act.MainActivity;
import com.lanrilia.teacher_certificate.act.OpenActivity;
import com.lanrilia.teacher_certificate.act.OtherActivity;
import com.lanrilia.teacher_certificate.tools.AppSharedUtil;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.Map;

public class StartTest extends AppTest {

    private OpenActivity open() {
        return Robolectric.buildActivity(OpenActivity.class).setup().get();
    }

    @Test
    public void firstRunAgreesReportsAndReachesMainThroughTheSplash() {
        // Reset so that the init status read after the agreement can only come from this start.
        UMConfigure.isInit = false;
        // The count before starting is the index the new report will take, so earlier reports are
        // skipped.
        int reports = backend.reports().size();
        OpenActivity open = open();
        assertEquals("V.1.0.0", ((TextView) open.findViewById(R.id.edition)).getText().toString());
        Dialog agreement = ShadowDialog.getLatestDialog();
        assertTrue(agreement.isShowing());
        agreement.getWindow().findViewById(R.id.tv_agree).performClick();

        Host.next(MainActivity.class);
        assertTrue(AppSharedUtil.contains(app, "open"));
        assertTrue(UMConfigure.getInitStatus());
        // the ad switch is on: the splash layout was shown before the stand-in said it had no ad
        assertEquals(View.VISIBLE, open.findViewById(R.id.splash_half_size_layout).getVisibility());
        assertTrue(open.isFinishing());
        Map<String, String> report = backend.reports().get(reports);
        assertEquals(MyApplication.getAppCode(), report.get("appCode"));
        assertEquals("official", report.get("channelAbbreviation"));
        assertEquals(MyApplication.getDeviceUniqueCode(), report.get("deviceUniqueCode"));
        assertEquals("1", MyApplication.getAdvertisingSwitch());
    }

    @Test
    public void agreementLinksOpenTheTermsAndPrivacyPages() {
        open();
        TextView content = ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.tv_content);
        // The text holds exactly two clickable spans. The first opens the page titled as the
        // terms, and the second opens OtherActivity titled as the privacy page.
        ClickableSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        links[0].onClick(content);
        assertEquals("用户协议", shadowOf(app).getNextStartedActivity().getStringExtra("title"));
        links[1].onClick(content);
        Intent privacy = shadowOf(app).getNextStartedActivity();
        assertEquals(OtherActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("隐私条款", privacy.getStringExtra("title"));
    }

    @Test
    public void declineThenAgreeAndContinue() {
        open();
        ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.tv_cancel).performClick();
        // Declining shows a framework android.app AlertDialog, not the androidx one the record
        // screen uses, and does not yet store the key.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("不同意将无法使用我们的产品和服务，并会退出APP！",
                shadowOf(confirm).getMessage().toString());
        assertFalse(AppSharedUtil.contains(app, "open"));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button is what stores the key; the await holds the test until the key is
        // there.
        Host.await(() -> AppSharedUtil.contains(app, "open"));
        Host.next(MainActivity.class);
    }

    @Test
    public void laterRunsSkipTheDialogLoadTheMemberAndWithTheAdSwitchOffSkipTheSplash() {
        String phone = login(true);
        // The member flag is forced to "0", so the "1" read at the end shows that the start
        // reloaded membership for the logged-in phone.
        MyApplication.setMemberFlag("0");
        AppSharedUtil.put(app, "open", "1");
        // The switch is off for this test only. The finally restores "1" even when an assertion
        // fails, so later tests keep the splash path.
        backend.setSwitch("advertisingSwitch", "0");
        try {
            OpenActivity open = open();
            assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            Host.next(MainActivity.class);
            assertEquals(View.GONE, open.findViewById(R.id.splash_half_size_layout).getVisibility());
        } finally {
            backend.setSwitch("advertisingSwitch", "1");
        }
        assertEquals("1", MyApplication.getMemberFlag());
        assertEquals(phone, MyApplication.getPhonenumber());
    }

    @Test
    public void failedReportGoesStraightToMain() throws Exception {
        // A ServerSocket on port 0 takes a free port and is closed when the try ends, so the
        // server address points at a port with nothing listening.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("teacher.server", "http://127.0.0.1:" + closed.getLocalPort() + "/");
        }
        AppSharedUtil.put(app, "open", "1");
        open();
        Host.next(MainActivity.class);
        assertEquals("加载失败", toast());
    }
}
