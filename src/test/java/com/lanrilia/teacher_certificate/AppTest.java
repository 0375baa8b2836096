/*
 * Base class for the app's Robolectric tests. Before each test it prepares the host, points the
 * teacher.server property at the shared Backend and resets the session statics in MyApplication.
 * login takes LoginActivity through registration and then sign-in with a new phone number, and can
 * make the account a member on the backend between those two steps. next and Host.next both remove
 * intents from the queue of started activities, so a test that inspects an intent must peek at it
 * before either of them takes it.
 */
package com.lanrilia.teacher_certificate;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lanrilia.teacher_certificate.act.LoginActivity;
import com.lanrilia.teacher_certificate.tools.AppSharedUtil;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import backend.Backend;

/** Every test runs the app on the host of the start example, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN-w400dp-h1600dp")
public abstract class AppTest {
    /**
     * Seeded from the clock so that numbers differ between runs, and each newPhone call gives the
     * next one. For example, a seed of 4210000 yields 13904210001 first.
     */
    private static final AtomicInteger phones = new AtomicInteger((int) (System.nanoTime() % 1000) * 10000);
    protected static final Backend backend = Host.backend;
    protected Application app;

    @Before
    public void startHost() {
        app = Host.prepare();
        // Set again before every test, not only once when Host loads, so each test starts with the
        // property pointing at this backend.
        System.setProperty("teacher.server", backend.url());
        // the app keeps its session in statics, which outlive a test: start each as a fresh run does
        MyApplication.setPaySwitch("1");
        MyApplication.setMemberFlag("0");
        MyApplication.setUserName("");
        MyApplication.setVipExpirationTime("");
        MyApplication.setPhonenumber("");
    }

    protected static String newPhone() {
        // Always 11 digits while the counter stays below 100,000,000.
        return String.format("139%08d", phones.incrementAndGet());
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Registers a new account and logs in through LoginActivity; returns its phone number. */
    protected String login(boolean member) {
        String phone = newPhone();
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = controller.get();
        login.findViewById(R.id.zc).performClick();
        type(login, R.id.login_phone, phone);
        type(login, R.id.login_password, "secret1");
        type(login, R.id.confirm_password, "secret1");
        login.findViewById(R.id.agr_checkBox).performClick();
        login.findViewById(R.id.login_button).performClick();
        // Registration is finished once the title reads 登录 again. The same fields are then
        // refilled and submitted as a login.
        Host.await(() -> "登录".contentEquals(((TextView) login.findViewById(R.id.login_title)).getText()));
        if (member) {
            // Done between registration and sign-in, so the account is already a member when it
            // logs in.
            backend.makeMember(MyApplication.getAppCode(), phone, "2027-12-31");
        }
        type(login, R.id.login_phone, phone);
        type(login, R.id.login_password, "secret1");
        login.findViewById(R.id.login_button).performClick();
        // LoginActivity finishing means the sign-in succeeded, and the phone assertion then checks
        // that the session statics were filled.
        Host.await(login::isFinishing);
        assertEquals(phone, MyApplication.getPhonenumber());
        // The login screen is torn down and the started-activity queue is cleared, so the test's
        // own next calls see only the activities that the test itself starts.
        controller.pause().stop().destroy();
        shadowOf(app).clearNextStartedActivities();
        return phone;
    }

    protected static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Waits for the app to start an activity, and checks that it is of this class. */
    protected Intent next(Class<?> screen) {
        // Waits for any started intent and fails at once if it is of another class, whereas
        // Host.next waits until an intent of the right class is next.
        Host.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    protected String token() {
        // Reads the saved token as text, or an empty string when no token was stored.
        return AppSharedUtil.get(app, "token", "").toString();
    }
}
