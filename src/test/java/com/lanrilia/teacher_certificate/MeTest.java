/*
 * Covers the Me tab of MainActivity. It checks the counts taken from locally saved history and
 * collection rows, and where the name and head lead with and without a token. It also covers
 * logout through a dialog, the cache size and cache clearing, and the menu rows, which change with
 * login, membership and the pay switch. Each test opens a fresh MainActivity through me().
 */
package com.lanrilia.teacher_certificate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.teacher_certificate.act.IsVipActivity;
import com.lanrilia.teacher_certificate.act.LoginActivity;
import com.lanrilia.teacher_certificate.act.MainActivity;
import com.lanrilia.teacher_certificate.act.OtherActivity;
import com.lanrilia.teacher_certificate.act.RecordActivity;
import com.lanrilia.teacher_certificate.act.VipActivity;
import com.lanrilia.teacher_certificate.fragment.MeFragment;
import com.lanrilia.teacher_certificate.sql.Collection;
import com.lanrilia.teacher_certificate.sql.History;
import com.lanrilia.teacher_certificate.tools.AppSharedUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class MeTest extends AppTest {

    /** Opens MainActivity and switches to the Me tab; returns the tab's view. */
    private View me() {
        // Builds a new MainActivity on each call, so a setting changed earlier in a test takes
        // effect in the tab returned.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.pager4).performClick();
        // Runs the fragment transaction queued by the tab click, so the Me fragment exists and is
        // shown before the search.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MeFragment) {
                assertFalse(fragment.isHidden());
                return fragment.getView();
            }
        }
        // Reached only when the fragment manager holds no MeFragment after the tab switch.
        throw new AssertionError("no Me tab");
    }

    @Test
    public void withoutATokenShowsCountsAndLeadsToRecordsAndLogin() {
        // Saves two history rows and one collection row before the tab opens; the counts shown
        // should be 2 and 1.
        for (int i = 0; i < 2; i++) {
            History history = new History();
            history.setName("h" + i);
            history.save();
        }
        Collection collection = new Collection();
        collection.setName("c");
        collection.save();
        View me = me();
        assertEquals("个人中心", text(me, R.id.me_name));
        assertEquals("2", text(me, R.id.me_llls_num));
        assertEquals("1", text(me, R.id.me_sc_num));

        me.findViewById(R.id.me_sc).performClick();
        // Both record rows open RecordActivity, told apart only by the title extra.
        assertEquals("sc", next(RecordActivity.class).getStringExtra("title"));
        me.findViewById(R.id.me_llls).performClick();
        assertEquals("ls", next(RecordActivity.class).getStringExtra("title"));
        // Without a token, both the name and the head lead to LoginActivity.
        me.findViewById(R.id.me_name).performClick();
        next(LoginActivity.class);
        me.findViewById(R.id.head).performClick();
        next(LoginActivity.class);
    }

    @Test
    public void withATokenTheNameOffersLogoutWhichEndsTheSession() {
        String phone = login(false);
        View me = me();
        assertEquals("用户" + phone.substring(7), text(me, R.id.me_name));
        me.findViewById(R.id.head).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定退出登录?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // While the logout dialog is open, no screen has been started.
        assertNull(shadowOf(app).getNextStartedActivity());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The token is removed only after the logout request completes, so the test waits for it
        // before checking the name and the toast.
        Host.await(() -> !AppSharedUtil.contains(app, "token"));
        assertEquals("个人中心", text(me, R.id.me_name));
        assertEquals("退出登录成功", toast());
    }

    /**
     * Writes a file of zero bytes of the given size, giving the cache a known total.
     */
    private static File fill(File dir, int bytes) throws IOException {
        File file = new File(dir, "page.bin");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    @Test
    public void clearingTheCacheDeletesBothCachesAndShowsZero() throws IOException {
        // Marks external storage as mounted so that getExternalCacheDir returns a directory to
        // fill.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File internal = fill(app.getCacheDir(), 512 * 1024);
        File external = fill(app.getExternalCacheDir(), 1024 * 1024);
        View me = me();
        // 512 KiB internal plus 1024 KiB external is 1536 KiB, which is 1.5 × 1024 KiB, shown as
        // "1.50M".
        assertEquals("1.50M", text(me, R.id.me_hc_num));
        me.findViewById(R.id.me_hc).performClick();
        assertEquals("清除成功", toast());
        // Clearing sets the shown size to "0" and deletes the files in both the internal and the
        // external cache.
        assertEquals("0", text(me, R.id.me_hc_num));
        assertFalse(internal.exists());
        assertFalse(external.exists());
    }

    @Test
    public void menuOpensVipPagesByAccountAndOtherRowsUnderTheirTitle() {
        RecyclerView menu = me().findViewById(R.id.recy);
        // With the pay switch as it starts here, the menu has six rows, and the membership row
        // comes first.
        assertEquals(6, menu.getChildCount());
        assertEquals("会员中心", text(menu.getChildAt(0), R.id.name));
        menu.getChildAt(0).performClick();
        assertEquals("请先去登录!", toast());
        next(LoginActivity.class);
        String[] titles = {"用户协议", "隐私条款", "帮助反馈", "联系客服", "系统设置"};
        for (int i = 0; i < titles.length; i++) {
            View row = menu.getChildAt(i + 1);
            assertEquals(titles[i], text(row, R.id.name));
            row.performClick();
            assertEquals(titles[i], next(OtherActivity.class).getStringExtra("title"));
        }

        // After this, the membership row opens VipActivity for a non-member and IsVipActivity for
        // a member.
        login(false);
        menu.getChildAt(0).performClick();
        next(VipActivity.class);
        login(true);
        menu.getChildAt(0).performClick();
        next(IsVipActivity.class);

        MyApplication.setPaySwitch("0");
        // The tab is reopened after the switch is turned off; the membership row is gone, leaving
        // five rows with the terms row first.
        RecyclerView free = me().findViewById(R.id.recy);
        assertEquals(5, free.getChildCount());
        assertEquals("用户协议", text(free.getChildAt(0), R.id.name));
    }
}
