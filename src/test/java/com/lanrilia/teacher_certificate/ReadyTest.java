/*
 * Covers the ready tab. Clicking one of its three subjects opens ReadyListActivity with the
 * subject's name. That screen lists three sections, each with its own nested list of materials.
 * The tests check the section and material texts, the ids played, and that the login gate counts a
 * material's position within its own section.
 */
package com.lanrilia.teacher_certificate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.teacher_certificate.act.LoginActivity;
import com.lanrilia.teacher_certificate.act.MainActivity;
import com.lanrilia.teacher_certificate.act.ReadyListActivity;
import com.lanrilia.teacher_certificate.act.VideoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReadyTest extends AppTest {

    /** Opens the subject at this index from the ready tab and waits for its three sections. */
    private RecyclerView open(int subject, String name) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.pager2).performClick();
        RecyclerView subjects = main.findViewById(R.id.recy);
        // The subject list loads asynchronously; the test waits for all three rows before reading
        // one.
        Host.await(() -> subjects.getChildCount() == 3);
        assertEquals(name, text(subjects.getChildAt(subject), R.id.name));
        subjects.getChildAt(subject).performClick();
        // Peeking leaves the intent queued, so Host.next can still start the list screen from it.
        assertEquals(name, shadowOf(app).peekNextStartedActivity().getStringExtra("name"));
        ReadyListActivity list = Host.next(ReadyListActivity.class);
        assertEquals(name, ((TextView) list.findViewById(R.id.title)).getText().toString());
        RecyclerView sections = list.findViewById(R.id.recy);
        // Sections load asynchronously as well; the caller gets the list only once all three are
        // present.
        Host.await(() -> sections.getChildCount() == 3);
        return sections;
    }

    /**
     * Looks up a section row by index, then a material by its position inside that section's
     * nested list.
     */
    private static View material(RecyclerView sections, int section, int position) {
        return ((RecyclerView) sections.getChildAt(section).findViewById(R.id.recy)).getChildAt(position);
    }

    private Intent tap(RecyclerView sections, int section, int position, Class<?> screen) {
        material(sections, section, position).performClick();
        // Taking the intent removes it from the queue, so each tap checks only the screen it
        // started itself.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void subjectListsItsThreeSectionsAndPlaysTheFirstMaterial() {
        RecyclerView sections = open(0, "综合素质");
        List<String> shown = new ArrayList<>();
        for (int s = 0; s < 3; s++) {
            shown.add(text(sections.getChildAt(s), R.id.name));
            for (int m = 0; m < 4; m++) {
                shown.add(text(material(sections, s, m), R.id.text));
            }
        }
        assertEquals(Arrays.asList("第一节", "职业理念：教育观", "职业理念：学生观", "职业理念：教师观", "教育法律法规",
                "第二节", "教师职业道德规范", "文化素养：历史常识", "文化素养：文学常识", "文化素养：科学常识",
                "第三节", "基本能力：逻辑思维", "基本能力：信息处理", "基本能力：阅读理解", "写作能力：材料作文"), shown);
        // The first material of the first section of subject 0 plays with id "401".
        assertEquals("401", tap(sections, 0, 0, VideoActivity.class).getStringExtra("id"));
    }

    @Test
    public void gateCountsPositionsWithinEachSection() {
        RecyclerView sections = open(2, "中学：教育知识与能力");
        // The first material in a later section still plays without login (id "609"), so the gate
        // resets at each section.
        assertEquals("609", tap(sections, 2, 0, VideoActivity.class).getStringExtra("id"));
        // Position 1 inside the second section is past that section's first material, so it leads
        // to LoginActivity with the login toast.
        tap(sections, 1, 1, LoginActivity.class);
        assertEquals("请先登录", toast());
    }
}
