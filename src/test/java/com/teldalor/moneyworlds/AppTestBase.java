/*
 * Sets up and drives the Robolectric tests. Before each test it starts a fresh ReplacementServer
 * with a notification title and text and publishes its URL in the moneyworlds.url system property;
 * it clears both afterwards. Screens are opened either from the launcher intent or from the intent
 * an activity last started, so every test follows the app's own navigation. waitFor is the single
 * point of synchronisation: it idles the main looper and polls a condition, letting work posted
 * from background threads reach the views. The other helpers find views by id or by text and act
 * on them the way a tap would.
 */
package com.teldalor.moneyworlds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.teldalor.moneyworlds.server.ReplacementServer;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Starts the replacement server for each test, points the app at it, and drives the screens the
 * way a user does: from the launcher, through clicks and the intents they start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * A fresh server per test; subclasses read its URL from here, as Start does.
     */
    ReplacementServer server;

    @Before
    public void startServer() throws Exception {
        // These title and text strings are what AccountTest expects to see as the Dashboard's
        // notification.
        server = new ReplacementServer("Festive offer", "Lower rates this month");
        // Published before any activity of the test is built; stopServer clears it so no later
        // test sees a stopped server's URL.
        System.setProperty("moneyworlds.url", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("moneyworlds.url");
    }

    Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens what the launcher opens. */
    Activity launch() throws Exception {
        // Null here means the manifest declares no launcher activity, and the test fails at once.
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        assertNotNull(intent);
        return open(intent);
    }

    Activity open(Intent intent) throws Exception {
        // The activity class comes from the intent's component name; setup takes it through
        // create, start and resume, so it is visible when returned.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Opens the screen that the activity started last, checking its class. */
    <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        // Reading the next started intent also removes it, so each started screen can be opened
        // once and a second call without a new start fails with "nothing was started".
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        // Comparing class names fails the test when a click opened a different screen than the one
        // expected.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return expected.cast(open(intent));
    }

    /** Runs the main looper while the threads of the connection check and Volley answer. */
    void waitFor(Callable<Boolean> condition) throws Exception {
        // Each round idles the main looper so results posted by worker threads run, tests the
        // condition, then sleeps 20 ms. A condition true on the first round returns without
        // sleeping, and one still false after 10000 ms fails the test.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            Thread.sleep(20);
        }
    }

    void waitForText(Activity activity, String text) throws Exception {
        waitFor(() -> shows(activity, text));
    }

    void waitForText(Activity activity, int id, String text) throws Exception {
        waitFor(() -> text.equals(text(activity, id)));
    }

    void waitForVisible(Activity activity, int id) throws Exception {
        waitFor(() -> activity.findViewById(id).getVisibility() == View.VISIBLE);
    }

    static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    /** Whether a shown view of the tree holds the text. */
    static boolean shows(View view, String text) {
        // A view that is GONE or INVISIBLE hides its whole subtree, so text under it never counts.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // Matching is by substring, so a short phrase such as "loan agents" finds longer text.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The text is set in one call rather than typed key by key.
     */
    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static void click(Activity activity, int id) {
        // performClick runs the click listener at once on the test thread; anything the listener
        // posts waits for the next looper idle.
        activity.findViewById(id).performClick();
    }

    /** Picks an entry from the spinner's drop-down list as a tap would, unless it is shown already. */
    static void choose(Activity activity, int id, String item) {
        MaterialSpinner spinner = activity.findViewById(id);
        // Choosing the entry the spinner already shows does nothing.
        if (item.equals(spinner.getText().toString())) {
            return;
        }
        ListView list = spinner.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (item.equals(list.getAdapter().getItem(i))) {
                // The item click passes no row view and uses the position as the id; an item
                // missing from the list fails the test.
                list.performItemClick(null, i, i);
                return;
            }
        }
        fail("no " + item);
    }

    /** Waits for the next dialog and gives its content text. */
    MaterialDialog waitForDialog() throws Exception {
        // Waits until the most recently created dialog is showing; the cast fails if that dialog
        // is not a MaterialDialog, such as a date picker.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    static void press(MaterialDialog dialog, DialogAction action) {
        dialog.getActionButton(action).performClick();
    }

    void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is always cleared, so only the mobile entry decides: a connected mobile network
        // when online, none when offline.
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, online
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED)
                : null);
    }

    /** Signs an agent up through Login's sign-up screen. */
    SignUp signUp(Activity login, String user, String referredBy, String mobile) throws Exception {
        // The activity passed in must be Login; the password is always "secret", which logIn types
        // back.
        click(login, R.id.ll_signup_btn);
        SignUp signUp = next(login, SignUp.class);
        type(signUp, R.id.su_fname_et, "First" + user);
        type(signUp, R.id.su_lname_et, "Last" + user);
        type(signUp, R.id.su_email_et, user + "@mail.example");
        type(signUp, R.id.su_u_name_et, user);
        type(signUp, R.id.su_pass_et, "secret");
        type(signUp, R.id.su_m_num_et, mobile);
        type(signUp, R.id.su_city_et, "Pune");
        type(signUp, R.id.su_state_et, "Maharashtra");
        type(signUp, R.id.su_pin_et, "411001");
        // An empty referrer leaves the reference field blank.
        type(signUp, R.id.su_ref_et, referredBy);
        click(signUp, R.id.su_signup_btn);
        // Fails after ten seconds when the registration is refused, for example for a taken
        // username.
        waitForText(signUp, "Registration Successful");
        return signUp;
    }

    /** Logs in from Login and opens the Dashboard with its fetches done. */
    Dashboard logIn(Activity login, String user) throws Exception {
        type(login, R.id.ll_username_et, user);
        type(login, R.id.ll_password_et, "secret");
        click(login, R.id.ll_login_btn);
        // The cast requires a Login; its finishing marks an accepted login before the Dashboard
        // intent is read.
        Login from = (Login) login;
        waitFor(from::isFinishing);
        Dashboard dashboard = next(login, Dashboard.class);
        // The spinner hides and the reference field fills only once the Dashboard's fetches have
        // answered.
        waitFor(() -> dashboard.findViewById(R.id.cd_spin_kit).getVisibility() == View.GONE
                && !text(dashboard, R.id.cd_ref_et).isEmpty());
        return dashboard;
    }

    /** Opens an entry of the Dashboard's drawer list. */
    static void drawer(Dashboard dashboard, String entry) {
        ListView list = dashboard.findViewById(R.id.pl_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh to read its label, and that row is then passed to the item
            // click; an entry not in the list fails the test.
            View row = list.getAdapter().getView(i, null, list);
            if (entry.equals(((TextView) row.findViewById(R.id.mene_id)).getText().toString())) {
                list.performItemClick(row, i, i);
                return;
            }
        }
        fail("no " + entry);
    }
}
