/*
 * Checks the screen that lists favourites or watch history, picked by the "title" extra: "sc"
 * shows Collection rows and "ls" shows History rows. The helpers save rows straight into LitePal,
 * so rows must exist before open() is called. open() builds the activity and waits for the list to
 * reach a given child count. Most tests seed both tables, so each check also proves that the other
 * table is left out of the list and is not touched by clear-all.
 */
package com.lanrilia.teacher_certificate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.teacher_certificate.act.RecordActivity;
import com.lanrilia.teacher_certificate.act.VideoActivity;
import com.lanrilia.teacher_certificate.sql.Collection;
import com.lanrilia.teacher_certificate.sql.History;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class RecordTest extends AppTest {

    private void favourite(String id, String name, String time) {
        Collection row = new Collection();
        row.setIds(id);
        row.setName(name);
        // The image address is the server base URL plus "img/m" and the id, so id "101" gives base
        // + "img/m101.png". The time string is stored as given, with its three spaces, and the
        // list shows it unchanged.
        row.setImg(backend.url() + "img/m" + id + ".png");
        row.setTime(time);
        row.save();
    }

    private void watched(String id, String name, String time) {
        History row = new History();
        row.setIds(id);
        row.setName(name);
        row.setImg(backend.url() + "img/m" + id + ".png");
        row.setTime(time);
        row.save();
    }

    /**
     * rows must be the exact child count the chosen table yields, because the await only ends on
     * equality; 0 is a valid count and is used for the empty history.
     */
    private RecordActivity open(String title, int rows) {
        Intent intent = new Intent(app, RecordActivity.class).putExtra("title", title);
        RecordActivity record = Robolectric.buildActivity(RecordActivity.class, intent).setup().get();
        Host.await(() -> list(record).getChildCount() == rows);
        return record;
    }

    private static RecyclerView list(RecordActivity record) {
        return record.findViewById(R.id.recy);
    }

    private static void clearAll(RecordActivity record) {
        record.findViewById(R.id.del).performClick();
        // The cast expects the androidx AlertDialog. The confirm button must finish the activity,
        // so each table needs its own open().
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否清空所有记录", text(dialog.getWindow().getDecorView(), android.R.id.message));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.await(record::isFinishing);
        assertEquals("清除成功", toast());
    }

    @Test
    public void favouritesAreListedAndOpenTheirVideo() {
        favourite("101", "教资笔试备考全攻略", "2025年01月02日   10:00:00");
        favourite("302", "照片审核不通过怎么办", "2025年01月03日   11:00:00");
        watched("203", "试讲十分钟怎么讲", "2025年01月04日   12:00:00");
        RecordActivity record = open("sc", 2);
        assertEquals("收藏", text(list(record).getRootView(), R.id.top_title));
        assertEquals(View.GONE, record.findViewById(R.id.tips).getVisibility());
        // Child 1 is the second favourite saved, "302", so the list is expected in the order the
        // rows were saved.
        View row = list(record).getChildAt(1);
        assertEquals("照片审核不通过怎么办", text(row, R.id.name));
        assertEquals("2025年01月03日   11:00:00", text(row, R.id.time));
        row.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("302", next.getStringExtra("id"));
    }

    @Test
    public void historyShowsTipsWhenEmptyAndItsOwnRowsOtherwise() {
        favourite("101", "教资笔试备考全攻略", "2025年01月02日   10:00:00");
        // One favourite exists, yet the history list opens with no rows, so the tips view is shown
        // instead.
        RecordActivity empty = open("ls", 0);
        assertEquals("历史", text(list(empty).getRootView(), R.id.top_title));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.tips).getVisibility());

        watched("203", "试讲十分钟怎么讲", "2025年01月04日   12:00:00");
        RecordActivity record = open("ls", 1);
        assertEquals("试讲十分钟怎么讲", text(list(record).getChildAt(0), R.id.name));
        assertEquals(View.GONE, record.findViewById(R.id.tips).getVisibility());
    }

    @Test
    public void clearAllEmptiesOnlyTheTableShown() {
        favourite("101", "教资笔试备考全攻略", "2025年01月02日   10:00:00");
        watched("203", "试讲十分钟怎么讲", "2025年01月04日   12:00:00");
        clearAll(open("sc", 1));
        // Clearing favourites leaves the one History row in place.
        assertTrue(LitePal.findAll(Collection.class).isEmpty());
        assertEquals(1, LitePal.findAll(History.class).size());

        clearAll(open("ls", 1));
        assertTrue(LitePal.findAll(History.class).isEmpty());
    }
}
