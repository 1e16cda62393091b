/*
 * Exercises the screens reached from the Dashboard against the test server. These are the referrer
 * chain on Staff Member and its dial buttons, the referred-agent list, the loan list, the two
 * payout months, and the Apply Loan form with its checks, date picker and duplicate-number
 * refusal. Most tests register agents and log in so the server holds records. A few only save the
 * login flag to reach the Dashboard with no records at all. The private helpers fill the form the
 * way its checks expect, and applyLoan accepts the server's answer dialog only when it reports
 * success.
 */
package com.teldalor.moneyworlds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Staff Member, DSA List, Loan List, Payout and Apply Loan, started from the Dashboard. */
public class JobsTest extends AppTestBase {

    @Test
    public void staffMemberShowsTheReferrersAndDials() throws Exception {
        Activity login = launch();
        // Each agent names the previous one as referrer, so logging in as the last gives three
        // referrers above it.
        signUp(login, "anil", "", "9000000001");
        signUp(login, "bina", "anil", "9000000002");
        signUp(login, "chet", "bina", "9000000003");
        signUp(login, "dia", "chet", "9000000004");
        Dashboard dashboard = logIn(login, "dia");
        drawer(dashboard, "Staff Member");
        StaffMember staff = next(dashboard, StaffMember.class);
        // The direct referrer fills the district slot, the one above it the state slot, and the
        // top of the chain the national slot.
        waitForText(staff, R.id.sm_national_name_tv, "Firstanil Lastanil");
        assertEquals("Firstchet Lastchet", text(staff, R.id.sm_district_name_tv));
        assertEquals("bina@mail.example", text(staff, R.id.sm_state_email_tv));
        assertEquals("DSA", text(staff, R.id.sm_national_desi_tv));
        assertEquals(View.GONE, staff.findViewById(R.id.sm_empty_tv).getVisibility());
        // The district call button dials the direct referrer's mobile as a tel: URI.
        click(staff, R.id.sm_district_call_tv);
        Intent dial = shadowOf(staff).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9000000003", dial.getData().toString());
    }

    @Test
    public void staffMemberWithoutNumberOrReferrer() throws Exception {
        Activity login = launch();
        signUp(login, "anil", "", "9000000001");
        signUp(login, "bina", "anil", "9000000002");
        // With only two agents, the logged-in agent has a single referrer, shown in the district
        // slot.
        Dashboard dashboard = logIn(login, "bina");
        drawer(dashboard, "Staff Member");
        StaffMember staff = next(dashboard, StaffMember.class);
        waitForText(staff, R.id.sm_district_name_tv, "Firstanil Lastanil");
        // The state slot has no record, so its call button shows a message instead of dialing.
        click(staff, R.id.sm_state_call_tv);
        assertTrue(shows(staff, "No mobile number found!"));

        // Switching the saved user to the top agent, who has no referrer, makes the next Staff
        // Member show the empty label, hide the district card and save the staff-empty pref as
        // "true".
        new MySharedPrefs(context()).setLoginPref("true", "anil");
        drawer(dashboard, "Staff Member");
        StaffMember empty = next(dashboard, StaffMember.class);
        waitForVisible(empty, R.id.sm_empty_tv);
        assertEquals(View.GONE, empty.findViewById(R.id.sl_district_cv).getVisibility());
        assertEquals("true", new MySharedPrefs(context()).getStaffEmpty());
    }

    @Test
    public void dsaListShowsReferredAgentsOrTheEmptyLabel() throws Exception {
        Activity login = launch();
        signUp(login, "asha", "", "9876543210");
        signUp(login, "ravi", "asha", "9876543211");
        Dashboard dashboard = logIn(login, "asha");
        drawer(dashboard, "DSA List");
        RefList list = next(dashboard, RefList.class);
        // Each row shows the referred agent's name and mobile.
        waitForText(list, "Firstravi Lastravi");
        assertTrue(shows(list, "9876543211"));
        assertEquals(View.GONE, list.findViewById(R.id.lr_empty_tv).getVisibility());

        // With the cached profile pointed at the second agent, who referred nobody, the list comes
        // back empty.
        new MySharedPrefs(context()).setProfile("Firstravi Lastravi", "DSA", "ravi");
        drawer(dashboard, "DSA List");
        RefList empty = next(dashboard, RefList.class);
        waitForVisible(empty, R.id.lr_empty_tv);
    }

    @Test
    public void loanListShowsTheAgentsLoansOrTheEmptyLabel() throws Exception {
        Activity login = launch();
        signUp(login, "asha", "", "9876543210");
        Dashboard dashboard = logIn(login, "asha");
        drawer(dashboard, "Loan List");
        LoanList empty = next(dashboard, LoanList.class);
        // Before any application the agent has no loans, so only the empty label shows.
        waitForVisible(empty, R.id.ll_empty_tv);

        applyLoan(dashboard, "9123456780");
        drawer(dashboard, "Loan List");
        LoanList list = next(dashboard, LoanList.class);
        // The two bracketed fields read NA until a loan file records an application id and bank,
        // as UploadTest shows.
        waitForText(list, "(NA) (NA) 9123456780");
        assertTrue(shows(list, "250000"));
        assertEquals(View.GONE, list.findViewById(R.id.ll_empty_tv).getVisibility());
    }

    @Test
    public void payoutButtonsOpenTheirMonth() throws Exception {
        // Only the login flag is saved, so the server holds no loans and the payout reads zero.
        new MySharedPrefs(context()).setLoginPref("true", "asha");
        Dashboard dashboard = next(launch(), Dashboard.class);
        click(dashboard, R.id.cd_this_month_payout_btn);
        Payout payout = next(dashboard, Payout.class);
        assertEquals("This Month Payout", text(payout, R.id.ap_month_tv));
        click(dashboard, R.id.cd_last_month_payout_btn);
        payout = next(dashboard, Payout.class);
        assertEquals("Last Month Payout", text(payout, R.id.ap_month_tv));
        // With no loans the amount reads "0/-".
        waitForText(payout, R.id.ap_pay_tv, "0/-");
    }

    @Test
    public void applyLoanSucceedsOnceForAMobileNumber() throws Exception {
        Activity login = launch();
        signUp(login, "asha", "", "9876543210");
        Dashboard dashboard = logIn(login, "asha");
        // The first application succeeds, so the form is cleared and the spinner hidden.
        ApplyLoan apply = applyLoan(dashboard, "9123456780");
        assertEquals("", text(apply, R.id.al_fname_et));
        assertEquals(View.GONE, apply.findViewById(R.id.al_spin_kit).getVisibility());
        // Refilling only the common fields leaves the joining date empty, so the checks now stop
        // there.
        fillCommon(apply, "9123456781");
        click(apply, R.id.al_apply_loan_btn);
        waitForText(apply, "enter date of joining a company!");

        // A second application with the same mobile gets the refusal dialog, which applyLoan
        // leaves showing, and the form keeps its input.
        apply = applyLoan(dashboard, "9123456780");
        // The dialog is read directly because applyLoan has already waited for it.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("It seems like 9123456780 is already used to apply loan. try other mobile number",
                dialog.getContentView().getText().toString());
        assertEquals("Meera Shah", text(apply, R.id.al_fname_et));
    }

    @Test
    public void applyLoanShowsTheChosenCardAndStopsAtTheFirstFailedCheck() throws Exception {
        new MySharedPrefs(context()).setLoginPref("true", "asha");
        Dashboard dashboard = next(launch(), Dashboard.class);
        drawer(dashboard, "Apply Loan");
        ApplyLoan apply = next(dashboard, ApplyLoan.class);
        // The apply button stays hidden until a loan type is chosen.
        assertEquals(View.GONE, apply.findViewById(R.id.al_apply_loan_btn).getVisibility());
        // Choosing Business Loan shows the business card and hides the salary card.
        choose(apply, R.id.al_spinner_loan_type, "Business Loan");
        assertEquals(View.VISIBLE, apply.findViewById(R.id.al_buss_cv).getVisibility());
        assertEquals(View.GONE, apply.findViewById(R.id.al_salary_cv).getVisibility());
        assertEquals(View.VISIBLE, apply.findViewById(R.id.al_apply_loan_btn).getVisibility());

        fillCommon(apply, "9123456780");
        // A blank email stops the checks before anything is sent, so the spinner never shows.
        type(apply, R.id.al_email_et, "");
        click(apply, R.id.al_apply_loan_btn);
        waitForText(apply, "enter email address!");
        assertEquals(View.GONE, apply.findViewById(R.id.al_spin_kit).getVisibility());

        // With the email back, the next failure is the empty business name.
        type(apply, R.id.al_email_et, "meera@mail.example");
        click(apply, R.id.al_apply_loan_btn);
        waitForText(apply, "enter business name!");
    }

    /** Opens Apply Loan from the drawer, fills the salary form and waits for the server's dialog. */
    private ApplyLoan applyLoan(Dashboard dashboard, String mobile) throws Exception {
        drawer(dashboard, "Apply Loan");
        ApplyLoan apply = next(dashboard, ApplyLoan.class);
        choose(apply, R.id.al_spinner_loan_type, "Salary Loan");
        assertEquals(View.VISIBLE, apply.findViewById(R.id.al_salary_cv).getVisibility());
        fillCommon(apply, mobile);
        // Clicking the joining-date text opens a DatePickerDialog.
        click(apply, R.id.al_doj_tv);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, so 2 is March: year 2021, month 2 and day 5 appear as
        // "03/05/21".
        picker.updateDate(2021, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Dialog button clicks are delivered through the main looper, so idling runs the date
        // listener before the text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("03/05/21", text(apply, R.id.al_doj_tv));
        // Every salary field gets the same placeholder so its check passes.
        int[] salary = {R.id.al_org_type_et, R.id.al_company_name_et, R.id.al_company_address_et,
                R.id.al_company_landmark_et, R.id.al_company_mobile_et, R.id.al_std_code_et,
                R.id.al_pin_code_et, R.id.al_loan_purpose_et, R.id.al_house_et};
        for (int id : salary) {
            type(apply, id, "x1");
        }
        click(apply, R.id.al_apply_loan_btn);
        MaterialDialog dialog = waitForDialog();
        // Only the success dialog is accepted; a refusal stays showing for the caller to read.
        if (dialog.getContentView().getText().toString().equals("Loan Successfully Applied")) {
            press(dialog, DialogAction.POSITIVE);
        }
        return apply;
    }

    /**
     * Fills the fields both loan types check, with 250000 as the amount that Loan List shows.
     */
    private static void fillCommon(ApplyLoan apply, String mobile) {
        type(apply, R.id.al_fname_et, "Meera Shah");
        type(apply, R.id.al_m_num_et, mobile);
        type(apply, R.id.al_mother_name_et, "Lata Shah");
        type(apply, R.id.al_email_et, "meera@mail.example");
        choose(apply, R.id.al_spinner_qualification, "Graduate");
        choose(apply, R.id.al_spinner_marital, "Single");
        int[] texts = {R.id.al_address_et, R.id.al_landmark_et, R.id.al_ref1_name_et, R.id.al_ref1_m_num_et,
                R.id.al_ref1_address_et, R.id.al_ref1_relation_et, R.id.al_ref2_name_et, R.id.al_ref2_m_num_et,
                R.id.al_ref2_address_et, R.id.al_ref2_relation_et};
        for (int id : texts) {
            type(apply, id, "x1");
        }
        type(apply, R.id.al_loan_amount_et, "250000");
    }
}
