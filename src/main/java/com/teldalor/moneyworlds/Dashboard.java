/*
 * Runs the main screen, which shows the user's profile, loan totals, DSA count and a notice.
 * onCreate fills these from values cached in MySharedPrefs. Each onStart then runs a connectivity
 * check and, if it passes, fires four POST requests. Each reply updates its views and writes the
 * new values back to the prefs. The loan and DSA replies also rebuild the drawer list when their
 * count differs from the cached one. The drawer list, the two payout buttons and the logout dialog
 * lead to other screens. All requests share one Volley queue and tag 1, which onDestroy cancels.
 */
package com.teldalor.moneyworlds;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.ybq.android.spinkit.SpinKitView;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Dashboard extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,View.OnClickListener {

    /**
     * Bound once in onCreate. SetProfileData writes the same name into name_tv, header_name_tv and
     * nav_name_tv.
     */
    private TextView name_tv,nav_name_tv, header_name_tv,designation_tv,ref_tv,noti_title_tv,
            noti_text_tv,total_loan_tv,total_disbursement_tv;

    /**
     * One slot per drawer label, in the same order as the menus arrays below. Only slot 1 (DSA
     * List) and slot 3 (Loan List) are ever filled; the rest stay empty strings. Every adapter
     * built by LoadNavList receives this same array.
     */
    private String[] menuCounts = {"","","","",
            "","","",""};

    private FancyButton last_month_payout_btn, this_month_payout_btn;
    /**
     * Created by whichever fetch runs first and stopped in onDestroy.
     */
    private RequestQueue requestQueue;
    /**
     * Progress spinner: show() makes it visible and dismiss() removes it.
     */
    private SpinKitView spinKitView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        // Views must be bound before fetchDataFromPrefs runs at the end of onCreate, because it
        // writes into them.
        name_tv =findViewById(R.id.cd_name_et);
        header_name_tv= findViewById(R.id.cd_header_name_tv);
        designation_tv = findViewById(R.id.cd_desi_et);
        ref_tv = findViewById(R.id.cd_ref_et);
        total_loan_tv = findViewById(R.id.cd_total_loan_tv);
        total_disbursement_tv = findViewById(R.id.cd_total_disbursement_tv);
        last_month_payout_btn = findViewById(R.id.cd_last_month_payout_btn);
        this_month_payout_btn = findViewById(R.id.cd_this_month_payout_btn);
        spinKitView = findViewById(R.id.cd_spin_kit);
        noti_title_tv = findViewById(R.id.cd_noti_title_tv);
        noti_text_tv = findViewById(R.id.cd_noti_text_tv);

        //setting toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Blank title so the toolbar shows no text beside the drawer icon.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Ties the drawer to the toolbar's navigation icon; syncState sets that icon to match the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The username view sits inside the NavigationView, so it is found through navigationView.
        // It must be set before fetchDataFromPrefs, because SetProfileData writes to it.
        nav_name_tv = navigationView.findViewById(R.id.hh_username_tv);

        last_month_payout_btn.setOnClickListener(this);
        this_month_payout_btn.setOnClickListener(this);
        // Cached values are loaded only once per creation; the network refresh happens in onStart
        // on each return to the screen.
        fetchDataFromPrefs();
    }

    /**
     * Fills the screen from cached prefs so it shows data before any network reply. It also seeds
     * the menuCounts badges so the first LoadNavList call already has counts.
     */
    private void fetchDataFromPrefs()
    {
        MySharedPrefs mySharedPrefs = new MySharedPrefs(Dashboard.this);
        String name = mySharedPrefs.getName();
        String reference = mySharedPrefs.getReference();
        String desi = mySharedPrefs.getDesignation();
        SetProfileData(name,desi,reference);
        // Bounces the header name once over 2.5 s; repeat(0) adds no extra runs.
        YoYo.with(Techniques.BounceIn)
                .duration(2500)
                .repeat(0)
                .playOn(header_name_tv);

        String loan = mySharedPrefs.getTotalLoan();
        String disbursement = mySharedPrefs.getTotalDisbursement();
        total_loan_tv.setText(loan);
        total_disbursement_tv.setText(disbursement);
        // Seeds slot 3 (Loan List) and slot 1 (DSA List) so the drawer built in onStart shows
        // cached counts before any reply arrives.
        menuCounts[3] = loan;
        menuCounts[1] = mySharedPrefs.getDsaSize();

        String noti_title = mySharedPrefs.getNotificationTitle();
        String noti_text = mySharedPrefs.getNotificationText();
        noti_title_tv.setText(noti_title);
        noti_text_tv.setText(noti_text);

    }

    /**
     * Shows the spinner, then starts CheckNetworkConnection. On success its callback fires the
     * four requests, whose replies arrive in any order. On failure it offers the retry dialog and
     * hides the spinner.
     */
    private void fetchDataFromServer()
    {
        show();
        CheckNetworkConnection checkNetworkConnection = new CheckNetworkConnection(this,
                new CheckNetworkConnection.OnConnectionCallback() {
                    @Override
                    public void onConnectionSuccess() {

                        //server request to get user details
                        getUserDataFromServer();
                        //server request to get dsa list
                        DSAList();
                        //server request to get total loan amount
                        getLoanDataFromServer();
                        //server request to get notification
                        getNotificationFromServer();
                    }

                    @Override
                    public void onConnectionFail(String msg) {
                        // The retry dialog's Retry button calls this method again, so the spinner
                        // reappears on each attempt.
                        DisplayNoInternetConnection();
                        dismiss();
                    }
                });
        checkNetworkConnection.execute();
    }

    /**
     * Posts the stored UID under the key from simpleDemoClass.eLogUser(). The reply's name,
     * reference and designation replace both the views and the cached profile. A network error is
     * ignored, so the cached profile stays on screen.
     */
    private void getUserDataFromServer() {

        FlashBarMessage flashBarMessage = new FlashBarMessage(this);

        //Instantiate the RequestQueue once; every fetch of every start shares it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        final SimpleDemoClass simpleDemoClass = new SimpleDemoClass();
        String url = simpleDemoClass.SimpleUrl() + "GetUserData";

        MySharedPrefs mySharedPrefs = new MySharedPrefs(Dashboard.this);
        JSONObject jsonObject = new JSONObject();
        try {
            // If put fails, the request still goes out with an empty JSON body.
            jsonObject.put(simpleDemoClass.eLogUser(),mySharedPrefs.getUID());
        } catch (JSONException ignored){}

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                url,jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {

                    // First and last names are joined with one space, e.g. "A" and "B" give "A B".
                    String name = response.getString("FirstName") + " " +
                            response.getString("LastName");
                    String ref = response.getString("Reference");
                    String desi = response.getString("Desigantion");

                    SetProfileData(name,desi,ref);
                    // Saved after the views are updated, so the next onCreate shows these values
                    // straight from prefs.
                    mySharedPrefs.setProfile(name, desi, ref);

                } catch(Exception e)
                {
                    // Any missing key throws from getString, so one absent field discards the
                    // whole profile reply.
                    flashBarMessage.errorMessage("something went wrong");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        // Tag 1 lets onDestroy cancel this request together with the others.
        jsonObjectRequest.setTag(1);
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * Arguments come in the order name, designation, reference. Callers that read prefs or replies
     * must pass them in that order.
     */
    private void SetProfileData(String nm, String desi, String ref)
    {
        name_tv.setText(nm);
        header_name_tv.setText(nm);
        nav_name_tv.setText(nm);
        ref_tv.setText(ref);
        designation_tv.setText(desi);
    }

    /**
     * Posts the stored UID to GetTotalLoan. It reads the integer fields Apply and Disbursement,
     * shows both, and stores them as strings in the prefs.
     */
    public void getLoanDataFromServer() {

        FlashBarMessage flashBarMessage = new FlashBarMessage(this);
        //Instantiate the RequestQueue once; every fetch of every start shares it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        SimpleDemoClass simpleDemoClass = new SimpleDemoClass();
        String url = simpleDemoClass.SimpleUrl() + "GetTotalLoan";

        MySharedPrefs mySharedPrefs = new MySharedPrefs(Dashboard.this);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(simpleDemoClass.eLogUser(),mySharedPrefs.getUID());
        } catch (JSONException ignored){}

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                url,jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {

                    // getInt throws if a field is missing or not numeric; the catch then shows the
                    // error flash and leaves the old totals.
                    int apply = response.getInt("Apply");
                    int disburses = response.getInt("Disbursement");

                    total_loan_tv.setText(String.valueOf(apply));
                    total_disbursement_tv.setText(String.valueOf(disburses));
                    // Updated before the comparison below, so a rebuilt drawer already carries the
                    // new loan count.
                    menuCounts[3] = String.valueOf(apply);

                    //reload navigation list when the loan count changed
                    if(!TextUtils.equals(String.valueOf(apply), mySharedPrefs.getTotalLoan()))
                    {
                        String[] menus = {"Staff Member", "DSA List", "Apply Loan",
                                "Loan List", "Upload Document", "Document required", "About Us", "Logout"};

                        LoadNavList(menus);
                    }

                    // Must stay after the comparison. Saving first would make the counts always
                    // equal, and the drawer would never be rebuilt from a reply.
                    mySharedPrefs.setLoanDisbursement(String.valueOf(apply), String.valueOf(disburses));

                } catch(Exception e)
                {
                    flashBarMessage.errorMessage("something went wrong");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        jsonObjectRequest.setTag(1);
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * Sends an empty JSON body to the notification endpoint. It shows and caches the reply's Title
     * and Notification, and its reply or error is what hides the spinner.
     */
    private void getNotificationFromServer() {

        FlashBarMessage flashBarMessage = new FlashBarMessage(this);
        //Instantiate the RequestQueue once; every fetch of every start shares it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        SimpleDemoClass simpleDemoClass = new SimpleDemoClass();
        String url = simpleDemoClass.SimpleUrl() + simpleDemoClass.FetchNotification();

        JSONObject jsonObject = new JSONObject();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                url,jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {

                    String noti_title = response.getString("Title");
                    String noti_text = response.getString("Notification");

                    noti_title_tv.setText(noti_title);
                    noti_text_tv.setText(noti_text);

                    MySharedPrefs mySharedPrefs = new MySharedPrefs(Dashboard.this);
                    mySharedPrefs.setNotification(noti_title, noti_text);
                    // Hides the spinner once this reply arrives, even if the other three requests
                    // are still pending.
                    dismiss();

                } catch(Exception e)
                {
                    dismiss();
                    flashBarMessage.errorMessage("something went wrong");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed notification request also hides the spinner, leaving the cached notice
                // on screen.
                dismiss();
            }
        });
        jsonObjectRequest.setTag(1);
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * Posts the stored reference under the key from simpleDemoClass.ReferredBy(). The reply's
     * "data" value is read as text and parsed as a JSON array, and the number of entries becomes
     * the DSA count.
     */
    private void DSAList() {

        //Instantiate the RequestQueue once; every fetch of every start shares it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        SimpleDemoClass simpleDemoClass = new SimpleDemoClass();
        MySharedPrefs mySharedPrefs = new MySharedPrefs(Dashboard.this);
        String url = simpleDemoClass.SimpleUrl() + simpleDemoClass.FetchUserList();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(simpleDemoClass.ReferredBy(), mySharedPrefs.getReference());
        } catch (JSONException e) {
            // On a put failure the spinner is hidden, but the request below is still sent.
            dismiss();
        }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                url,jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                try {

                    JSONArray jsonArray = new JSONArray(response.getString("data"));
                    // For example, an array of 4 entries sets slot 1 to "4". An empty array sets
                    // it to "0".
                    int dsa = jsonArray.length();
                    menuCounts[1] = String.valueOf(dsa);

                    //reload navigation list when the DSA count changed
                    if(!TextUtils.equals(String.valueOf(dsa), mySharedPrefs.getDsaSize()))
                    {
                        String[] menus = {"Staff Member", "DSA List", "Apply Loan",
                                "Loan List", "Upload Document", "Document required", "About Us", "Logout"};

                        LoadNavList(menus);
                    }
                    // Saved only after the comparison above, for the same reason as the loan
                    // count.
                    mySharedPrefs.setDsaSize(String.valueOf(dsa));

                } catch(JSONException ignored){}

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failed DSA request also hides the spinner.
                dismiss();
            }
        });
        jsonObjectRequest.setTag(1);
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * Runs on every start, including on return from screens opened by the drawer, so totals and
     * counts are refreshed each time. The drawer is rebuilt immediately with the counts held now;
     * replies rebuild it again only when a count changed.
     */
    @Override
    public void onStart() {
        super.onStart();
        fetchDataFromServer();
        String[] menus = {"Staff Member", "DSA List", "Apply Loan",
                "Loan List", "Upload Document", "Document required",
                "About Us", "Logout"};

        LoadNavList(menus);

    }

    /**
     * Builds a new adapter from the labels and the current menuCounts badges. Click handling
     * matches on the label text, so the labels here must equal the case strings below. A label
     * with no matching case only closes the drawer.
     */
    private void LoadNavList(final String[] menus) {

        ListView listView = findViewById(R.id.pl_list);
        // Each call replaces the adapter and the click listener. The listener keeps its own menus
        // array, which must match the array given to the adapter.
        NavPanelListAdapter navPanelListAdapter = new NavPanelListAdapter(Dashboard.this,menus,menuCounts);
        listView.setAdapter(navPanelListAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes the menus array, and the chosen label decides the target
                // screen.
                switch (menus[position])
                {

                    case "Staff Member": {
                        startActivity(new Intent(Dashboard.this, StaffMember.class));
                        break;
                    }
                    case "DSA List": {
                        startActivity(new Intent(Dashboard.this, RefList.class));
                        break;
                    }
                    case "Apply Loan": {
                        startActivity(new Intent(Dashboard.this, ApplyLoan.class));
                        break;
                    }
                    case "Loan List": {
                        startActivity(new Intent(Dashboard.this, LoanList.class));
                        break;
                    }
                    case "Upload Document": {
                        startActivity(new Intent(Dashboard.this, SaveLoan.class));
                        break;
                    }
                    case "Document required": {
                        startActivity(new Intent(Dashboard.this, DocumentRequired.class));
                        break;
                    }
                    case "About Us": {
                        startActivity(new Intent(Dashboard.this, AboutUs.class));
                        break;
                    }
                    case "Logout": {
                        // Logout only opens a confirmation dialog; nothing is cleared until Yes is
                        // pressed.
                        Logout();
                        break;
                    }

                }
                // Runs after every item, so the drawer closes even while the logout dialog is
                // showing.
                DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
                drawerLayout.closeDrawer(GravityCompat.START);

            }
        });
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // An open drawer is closed first, so Back leaves the screen only when the drawer is shut.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.dashboard, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The settings item is consumed and does nothing.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // Both payout buttons open Payout and differ only in the "month" extra. Clicks from any
        // other view are ignored.
        if(R.id.cd_this_month_payout_btn == id)
        {
            Intent payout = new Intent(Dashboard.this, Payout.class);
            payout.putExtra("month","This Month Payout");
            startActivity(payout);
        } else if(R.id.cd_last_month_payout_btn == id)
        {
            Intent payout = new Intent(Dashboard.this, Payout.class);
            payout.putExtra("month","Last Month Payout");
            startActivity(payout);
        }

    }

    /**
     * GONE also drops the spinner from layout, so it takes no space while hidden.
     */
    private void show()
    {
        spinKitView.setVisibility(View.VISIBLE);
    }

    private void dismiss()
    {
        spinKitView.setVisibility(View.GONE);
    }


    /**
     * Offers Retry, which reruns the whole connectivity check and all four requests, or Cancel,
     * which just closes the dialog. Any exception while building the dialog is only printed.
     */
    public void DisplayNoInternetConnection() {

        try {

            new MaterialDialog.Builder(this)
                    .content("No internet connectivity detected. Please make sure you have working internet connection and try again.")
                    .contentColor(getResources().getColor(R.color.black))
                    .backgroundColor(getResources().getColor(R.color.white))
                    .positiveColor(getResources().getColor(R.color.appColor))
                    .positiveText("Retry")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            fetchDataFromServer();
                        }
                    })
                    .negativeText("Cancel")
                    .negativeColor(getResources().getColor(R.color.lightGreen))
                    .show();

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Asks for confirmation. On Yes it clears every cached pref, opens Login, and ends this screen
     * along with the activities below it in the task.
     */
    public void Logout() {

        try {

            new MaterialDialog.Builder(this)
                    .content("Are you want to logout?")
                    .typeface(Typeface.defaultFromStyle(Typeface.NORMAL), Typeface.DEFAULT)
                    .titleColor(Color.BLACK)
                    .contentColor(getResources().getColor(R.color.black))
                    .backgroundColor(getResources().getColor(R.color.white))
                    .positiveColor(getResources().getColor(R.color.appColor))
                    .positiveText("Yes")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                            MySharedPrefs mySharedPrefs = new MySharedPrefs(Dashboard.this);
                            // Prefs are cleared before Login starts, so no cached profile or
                            // counts carry over to the next user.
                            mySharedPrefs.clearAllPrefs();
                            startActivity(new Intent(Dashboard.this, Login.class));
                            // finishAffinity closes this task's activities below Dashboard too, so
                            // Back from Login does not return to them.
                            finishAffinity();

                        }
                    })
                    .negativeText("Cancel")
                    .negativeColor(getResources().getColor(R.color.lightGreen))
                    .show();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Cancels tag-1 requests in the shared queue so their callbacks stop touching views after
     * destroy, and stops the queue's threads.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.cancelAll(1);
            // Called after cancelAll, so the queue's threads stop once pending tag-1 work is
            // dropped.
            requestQueue.stop();
        }
    }
}
