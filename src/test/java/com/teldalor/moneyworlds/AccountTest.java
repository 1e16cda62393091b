/*
 * Drives the account flows end to end against the server that AppTestBase starts for each test.
 * They cover registration and its field checks, login and its refusals, and the Dashboard's
 * fetched profile, notification and badge counts. They also cover the Dashboard's offline dialog
 * and retry, the lifetime of its request queue, its drawer entries and logout. Each test starts
 * from the launcher and reaches later screens only through the intents that earlier clicks
 * started. Data passes between screens only through MySharedPrefs and the records the server keeps
 * from earlier requests.
 */
package com.teldalor.moneyworlds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.CacheDispatcher;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Sign up, log in, the Dashboard, its drawer and Logout, against the replacement server. */
public class AccountTest extends AppTestBase {

    @Test
    public void signUpRegistersAndClearsTheForm() throws Exception {
        Activity login = launch();
        // An empty referrer registers an agent referred by nobody; on success the form is emptied,
        // so the username field reads back as empty.
        SignUp signUp = signUp(login, "asha", "", "9876543210");
        assertEquals("", text(signUp, R.id.su_u_name_et));
    }

    @Test
    public void signUpChecksInOrderAndRefusesATakenName() throws Exception {
        Activity login = launch();
        // Registering this username first makes the later attempt with the same name reach the
        // server as a duplicate.
        signUp(login, "asha", "", "9876543210");
        click(login, R.id.ll_signup_btn);
        SignUp signUp = next(login, SignUp.class);
        // With every field empty only the first-name message appears, because the checks run in
        // form order and stop at the first failure.
        click(signUp, R.id.su_signup_btn);
        assertTrue(shows(signUp, "enter first name!"));
        type(signUp, R.id.su_fname_et, "Asha");
        type(signUp, R.id.su_lname_et, "Rao");
        type(signUp, R.id.su_u_name_et, "asha");
        type(signUp, R.id.su_pass_et, "other");
        // Five digits fail the mobile check; the ten-digit number typed at the next step passes
        // it.
        type(signUp, R.id.su_m_num_et, "98765");
        click(signUp, R.id.su_signup_btn);
        assertTrue(shows(signUp, "invalid mobile number!"));
        type(signUp, R.id.su_m_num_et, "9876500000");
        type(signUp, R.id.su_city_et, "Pune");
        type(signUp, R.id.su_state_et, "Maharashtra");
        // A four-digit pin fails the check; the six-digit pin typed next passes.
        type(signUp, R.id.su_pin_et, "4110");
        click(signUp, R.id.su_signup_btn);
        assertTrue(shows(signUp, "invalid pin code!"));

        type(signUp, R.id.su_pin_et, "411001");
        click(signUp, R.id.su_signup_btn);
        // Once every local check passes, the server refuses the taken name and the form keeps what
        // was typed instead of clearing.
        waitForText(signUp, "Something went wrong");
        assertEquals("asha", text(signUp, R.id.su_u_name_et));
    }

    @Test
    public void logInOpensDashboardWithServerDataAndBadges() throws Exception {
        Activity login = launch();
        signUp(login, "asha", "", "9876543210");
        // The second agent names the first as referrer, which gives the first agent a DSA count of
        // one.
        signUp(login, "ravi", "asha", "9876543211");
        Dashboard dashboard = logIn(login, "asha");
        MySharedPrefs prefs = new MySharedPrefs(context());
        // A successful login stores the username as the user id in MySharedPrefs.
        assertEquals("asha", prefs.getUID());
        // The shown name joins the "First" and "Last" prefixes that signUp typed for this user.
        assertEquals("Firstasha Lastasha", text(dashboard, R.id.cd_name_et));
        assertEquals("DSA", text(dashboard, R.id.cd_desi_et));
        assertEquals("asha", text(dashboard, R.id.cd_ref_et));
        assertEquals("Festive offer", text(dashboard, R.id.cd_noti_title_tv));
        assertEquals("Lower rates this month", prefs.getNotificationText());

        // The DSA count asks by the cached reference, which the first start has only just got.
        Dashboard again = next(launch(), Dashboard.class);
        // Each badge is read by building a fresh row from the adapter, so the poll sees the
        // current count as soon as the background fetch lands.
        waitFor(() -> "1".equals(badge(again, 1)) && "0".equals(badge(again, 3)));
        assertEquals("0", text(again, R.id.cd_total_loan_tv));
        assertEquals("1", prefs.getDsaSize());
    }

    @Test
    public void logInRefusesEmptyFieldsAndAWrongPassword() throws Exception {
        Activity login = launch();
        signUp(login, "asha", "", "9876543210");
        click(login, R.id.ll_login_btn);
        // The username is checked before the password, and neither refusal leaves the Login
        // screen.
        waitForText(login, "Enter Username!");
        type(login, R.id.ll_username_et, "asha");
        click(login, R.id.ll_login_btn);
        waitForText(login, "Enter password!");
        type(login, R.id.ll_password_et, "wrong");
        click(login, R.id.ll_login_btn);
        waitForText(login, "Either Username or password is incorrect");
        // A refused login leaves the logged-in pref empty.
        assertEquals("", new MySharedPrefs(context()).getLoggedInOrNot());
    }

    @Test
    public void dashboardShowsCacheOfflineAndRetryFetches() throws Exception {
        signUp(launch(), "asha", "", "9876543210");
        MySharedPrefs prefs = new MySharedPrefs(context());
        // A saved login flag plus a cached profile sends the launcher straight to the Dashboard,
        // with data it can show before any fetch.
        prefs.setLoginPref("true", "asha");
        prefs.setProfile("Cached Name", "Cached", "cached");
        // The connection check must fail at the first start, so the network goes off before the
        // launch.
        setOnline(false);
        Dashboard dashboard = next(launch(), Dashboard.class);
        MaterialDialog dialog = waitForDialog();
        assertTrue(dialog.getContentView().getText().toString().startsWith("No internet connectivity"));
        assertEquals("Cached Name", text(dashboard, R.id.cd_name_et));

        // The network comes back before the positive button is pressed, so its retry fetches and
        // replaces the cached name with the server's.
        setOnline(true);
        press(dialog, DialogAction.POSITIVE);
        waitForText(dashboard, R.id.cd_name_et, "Firstasha Lastasha");
    }

    @Test
    public void dashboardKeepsOneRequestQueueAcrossStartsAndStopsItOnDestroy() throws Exception {
        new MySharedPrefs(context()).setLoginPref("true", "asha");
        Intent intent = shadowOf(launch()).getNextStartedActivity();
        // Cache threads already alive, from earlier tests or the launch, are recorded so only the
        // Dashboard's own are counted.
        Set<Thread> before = queueThreads();
        ActivityController<Dashboard> controller = Robolectric.buildActivity(Dashboard.class, intent).setup();
        for (int i = 0; i < 3; i++) {
            // Each cycle waits for the progress spinner to hide, that is for that start's fetches
            // to finish, before stopping and restarting the activity.
            waitFor(() -> controller.get().findViewById(R.id.cd_spin_kit).getVisibility() == View.GONE);
            controller.pause().stop().restart().resume();
        }
        waitFor(() -> controller.get().findViewById(R.id.cd_spin_kit).getVisibility() == View.GONE);
        Set<Thread> started = queueThreads();
        started.removeAll(before);
        // Four starts leaving exactly one new cache thread means every restart reused the first
        // request queue.
        assertEquals(1, started.size());
        controller.pause().stop().destroy();
        // Destroying the Dashboard must end that queue's threads; waitFor fails the test after ten
        // seconds otherwise.
        waitFor(() -> started.stream().noneMatch(Thread::isAlive));
    }

    @Test
    public void drawerEntriesOpenTheirScreens() throws Exception {
        // These screens open without server records, so an unregistered user is enough.
        new MySharedPrefs(context()).setLoginPref("true", "nobody");
        Dashboard dashboard = next(launch(), Dashboard.class);
        String[] entries = {"Staff Member", "DSA List", "Apply Loan", "Loan List", "Upload Document",
                "Document required", "About Us"};
        Class<?>[] screens = {StaffMember.class, RefList.class, ApplyLoan.class, LoanList.class,
                SaveLoan.class, DocumentRequired.class, AboutUs.class};
        // The arrays pair by index: the drawer entry at each position must start the screen class
        // at the same position.
        for (int i = 0; i < entries.length; i++) {
            drawer(dashboard, entries[i]);
            next(dashboard, screens[i].asSubclass(Activity.class));
        }
    }

    @Test
    public void logoutClearsEveryPrefAndOpensLogin() throws Exception {
        Activity login = launch();
        signUp(login, "asha", "", "9876543210");
        Dashboard dashboard = logIn(login, "asha");
        drawer(dashboard, "Logout");
        MaterialDialog dialog = waitForDialog();
        assertEquals("Are you want to logout?", dialog.getContentView().getText().toString());
        // Confirming logout clears the prefs, finishes the Dashboard and starts Login, which the
        // checks below verify.
        press(dialog, DialogAction.POSITIVE);
        MySharedPrefs prefs = new MySharedPrefs(context());
        assertEquals("", prefs.getLoggedInOrNot());
        assertEquals("", prefs.getName());
        assertEquals("", prefs.getNotificationTitle());
        assertTrue(dashboard.isFinishing());
        assertTrue(next(dashboard, Login.class) != null);
    }

    /** One cache thread runs for each started request queue. */
    private static Set<Thread> queueThreads() {
        Set<Thread> threads = new HashSet<>();
        // Builds a new set from the threads alive now, so callers may change it, as removeAll
        // does.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof CacheDispatcher) {
                threads.add(thread);
            }
        }
        return threads;
    }

    private static String badge(Dashboard dashboard, int position) {
        ListView list = dashboard.findViewById(R.id.pl_list);
        // A null convertView makes the adapter build the row from its current data rather than
        // reuse a row on screen.
        TextView count = list.getAdapter().getView(position, null, list).findViewById(R.id.count_id);
        return count.getText().toString();
    }
}
