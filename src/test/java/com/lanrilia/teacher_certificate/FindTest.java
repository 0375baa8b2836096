/*
 * Checks the find tab's two lists against the backend. Each "more" link opens FindListActivity
 * with its own title and rows, and tapping a row opens FindContentActivity with that chapter's
 * title, id and name. A user who is not logged in gets a toast and is sent to LoginActivity. Each
 * logged-in test first signs up a new account through login.
 */
package com.lanrilia.teacher_certificate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.teacher_certificate.act.FindContentActivity;
import com.lanrilia.teacher_certificate.act.FindListActivity;
import com.lanrilia.teacher_certificate.act.LoginActivity;
import com.lanrilia.teacher_certificate.act.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FindTest extends AppTest {

    /**
     * Reads only the rows currently laid out as children, in screen order, so the count depends on
     * the screen height set in AppTest's configuration.
     */
    private static List<String> rows(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    /** Opens the find tab and taps one of its "more" links. */
    private FindListActivity fromFindTab(int more) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.pager3).performClick();
        main.findViewById(more).performClick();
        return Host.next(FindListActivity.class);
    }

    @Test
    public void questionsListOpensTheChapterText() {
        login(false);
        FindListActivity questions = fromFindTab(R.id.more1);
        assertEquals("常见问题", text(questions, R.id.title));
        RecyclerView list = questions.findViewById(R.id.recy);
        // Waiting for exactly three rows gives the list time to fill from the backend before its
        // contents are compared.
        Host.await(() -> list.getChildCount() == 3);
        assertEquals(Arrays.asList("报考教师资格证需要什么学历？", "笔试成绩有效期是多久？", "非师范专业可以报考吗？"), rows(list));

        list.getChildAt(1).performClick();
        // Peeks instead of taking the intent, so it stays queued for Host.next below.
        Intent intent = shadowOf(app).peekNextStartedActivity();
        assertEquals("常见问题", intent.getStringExtra("title"));
        // The second row corresponds to chapter id 12 on the backend.
        assertEquals("12", intent.getStringExtra("id"));
        assertEquals("笔试成绩有效期是多久？", intent.getStringExtra("name"));
        FindContentActivity content = Host.next(FindContentActivity.class);
        assertEquals("常见问题", text(content, R.id.title));
        assertEquals("笔试成绩有效期是多久？", text(content, R.id.content_title));
        // Only the opening of the chapter text is pinned. The text arrives later than the title,
        // so the test waits for it.
        Host.await(() -> text(content, R.id.content).startsWith("笔试单科成绩有效期为两年。"));
    }

    @Test
    public void policyListShowsTheSecondBranch() {
        login(false);
        FindListActivity policy = fromFindTab(R.id.more2);
        assertEquals("考试政策", text(policy, R.id.title));
        RecyclerView list = policy.findViewById(R.id.recy);
        Host.await(() -> list.getChildCount() == 3);
        assertEquals(Arrays.asList("考试科目有哪些？", "一年有几次考试？", "考试合格后如何认定？"), rows(list));
    }

    @Test
    public void withoutLoginTheListSendsToLogin() {
        // No login happens here, so the session statics stay as startHost reset them, and the tab
        // answers with a toast and the login screen.
        fromFindTab(R.id.more1);
        assertEquals("请先去登录", toast());
        Host.next(LoginActivity.class);
    }
}
