/*
 * Shared base for the app's Robolectric tests: the server is started before the class and reset
 * before each test, then tests drive screens through these helpers. startApp and startNext chain
 * activities by taking the intent an activity recorded and building the next one from it, and
 * click and type act on views by id. Anything that depends on a server reply must be awaited with
 * waitFor, because replies only reach the UI once the paused main looper is run. signIn combines
 * these into one login, reading the verification code back from the server.
 */
package com.talrodor.beauty;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.androidquery.util.AQUtility;
import com.talrodor.beauty.apimanager.auth.UserAuthHandle;
import com.talrodor.beauty.client.home.MainActivity;
import com.talrodor.beauty.client.login.LoginActivity;
import com.talrodor.beauty.client.widget.LoadingProgress;
import com.talrodor.beauty.common.utils.ResourceHelper;
import com.talrodor.beauty.common.utils.Util;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/**
 * Starts the API server replacement once, gives each test a fresh server state and app statics,
 * and waits on Robolectric's paused main looper while requests run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Phone number signIn logs in with; tests also use it to look up the code and user record the
     * server keeps for it.
     */
    protected static final String PHONE = "13800138000";

    @BeforeClass
    public static void startServer() {
        ApiServer.start();
    }

    @Before
    public void resetState() throws Exception {
        // Clears what earlier tests wrote to the server, so comment lists, codes and user data
        // start the same in every test.
        ApiServer.reset();
        // Statics outlive the test's application: point them at this test's one.
        Field holder = ResourceHelper.class.getDeclaredField("contextHolder");
        holder.setAccessible(true);
        holder.set(null, null);
        // The holder is set to null first, and only then is prepare called with this test's
        // application.
        ResourceHelper.prepare(RuntimeEnvironment.getApplication());
        // The cached toast and the loading dialog are static too; nulling them keeps one built for
        // an earlier test's activity from being reused.
        Util.toast = null;
        Field loading = LoadingProgress.class.getDeclaredField("dialog");
        loading.setAccessible(true);
        loading.set(null, null);
        AQUtility.setCacheDir(null);
    }

    /**
     * Runs the main looper until the condition holds, failing after 10 s.
     */
    protected static void waitFor(BooleanSupplier condition) {
        // The deadline is measured in real time, so a condition that never holds fails after about
        // 10 s however much looper time has been simulated.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Advances the paused looper's clock by 50 ms and runs every task due by then, delayed
            // posts included.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // Real sleep lets work on other threads finish and post its results before the
                // next check.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static MainActivity startApp() {
        // setup runs the whole create, start, resume and visible sequence, so views are laid out
        // and findViewById works on the result.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Starts the activity that `from` asked for, checking it is of the given class.
     */
    protected static <T extends Activity> T startNext(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so each started intent
        // can be read only once; a second read gives the next one or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from the recorded intent carries its extras into the new activity.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static String latestToast() {
        // Idling first lets a toast posted by a callback actually be shown before its text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Signs in by phone through LoginActivity, with the code the server sent.
     */
    protected static LoginActivity signIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.phone_ed, PHONE);
        // Remembered before the click so the wait below can tell a freshly sent code from one left
        // from earlier; it may be null when none was sent yet.
        String oldCode = ApiServer.codeFor(PHONE);
        click(login, R.id.verify_tv);
        // Waits until the server holds a new code for the phone.
        waitFor(() -> ApiServer.codeFor(PHONE) != null && !ApiServer.codeFor(PHONE).equals(oldCode));
        type(login, R.id.verify_ed, ApiServer.codeFor(PHONE));
        click(login, R.id.login_tv);
        // Login is done only once UserAuthHandle reports a signed-in user, which comes after the
        // server replies.
        waitFor(() -> UserAuthHandle.isLogin());
        return login;
    }

    protected static boolean shown(View view) {
        // Only VISIBLE counts; INVISIBLE and GONE both give false.
        return view.getVisibility() == View.VISIBLE;
    }
}
