/*
 * Drives the Upload Document screen through saveLoan, which fills SaveLoan's form and presses
 * save. Two saves for the same customer are then checked in the loan list, the Dashboard totals
 * and Payout. A save with no bank chosen stops before any request.
 */
package com.teldalor.moneyworlds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import org.junit.Test;

/** Upload Document: SaveLoan records the loan file, which Loan List, the totals and Payout show. */
public class UploadTest extends AppTestBase {

    @Test
    public void savedLoanFileShowsInLoanListTotalsAndPayout() throws Exception {
        Activity login = launch();
        signUp(login, "asha", "", "9876543210");
        Dashboard dashboard = logIn(login, "asha");
        // The first save records the file as Pending; on success the form clears, so the
        // application id reads back empty.
        SaveLoan save = saveLoan(dashboard, "Other", "Pending");
        waitForText(save, "Loan file saved successfully");
        assertEquals("", text(save, R.id.sl_app_id_et));
        // The same customer's file again takes the new status instead of adding a loan.
        waitForText(saveLoan(dashboard, "Other", "Disbursement"), "Loan file saved successfully");

        drawer(dashboard, "Loan List");
        LoanList list = next(dashboard, LoanList.class);
        // The row now shows the saved application id and bank in its brackets, and only the latest
        // status.
        waitForText(list, "(APP42) (Other) 9123456780");
        assertTrue(shows(list, "Disbursement"));
        assertFalse(shows(list, "Pending"));

        // A new launch builds a new Dashboard whose fetch counts one disbursed loan among one loan
        // in total.
        Dashboard again = next(launch(), Dashboard.class);
        waitForText(again, R.id.cd_total_disbursement_tv, "1");
        assertEquals("1", text(again, R.id.cd_total_loan_tv));
        click(again, R.id.cd_this_month_payout_btn);
        Payout payout = next(again, Payout.class);
        // This month's payout matches the 150000 amount that saveLoan typed.
        waitForText(payout, R.id.ap_pay_tv, "150000/-");
    }

    @Test
    public void saveWithoutBankWarnsAndSendsNothing() throws Exception {
        new MySharedPrefs(context()).setLoginPref("true", "asha");
        Dashboard dashboard = next(launch(), Dashboard.class);
        // A null bank skips choosing a bank, so the bank check fails before anything is sent.
        SaveLoan save = saveLoan(dashboard, null, "Pending");
        waitForText(save, "select bank!");
        assertEquals(View.GONE, save.findViewById(R.id.sl_spin_kit).getVisibility());
        // A refused save keeps the form's input.
        assertEquals("APP42", text(save, R.id.sl_app_id_et));
    }

    private SaveLoan saveLoan(Dashboard dashboard, String bank, String status) throws Exception {
        drawer(dashboard, "Upload Document");
        SaveLoan save = next(dashboard, SaveLoan.class);
        // A null bank leaves the bank spinner as the screen opened it.
        if (bank != null) {
            choose(save, R.id.sl_bank_qualification, bank);
        }
        type(save, R.id.sl_app_id_et, "APP42");
        type(save, R.id.sl_fname_et, "Meera");
        type(save, R.id.sl_lname_et, "Shah");
        type(save, R.id.sl_m_num_et, "9123456780");
        type(save, R.id.al_loan_amount_et, "150000");
        choose(save, R.id.sl_status_qualification, status);
        click(save, R.id.sl_save_btn);
        return save;
    }
}
