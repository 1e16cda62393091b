/*
 * Wraps Android SharedPreferences in six named files: login, profile, loan totals, staff,
 * notification and dsa. Each setter writes its keys through one editor and a single apply. Each
 * getter opens its file and reads its key, and getStaff reads all twelve staff contact keys. Every
 * value is a String, and every getter returns "" when a key is absent, so callers compare against
 * strings such as "true" rather than checking for null. The sharedPreferences field is reassigned
 * by each method to the file it needs, and clearAllPrefs empties all six files.
 */
package com.teldalor.moneyworlds;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

class MySharedPrefs {

    /**
     * Six constants name preference files (LOGIN, PROFILE, LOAN_DISBURSEMENT, STAFF, NOTIFICATION,
     * DSA); the rest are keys, which need to be unique only within the file they are written to.
     */
    private static final String LOGIN="login";
    private static final String LOGGED_IN_OR_NOT="logged_in";
    private static final String UID="uid";

    private static final String PROFILE="profile";
    private static final String NAME="name";
    private static final String DESIGNATION="designation";
    private static final String REFERENCE="reference";

    private static final String LOAN_DISBURSEMENT="LND";
    private static final String T_LOAN="t_loan";
    private static final String T_DISBURSEMENT="t_disbursement";

    /**
     * STAFF_EMPTY lives in the staff file beside the twelve contact keys, so clearing that file
     * resets it too, while setStaff leaves it unchanged.
     */
    private static final String STAFF_EMPTY="staff_empty";
    private static final String STAFF="staff";
    private static final String D_NAME="dist_name";
    private static final String D_EMAIL="dist_email";
    private static final String D_DESI="dist_desi";
    private static final String D_MOB="dist_mobile";
    private static final String S_NAME="state_name";
    private static final String S_EMAIL="state_email";
    private static final String S_DESI="state_desi";
    private static final String S_MOB="state_mobile";
    private static final String N_NAME="nat_name";
    private static final String N_EMAIL="nat_email";
    private static final String N_DESI="nat_desi";
    private static final String N_MOB="nat_mobile";

    private static final String NOTIFICATION="notification";
    private static final String TITLE="title";
    private static final String TEXT="text";

    private static final String DSA="dsa";
    private static final String DSA_SIZE="dsa_size";

    /**
     * Reassigned by every method to the file it is about to use, so it carries nothing from one
     * call to the next.
     */
    private SharedPreferences sharedPreferences;
    private Context context;



    /**
     * Only the context is kept; files are opened again on each call.
     */
    MySharedPrefs(Context context) {
        this.context = context;
    }


    /**
     * apply updates the in-memory values at once and writes to disk in the background, so a
     * getLoggedInOrNot call made right after this already sees the new flag.
     */
    void setLoginPref(String IsLoggedIn,String UID_str) {
        sharedPreferences = context.getSharedPreferences(LOGIN, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(LOGGED_IN_OR_NOT, IsLoggedIn);
        editor.putString(UID, UID_str);

        editor.apply();
    }

    /**
     * Returns "" before any login and after clearAllPrefs.
     */
    String getLoggedInOrNot() {
        sharedPreferences = context.getSharedPreferences(LOGIN, Context.MODE_PRIVATE);
        return sharedPreferences.getString(LOGGED_IN_OR_NOT, "");
    }

    /**
     * Holds whatever Login passed as the UID, which is the typed username.
     */
    String getUID() {
        sharedPreferences = context.getSharedPreferences(LOGIN, Context.MODE_PRIVATE);
        return sharedPreferences.getString(UID, "");
    }



    /**
     * Writes three profile keys in a single apply; passing null for a value removes that key, so
     * its getter falls back to "".
     */
    void setProfile(String name,String designation,String reference) {
        sharedPreferences = context.getSharedPreferences(PROFILE, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(NAME, name);
        editor.putString(DESIGNATION, designation);
        editor.putString(REFERENCE, reference);

        editor.apply();
    }

    String getName() {
        sharedPreferences = context.getSharedPreferences(PROFILE, Context.MODE_PRIVATE);
        return sharedPreferences.getString(NAME, "");
    }

    String getDesignation() {
        sharedPreferences = context.getSharedPreferences(PROFILE, Context.MODE_PRIVATE);
        return sharedPreferences.getString(DESIGNATION, "");
    }

    String getReference(){
        sharedPreferences = context.getSharedPreferences(PROFILE, Context.MODE_PRIVATE);
        return sharedPreferences.getString(REFERENCE,"");
    }



    /**
     * Both totals are stored exactly as given; nothing here parses or checks them as numbers.
     */
    void setLoanDisbursement(String t_loan, String t_disbursement) {
        sharedPreferences = context.getSharedPreferences(LOAN_DISBURSEMENT, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(T_LOAN, t_loan);
        editor.putString(T_DISBURSEMENT, t_disbursement);

        editor.apply();
    }

    String getTotalLoan() {
        sharedPreferences = context.getSharedPreferences(LOAN_DISBURSEMENT, Context.MODE_PRIVATE);
        return sharedPreferences.getString(T_LOAN, "");
    }

    String getTotalDisbursement() {
        sharedPreferences = context.getSharedPreferences(LOAN_DISBURSEMENT, Context.MODE_PRIVATE);
        return sharedPreferences.getString(T_DISBURSEMENT, "");
    }



    /**
     * Twelve values in three groups of four, each group holding a name, email, designation and
     * mobile under its own key prefix, all written together in one apply.
     */
    void setStaff(String d_name, String d_email, String d_desi, String d_mobile, String s_name, String s_email, String s_desi, String s_mobile, String n_name, String n_email, String n_desi, String n_mobile) {
        sharedPreferences = context.getSharedPreferences(STAFF, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(D_NAME, d_name);
        editor.putString(D_EMAIL, d_email);
        editor.putString(D_DESI, d_desi);
        editor.putString(D_MOB, d_mobile);

        editor.putString(S_NAME, s_name);
        editor.putString(S_EMAIL, s_email);
        editor.putString(S_DESI, s_desi);
        editor.putString(S_MOB, s_mobile);

        editor.putString(N_NAME, n_name);
        editor.putString(N_EMAIL, n_email);
        editor.putString(N_DESI, n_desi);
        editor.putString(N_MOB, n_mobile);

        editor.apply();
    }

    void setStaffEmpty(String isEmpty){
        sharedPreferences = context.getSharedPreferences(STAFF, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(STAFF_EMPTY, isEmpty);

        editor.apply();
    }

    /**
     * Returns "" when the flag was never set, which tells that case apart from any value a caller
     * stored.
     */
    String getStaffEmpty() {
        sharedPreferences = context.getSharedPreferences(STAFF, Context.MODE_PRIVATE);
        return sharedPreferences.getString(STAFF_EMPTY, "");
    }

    /**
     * Builds a new map keyed by the key strings themselves, such as "dist_name", with "" for any
     * key never set, so the map always holds all twelve entries.
     */
    HashMap<String, String> getStaff() {

        sharedPreferences = context.getSharedPreferences(STAFF, Context.MODE_PRIVATE);
        String d_name = sharedPreferences.getString(D_NAME, "");
        String d_email = sharedPreferences.getString(D_EMAIL, "");
        String d_desi = sharedPreferences.getString(D_DESI, "");
        String d_mobile = sharedPreferences.getString(D_MOB, "");

        String s_name = sharedPreferences.getString(S_NAME, "");
        String s_email = sharedPreferences.getString(S_EMAIL, "");
        String s_desi = sharedPreferences.getString(S_DESI, "");
        String s_mobile = sharedPreferences.getString(S_MOB, "");

        String n_name = sharedPreferences.getString(N_NAME, "");
        String n_email = sharedPreferences.getString(N_EMAIL, "");
        String n_desi = sharedPreferences.getString(N_DESI, "");
        String n_mobile = sharedPreferences.getString(N_MOB, "");

        HashMap<String,String> map = new HashMap<>();
        map.put(D_NAME, d_name);
        map.put(D_EMAIL, d_email);
        map.put(D_DESI, d_desi);
        map.put(D_MOB, d_mobile);
        map.put(S_NAME, s_name);
        map.put(S_EMAIL, s_email);
        map.put(S_DESI, s_desi);
        map.put(S_MOB, s_mobile);
        map.put(N_NAME, n_name);
        map.put(N_EMAIL, n_email);
        map.put(N_DESI, n_desi);
        map.put(N_MOB, n_mobile);

        return map;
    }



    /**
     * Only one title and text are kept; each call overwrites the previous pair.
     */
    void setNotification(String title,String text) {
        sharedPreferences = context.getSharedPreferences(NOTIFICATION, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(TITLE, title);
        editor.putString(TEXT, text);

        editor.apply();
    }

    String getNotificationTitle() {
        sharedPreferences = context.getSharedPreferences(NOTIFICATION, Context.MODE_PRIVATE);
        return sharedPreferences.getString(TITLE, "");
    }

    String getNotificationText() {
        sharedPreferences = context.getSharedPreferences(NOTIFICATION, Context.MODE_PRIVATE);
        return sharedPreferences.getString(TEXT, "");
    }


    /**
     * The size is kept as a string, and getDsaSize returns "" if it was never set.
     */
    void setDsaSize(String size) {
        sharedPreferences = context.getSharedPreferences(DSA, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString(DSA_SIZE, size);

        editor.apply();
    }

    String getDsaSize() {
        sharedPreferences = context.getSharedPreferences(DSA, Context.MODE_PRIVATE);
        return sharedPreferences.getString(DSA_SIZE, "");
    }



    /**
     * Clears all six files, each with its own apply; afterwards getLoggedInOrNot returns "", so
     * Login's onStart no longer forwards to Dashboard.
     */
    void clearAllPrefs() {

        SharedPreferences preferences=context.getSharedPreferences(LOGIN, Context.MODE_PRIVATE);
        preferences.edit().clear().apply();

        preferences=context.getSharedPreferences(PROFILE, Context.MODE_PRIVATE);
        preferences.edit().clear().apply();

        preferences=context.getSharedPreferences(NOTIFICATION, Context.MODE_PRIVATE);
        preferences.edit().clear().apply();

        preferences=context.getSharedPreferences(DSA, Context.MODE_PRIVATE);
        preferences.edit().clear().apply();

        preferences=context.getSharedPreferences(STAFF, Context.MODE_PRIVATE);
        preferences.edit().clear().apply();

        preferences=context.getSharedPreferences(LOAN_DISBURSEMENT, Context.MODE_PRIVATE);
        preferences.edit().clear().apply();
    }

}
