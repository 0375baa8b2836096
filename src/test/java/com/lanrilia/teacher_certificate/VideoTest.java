/*
 * Checks the player screen, VideoActivity, which is opened by an "id" extra. open() waits until
 * the course list has four rows, so every id used here must belong to a four-course list. The
 * tests cover showing and playing a material, the History row it writes, and the favourite toggle
 * backed by Collection. They also tap list rows: guests go to LoginActivity and logged-in
 * non-members to VipActivity. Members, or anyone once the pay switch is "0", switch material in
 * place.
 */
package com.lanrilia.teacher_certificate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.teacher_certificate.act.LoginActivity;
import com.lanrilia.teacher_certificate.act.VideoActivity;
import com.lanrilia.teacher_certificate.act.VipActivity;
import com.lanrilia.teacher_certificate.sql.Collection;
import com.lanrilia.teacher_certificate.sql.History;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;

import java.util.List;

import xyz.doikki.videoplayer.player.VideoView;

public class VideoTest extends AppTest {

    private VideoActivity open(String id) {
        Intent intent = new Intent(app, VideoActivity.class).putExtra("id", id);
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        Host.await(() -> rows(video).getChildCount() == 4);
        return video;
    }

    private static RecyclerView rows(VideoActivity video) {
        return video.findViewById(R.id.recy_course);
    }

    private static void tap(VideoActivity video, int row) {
        rows(video).getChildAt(row).performClick();
    }

    private static List<History> history(String id) {
        // Matches on the ids column, which holds the material id, not on the row's own id.
        return LitePal.where("ids = ?", id).find(History.class);
    }

    @Test
    public void showsAndPlaysTheMaterialSavesHistoryAndTogglesTheFavourite() {
        VideoActivity video = open("102");
        assertEquals("综合素质高分技巧", text(video, R.id.material_name));
        assertEquals("复习方法", text(video, R.id.video_title));
        // The hits text is the backend's click volume followed by " 人观看".
        assertEquals(backend.clickVolume("102") + " 人观看", text(video, R.id.hits));
        VideoView player = video.findViewById(R.id.player);
        Host.await(() -> player.getCurrentPlayState() == VideoView.STATE_PLAYING);
        assertEquals("教资笔试备考全攻略", ((TextView) rows(video).getChildAt(0).findViewById(R.id.name)).getText());

        History saved = history("102").get(0);
        assertEquals("综合素质高分技巧", saved.getName());
        assertEquals(backend.url() + "img/m102.png", saved.getImg());
        // The pattern is a four-digit year, two-digit month and day, one or more spaces, then the
        // clock; the record list stores this same shape.
        assertTrue(saved.getTime().matches("\\d{4}年\\d\\d月\\d\\d日 +\\d\\d:\\d\\d:\\d\\d"));

        assertEquals("收藏", text(video, R.id.video_sc));
        // The first tap saves a Collection row and relabels the button. The second tap removes it,
        // leaving the table empty.
        video.findViewById(R.id.layout_sc).performClick();
        assertEquals("收藏成功", toast());
        assertEquals("已收藏", text(video, R.id.video_sc));
        assertEquals("综合素质高分技巧", LitePal.where("ids = ?", "102").find(Collection.class).get(0).getName());
        video.findViewById(R.id.layout_sc).performClick();
        assertEquals("取消收藏", toast());
        assertEquals("收藏", text(video, R.id.video_sc));
        assertTrue(LitePal.findAll(Collection.class).isEmpty());

        video.findViewById(R.id.quit).performClick();
        assertTrue(video.isFinishing());

        // Only the time is set, and updateAll writes only non-null fields. The row therefore keeps
        // its name and image while its time becomes "old".
        History old = new History();
        old.setTime("old");
        old.updateAll("ids = ?", "102");
        open("102");
        List<History> again = history("102");
        // Reopening the same id must refresh that row rather than add a second one, and its time
        // must again start with "20".
        assertEquals(1, again.size());
        assertEquals("综合素质高分技巧", again.get(0).getName());
        assertTrue(again.get(0).getTime().startsWith("20"));
    }

    @Test
    public void guestsAreSentToLoginAndNonMembersToVip() {
        VideoActivity video = open("201");
        // Row 0 starts nothing and shows no toast even for a guest, while row 2 asks for a login.
        tap(video, 0);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(toast());
        tap(video, 2);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("请先登录", toast());

        login(false);
        tap(video, 2);
        next = shadowOf(app).getNextStartedActivity();
        assertEquals(VipActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("您不是会员", toast());
        assertEquals("面试全流程介绍", text(video, R.id.material_name));
        // Refused taps keep the current material and write no History for the tapped one, id
        // "203".
        assertTrue(history("203").isEmpty());
    }

    @Test
    public void membersAndFreeModeSwitchInPlace() {
        login(true);
        VideoActivity video = open("201");
        tap(video, 2);
        Host.await(() -> text(video, R.id.material_name).equals("试讲十分钟怎么讲"));
        assertEquals(1, history("203").size());
        assertNull(shadowOf(app).getNextStartedActivity());

        // With the pay switch at "0", a non-member still plays row 3 in place.
        MyApplication.setPaySwitch("0");
        MyApplication.setMemberFlag("0");
        tap(video, 3);
        Host.await(() -> text(video, R.id.material_name).equals("答辩环节注意事项"));
        assertEquals(1, history("204").size());
    }
}
