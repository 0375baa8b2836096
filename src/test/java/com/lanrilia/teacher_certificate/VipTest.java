/*
 * Checks the membership screens. VipActivity fills the money field from a plan price. It shows a
 * privilege grid that the arrow expands from four items to five, three plans of which exactly one
 * is selected, and two pay modes. IsVipActivity shows a member's name and expiry. Selection state
 * is read from the drawable resource each view's background or image was built from. Paying is
 * tried with each mode to check that an unpaid order leaves the member flag at "0", also after the
 * next start.
 */
package com.lanrilia.teacher_certificate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrilia.teacher_certificate.act.IsVipActivity;
import com.lanrilia.teacher_certificate.act.MainActivity;
import com.lanrilia.teacher_certificate.act.OpenActivity;
import com.lanrilia.teacher_certificate.act.VipActivity;
import com.lanrilia.teacher_certificate.tools.AppSharedUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VipTest extends AppTest {

    private static int background(Activity activity, int id) {
        // getCreatedFromResId gives the resource id the drawable was loaded from, so a selected
        // plan reads R.drawable.vip_buy_sel.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static List<String> privileges(RecyclerView grid) {
        // Idling the main looper first applies pending work, such as the regrid after an arrow
        // tap, before the children are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            names.add(((TextView) grid.getChildAt(i).findViewById(R.id.text1)).getText().toString());
        }
        return names;
    }

    private VipActivity loadedVip() {
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        // The money field is empty until a plan applies, and a price like "19.90" has five
        // characters, so a length above two means a plan has been applied.
        Host.await(() -> text(vip, R.id.money).length() > 2);
        return vip;
    }

    @Test
    public void nonMemberSeesPrivilegesPlansAndChoosesPlanAndPayMode() {
        String phone = login(false);
        VipActivity vip = loadedVip();
        RecyclerView grid = vip.findViewById(R.id.recyclerView);
        ImageView arrow = vip.findViewById(R.id.vip_open);
        assertEquals(Arrays.asList("全部课程免费看", "真题解析随意学", "专属客服答疑", "去除广告"), privileges(grid));
        arrow.performClick();
        assertEquals(Arrays.asList("全部课程免费看", "真题解析随意学", "专属客服答疑", "去除广告", "内容持续更新"),
                privileges(grid));
        assertEquals(R.mipmap.vip_arrow_up, shadowOf(arrow.getDrawable()).getCreatedFromResId());
        arrow.performClick();
        assertEquals(4, privileges(grid).size());
        assertEquals(R.mipmap.vip_arrow_down, shadowOf(arrow.getDrawable()).getCreatedFromResId());

        // The name is "用户" plus the phone from index 7 on, so an 11-digit number shows its last
        // four digits.
        assertEquals("用户" + phone.substring(7), text(vip, R.id.user_name));
        assertEquals("VIP有效期至: ", text(vip, R.id.vip_time));
        assertEquals(Arrays.asList("月度会员", "季度会员", "年度会员", "¥19.90", "¥49.90", "¥99.90"), Arrays.asList(
                text(vip, R.id.planName_1), text(vip, R.id.planName_2), text(vip, R.id.planName_3),
                text(vip, R.id.planPrice_1), text(vip, R.id.planPrice_2), text(vip, R.id.planPrice_3)));
        assertEquals("19.90", text(vip, R.id.money));
        assertEquals(R.drawable.vip_buy_sel, background(vip, R.id.Plan1));
        int[] plans = {R.id.Plan1, R.id.Plan2, R.id.Plan3};
        String[] prices = {"19.90", "49.90", "99.90"};
        // Plans are clicked in reverse order: 3, 2, then 1. Each click moves the selection from
        // another plan, and the last click restores plan 1 after it was cleared. Every pass checks
        // that only the chosen plan has the selected background.
        for (int chosen = 2; chosen >= 0; chosen--) {
            vip.findViewById(plans[chosen]).performClick();
            assertEquals(prices[chosen], text(vip, R.id.money));
            for (int i = 0; i < 3; i++) {
                assertEquals(i == chosen ? R.drawable.vip_buy_sel : R.drawable.vip_buy, background(vip, plans[i]));
            }
        }

        // vip_buymode_zfb starts selected. Picking vip_buymode_wx swaps the two backgrounds, and
        // picking vip_buymode_zfb swaps them back.
        assertEquals(R.drawable.vip_layout_sel, background(vip, R.id.vip_buymode_zfb));
        vip.findViewById(R.id.vip_buymode_wx).performClick();
        assertEquals(R.drawable.vip_layout, background(vip, R.id.vip_buymode_zfb));
        assertEquals(R.drawable.vip_layout_sel, background(vip, R.id.vip_buymode_wx));
        vip.findViewById(R.id.vip_buymode_zfb).performClick();
        assertEquals(R.drawable.vip_layout_sel, background(vip, R.id.vip_buymode_zfb));
        assertEquals(R.drawable.vip_layout, background(vip, R.id.vip_buymode_wx));
    }

    @Test
    public void unpaidAlipayAndWeChatOrdersLeaveTheUserANonMember() {
        login(false);
        VipActivity vip = loadedVip();
        vip.findViewById(R.id.pay).performClick();
        // Paying with the default mode must end in the failure toast, with the flag still "0" and
        // the screen still open.
        Host.await(() -> "支付失败".equals(toast()));
        assertEquals("0", MyApplication.getMemberFlag());
        assertFalse(vip.isFinishing());

        vip.findViewById(R.id.vip_buymode_wx).performClick();
        vip.findViewById(R.id.pay).performClick();
        // For vip_buymode_wx the outcome shows only as a log line under the tag "MemberActivity"
        // saying that sendReq returned false.
        Host.await(() -> ShadowLog.getLogsForTag("MemberActivity").stream()
                .anyMatch(log -> log.msg.equals("微信: api.sendReq == false")));
        assertEquals("0", MyApplication.getMemberFlag());
        assertFalse(vip.isFinishing());

        // the next start asks the server again
        MyApplication.setMemberFlag("");
        AppSharedUtil.put(app, "open", "1");
        Robolectric.buildActivity(OpenActivity.class).setup();
        Host.next(MainActivity.class);
        assertEquals("0", MyApplication.getMemberFlag());
    }

    @Test
    public void withoutLoginNoPlansAreLoaded() {
        VipActivity vip = Robolectric.buildActivity(VipActivity.class).setup().get();
        Host.await(() -> "请检查登录状态!".equals(toast()));
        // Without login the plan names and money stay empty, and Plan1 keeps the unselected
        // background.
        assertEquals("", text(vip, R.id.planName_1));
        assertEquals("", text(vip, R.id.money));
        assertEquals(R.drawable.vip_buy, background(vip, R.id.Plan1));
    }

    @Test
    public void memberSeesNameAndExpiryOnIsVip() {
        String phone = login(true);
        IsVipActivity isVip = Robolectric.buildActivity(IsVipActivity.class).setup().get();
        // The member screen builds the name the same way as VipActivity.
        assertEquals("用户" + phone.substring(7), text(isVip, R.id.user_name));
        assertEquals("VIP有效期至: 2027-12-31", text(isVip, R.id.vip_time));
        isVip.findViewById(R.id.mreturn).performClick();
        assertTrue(isVip.isFinishing());
    }
}
