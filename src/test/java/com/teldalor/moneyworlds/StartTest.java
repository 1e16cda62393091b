/*
 * Checks where the launcher leads and the screens that need no server data. It covers Login with
 * its Sign Up button, the jump to the Dashboard when a login flag is saved, and the About Us and
 * Document required text. It also covers the Contact Us dial intent and the failed connection
 * check on login.
 */
package com.teldalor.moneyworlds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;

/** Start, the static screens, Contact Us and the connection check, from the launcher. */
public class StartTest extends AppTestBase {

    @Test
    public void launcherOpensLogin() throws Exception {
        Activity login = launch();
        assertTrue(login instanceof Login);
        assertTrue(shows(login, "Sign Up"));
        // The login spinner stays hidden until a login is attempted.
        assertEquals(View.GONE, login.findViewById(R.id.ll_spin_kit).getVisibility());
    }

    @Test
    public void savedLoginFlagGoesStraightToDashboard() throws Exception {
        // A saved flag makes Login finish during its own launch and start the Dashboard.
        new MySharedPrefs(context()).setLoginPref("true", "nobody");
        Activity login = launch();
        assertTrue(login.isFinishing());
        Dashboard dashboard = next(login, Dashboard.class);
        // Eight entries: the seven screen entries that AccountTest opens, plus Logout.
        assertEquals(8, ((ListView) dashboard.findViewById(R.id.pl_list)).getAdapter().getCount());
    }

    @Test
    public void aboutUsAndDocumentRequiredShowTheirText() throws Exception {
        Activity login = launch();
        click(login, R.id.ll_about_us_btn);
        assertTrue(shows(next(login, AboutUs.class), "loan agents"));

        // Saving the flag before a second launch reaches the Dashboard without any server record.
        new MySharedPrefs(context()).setLoginPref("true", "nobody");
        Dashboard dashboard = next(launch(), Dashboard.class);
        drawer(dashboard, "About Us");
        assertTrue(shows(next(dashboard, AboutUs.class), "loan agents"));
        drawer(dashboard, "Document required");
        assertTrue(shows(next(dashboard, DocumentRequired.class), "Proof of identity"));
    }

    @Test
    public void contactUsDialsTheNumber() throws Exception {
        Activity login = launch();
        click(login, R.id.ll_contact_us_btn);
        Intent dial = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:5550123456", dial.getData().toString());
    }

    @Test
    public void loginWithoutConnectionShowsNoInternetBar() throws Exception {
        // The network goes off before the launch so the connection check on login fails.
        setOnline(false);
        Activity login = launch();
        type(login, R.id.ll_username_et, "asha");
        type(login, R.id.ll_password_et, "secret");
        click(login, R.id.ll_login_btn);
        // The spinner shows at once on the click and hides again once the failure message from
        // CheckNetworkConnection arrives.
        assertEquals(View.VISIBLE, login.findViewById(R.id.ll_spin_kit).getVisibility());
        waitForText(login, "No Internet Connection");
        assertEquals(View.GONE, login.findViewById(R.id.ll_spin_kit).getVisibility());
    }
}
