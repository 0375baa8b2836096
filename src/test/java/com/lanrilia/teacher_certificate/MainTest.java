/*
 * Clicks the four bottom tabs of MainActivity in turn and checks that only the clicked tab shows
 * its selected icon and its page. Each tab is matched to a view that exists only on its own page,
 * and the test checks that view's visibility.
 */
package com.lanrilia.teacher_certificate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.RadioButton;

import com.lanrilia.teacher_certificate.act.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainTest extends AppTest {

    @Test
    public void eachTabShowsItsPageAndOnlyItsSelectedIcon() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        int[] tabs = {R.id.pager1, R.id.pager2, R.id.pager3, R.id.pager4};
        int[] pages = {R.id.recy1, R.id.recy, R.id.more1, R.id.me_name};
        int[] icons = {R.mipmap.bot_home, R.mipmap.bot_bk, R.mipmap.bot_fx, R.mipmap.bot_me};
        int[] selected = {R.mipmap.bot_home_sel, R.mipmap.bot_bk_sel, R.mipmap.bot_fx_sel, R.mipmap.bot_me_sel};
        // This order makes every click change the tab; the last click returns to the first tab.
        for (int tab : new int[] {2, 1, 3, 0}) {
            main.findViewById(tabs[tab]).performClick();
            // Runs the queued main-thread work so the tab switch has finished before the checks.
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < 4; i++) {
                RadioButton button = main.findViewById(tabs[i]);
                assertEquals(i == tab ? selected[i] : icons[i],
                        shadowOf(button.getCompoundDrawables()[1]).getCreatedFromResId());
                assertEquals(i == tab, main.findViewById(pages[i]).isShown());
            }
        }
    }
}
