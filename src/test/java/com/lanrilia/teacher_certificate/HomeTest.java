/*
 * Drives MainActivity's home tab in Robolectric against the test backend. It checks the titles in
 * the two lists, the id the home button plays, and the update dialog whose positive button opens
 * the APK link. It then checks the per-row gate: row 0 always plays, and later rows lead to the
 * login screen or the VIP screen depending on the account and the pay switch. Every helper reads
 * from the activity that start() builds, so start() must run first in each test.
 */
package com.lanrilia.teacher_certificate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.teacher_certificate.act.LoginActivity;
import com.lanrilia.teacher_certificate.act.MainActivity;
import com.lanrilia.teacher_certificate.act.VideoActivity;
import com.lanrilia.teacher_certificate.act.VipActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeTest extends AppTest {
    /**
     * Built by start(); list, names and tap all look up their views in this activity.
     */
    private MainActivity main;

    private void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private RecyclerView list(int id) {
        RecyclerView recy = main.findViewById(id);
        // Rows arrive asynchronously, so this waits until exactly four children are laid out; each
        // call fetches the view again and waits again.
        Host.await(() -> recy.getChildCount() == 4);
        return recy;
    }

    private List<String> names(int id) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // Calls list(id) on each pass, so all four reads happen only after the four-row wait.
            names.add(((TextView) list(id).getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    /** Taps the row at this position in the grid and in the list. */
    private void tap(int position, Class<?> screen, String toast) {
        // Index 0 is the grid and index 1 is the list; the same expected screen and toast are
        // checked for both.
        int[] lists = {R.id.recy1, R.id.recy2};
        for (int i = 0; i < 2; i++) {
            // Cleared before each tap so that toast() shows only what this tap raised; an expected
            // null means the tap must raise no toast.
            ShadowToast.reset();
            list(lists[i]).findViewHolderForAdapterPosition(position).itemView.performClick();
            Intent intent = next(screen);
            assertEquals(toast, toast());
            if (toast == null) {
                // The id is built from the list index and the row, e.g. position 2 gives "103" in
                // the grid (101 + 0 + 2) and "203" in the list (101 + 100 + 2).
                assertEquals(String.valueOf(101 + 100 * i + position), intent.getStringExtra("id"));
            }
        }
    }

    @Test
    public void listsLoadHomeButtonPlaysAndANewerVersionOffersItsApk() {
        start();
        assertEquals(Arrays.asList("教资笔试备考全攻略", "综合素质高分技巧", "教育知识与能力记忆法", "作文写作模板精讲"),
                names(R.id.recy1));
        assertEquals(Arrays.asList("面试全流程介绍", "结构化问答答题思路", "试讲十分钟怎么讲", "答辩环节注意事项"),
                names(R.id.recy2));
        main.findViewById(R.id.home_but).performClick();
        assertEquals("301", next(VideoActivity.class).getStringExtra("id"));

        // The update dialog appears only after the version check answers, so the test waits for it
        // before casting.
        Host.await(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("检测到新版本", shadowOf(update).getTitle().toString());
        assertEquals("版本号: 1.1.0\n1. 新增面试流程视频\n2. 优化真题讲解\n3. 修复已知问题",
                shadowOf(update).getMessage().toString());
        update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button starts a VIEW intent on its own, so the test waits until one has
        // been queued before taking it.
        Host.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(backend.url() + "apk/app.apk", view.getDataString());
    }

    @Test
    public void rowsPastTheFirstNeedLoginAndMembershipWhenThePaySwitchIsOn() {
        start();
        tap(0, VideoActivity.class, null);
        tap(1, LoginActivity.class, "请先登录");
        // login(false) then login(true) switch from a non-member account to a member one; rows 2
        // and 3 then expect VipActivity and playback in turn.
        login(false);
        tap(2, VipActivity.class, "您不是会员");
        login(true);
        tap(3, VideoActivity.class, null);
    }

    @Test
    public void everyRowPlaysWithoutLoginWhenThePaySwitchIsOff() {
        // Set before start() so that the screen is built with the switch off.
        MyApplication.setPaySwitch("0");
        start();
        tap(3, VideoActivity.class, null);
    }
}
