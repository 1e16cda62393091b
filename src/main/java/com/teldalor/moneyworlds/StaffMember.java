/*
 * Shows three staff contacts, each with name, email, designation and a call action, for the user
 * id held in MySharedPrefs. onCreate first fills the views from the cached values so something
 * appears at once. If the network check succeeds, it then posts that user id to the GetUserFoData
 * endpoint and overwrites the views and the cache with the reply. The three mobile fields are
 * shared by the cache load, the reply handler and the call listeners, which read them at click
 * time. An "empty_list" of "true" in the reply hides every card, blanks the cache and marks it
 * empty.
 */
package com.teldalor.moneyworlds;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class StaffMember extends AppCompatActivity {

    /**
     * The cards are shown together or hidden together, depending on whether the contact list is
     * empty.
     */
    private CardView district_cv,state_cv,national_cv;
    private TextView empty_tv,district_name_tv,district_email_tv,district_desi_tv,state_name_tv,state_desi_tv,state_email_tv,national_name_tv,national_desi_tv,national_email_tv;
    /**
     * Created in FetchDataFromServer; stays null when the network check fails, and onDestroy
     * checks for that.
     */
    private RequestQueue requestQueue;
    /**
     * Read by the call listeners when clicked, not when they are set up, so they dial whatever the
     * cache or the latest reply stored last; null or empty gives an error message instead.
     */
    private String dist_mobile,state_mobile,nat_mobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_staff_member);

        empty_tv = findViewById(R.id.sm_empty_tv);
        district_name_tv = findViewById(R.id.sm_district_name_tv);
        district_email_tv = findViewById(R.id.sm_district_email_tv);
        district_desi_tv = findViewById(R.id.sm_district_desi_tv);
        state_name_tv = findViewById(R.id.sm_state_name_tv);
        state_desi_tv = findViewById(R.id.sm_state_desi_tv);
        state_email_tv = findViewById(R.id.sm_state_email_tv);
        national_name_tv = findViewById(R.id.sm_national_name_tv);
        national_desi_tv = findViewById(R.id.sm_national_desi_tv);
        national_email_tv = findViewById(R.id.sm_national_email_tv);
        TextView dist_call_tv = findViewById(R.id.sm_district_call_tv);
        TextView state_call_tv = findViewById(R.id.sm_state_call_tv);
        TextView national_call_tv = findViewById(R.id.sm_national_call_tv);
        ImageButton back_ib = findViewById(R.id.sm_back_ib);
        district_cv = findViewById(R.id.sl_district_cv);
        state_cv = findViewById(R.id.sl_state_cv);
        national_cv = findViewById(R.id.sl_national_cv);

        back_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // All three call listeners follow the same rule: an empty or null number shows an error,
        // otherwise the dialer opens with that number.
        dist_call_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(dist_mobile)){
                    new FlashBarMessage(StaffMember.this).errorMessage("No mobile number found!");
                } else {
                    dialContactPhone(dist_mobile);
                }
            }
        });

        state_call_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(state_mobile)){
                    new FlashBarMessage(StaffMember.this).errorMessage("No mobile number found!");
                } else {
                    dialContactPhone(state_mobile);
                }
            }
        });

        national_call_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(nat_mobile)){
                    new FlashBarMessage(StaffMember.this).errorMessage("No mobile number found!");
                } else {
                    dialContactPhone(nat_mobile);
                }
            }
        });

        // Runs before the network check so the cached contacts appear immediately; a later
        // successful reply replaces them.
        FetchDataFromPrefs();

        new CheckNetworkConnection(this, new CheckNetworkConnection.OnConnectionCallback() {
            @Override
            public void onConnectionSuccess() {
                FetchDataFromServer();
            }
            @Override
            public void onConnectionFail(String msg) {
                // On failure, the cached values from FetchDataFromPrefs stay on screen.
                new FlashBarMessage(StaffMember.this).errorMessage("No internet connection");
            }
        }).execute();
    }

    private void FetchDataFromPrefs() {
        MySharedPrefs mySharedPrefs = new MySharedPrefs(this);
        // Values are read by fixed key names; a key absent from the map gives null, which setText
        // shows as empty text and the call listeners treat as no number.
        HashMap<String,String> map = mySharedPrefs.getStaff();
        String dist_name = map.get("dist_name");
        String dist_email = map.get("dist_email");
        String dist_desi = map.get("dist_desi");
        dist_mobile = map.get("dist_mobile");
        String state_name = map.get("state_name");
        String state_email = map.get("state_email");
        String state_desi = map.get("state_desi");
        state_mobile = map.get("state_mobile");
        String nat_name = map.get("nat_name");
        String nat_email = map.get("nat_email");
        String nat_desi = map.get("nat_desi");
        nat_mobile = map.get("nat_mobile");

        district_name_tv.setText(dist_name);
        district_email_tv.setText(dist_email);
        district_desi_tv.setText(dist_desi);
        state_name_tv.setText(state_name);
        state_email_tv.setText(state_email);
        state_desi_tv.setText(state_desi);
        national_name_tv.setText(nat_name);
        national_email_tv.setText(nat_email);
        national_desi_tv.setText(nat_desi);

        // Card visibility follows the stored flag, not the values: only the exact string "true"
        // hides the cards, and any other value, including null, shows them.
        if (TextUtils.equals(mySharedPrefs.getStaffEmpty(),"true")){
            empty_tv.setVisibility(View.VISIBLE);
            district_cv.setVisibility(View.GONE);
            state_cv.setVisibility(View.GONE);
            national_cv.setVisibility(View.GONE);
        } else {
            empty_tv.setVisibility(View.GONE);
            district_cv.setVisibility(View.VISIBLE);
            state_cv.setVisibility(View.VISIBLE);
            national_cv.setVisibility(View.VISIBLE);
        }

    }

    //to open dialer
    private void dialContactPhone(String phoneNumber) {
        // ACTION_DIAL with a tel: URI opens the dialer with the number filled in but does not
        // place the call, so no call permission is needed.
        StaffMember.this.startActivity(new Intent(Intent.ACTION_DIAL,
                Uri.fromParts("tel", phoneNumber, null)));
    }

    //to fetch staff data
    private void FetchDataFromServer(){
        final FlashBarMessage flashbar = new FlashBarMessage(this);
        // Stored in the field so onDestroy can cancel its tagged request and stop it.
        requestQueue = Volley.newRequestQueue(this);
        //to create url
        SimpleDemoClass sdc = new SimpleDemoClass();
        // With the default base, "GetUserFoData" becomes the value of the f parameter.
        String url = sdc.SimpleUrl() + sdc.GetUserFoData();
        //to send data
        final MySharedPrefs mySharedPrefs = new MySharedPrefs(this);
        JSONObject jsonObject = new JSONObject();
        try {
            // The stored user id is sent under the key "eLogUser".
            jsonObject.put(sdc.eLogUser(), mySharedPrefs.getUID());
        } catch (JSONException e) {}
        //to manage server
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // getString throws if "empty_list" is absent, which sends the reply to
                            // the catch and its error message while the cached contacts stay
                            // shown.
                            String empty_list = response.getString("empty_list");
                            if (TextUtils.equals(empty_list,"true")){
                                empty_tv.setVisibility(View.VISIBLE);
                                district_cv.setVisibility(View.GONE);
                                state_cv.setVisibility(View.GONE);
                                national_cv.setVisibility(View.GONE);
                                // Twelve empty strings blank every cached contact field, and the
                                // empty flag makes the next FetchDataFromPrefs hide the cards
                                // before any reply arrives.
                                mySharedPrefs.setStaff("","","","","","","","","","","","");
                                mySharedPrefs.setStaffEmpty("true");
                                // Returns early so that no contact keys are read from a reply that
                                // marks the list empty.
                                return;
                            } else {
                                // The cards become visible before parsing, so if a key below is
                                // missing they show the cached values while the catch reports the
                                // error.
                                empty_tv.setVisibility(View.GONE);
                                district_cv.setVisibility(View.VISIBLE);
                                state_cv.setVisibility(View.VISIBLE);
                                national_cv.setVisibility(View.VISIBLE);
                            }
                            // Each name joins first and last with a space, so "First" and "Last"
                            // give "First Last"; keys carry no prefix for the district contact,
                            // "Fo" for the state contact and "Fo2" for the national contact.
                            String dist_name = response.getString("FirstName")+" "+response.getString("LastName");
                            String dist_email = response.getString("Email");
                            String dist_desi = response.getString("Designation");
                            // The mobile numbers are read into locals and copied to the fields only
                            // after the whole reply parsed, so the call buttons dial the numbers of
                            // the contacts shown.
                            String dist_mobile = response.getString("Mobile");

                            String state_name = response.getString("FoFirstName")+" "+response.getString("FoLastName");
                            String state_email = response.getString("FoEmail");
                            String state_desi= response.getString("FoDesignation");
                            String state_mobile = response.getString("FoMobile");

                            String nat_name = response.getString("Fo2FirstName")+" "+response.getString("Fo2LastName");
                            String nat_email = response.getString("Fo2Email");
                            String nat_desi= response.getString("Fo2Designation");
                            String nat_mobile = response.getString("Fo2Mobile");
                            StaffMember.this.dist_mobile = dist_mobile;
                            StaffMember.this.state_mobile = state_mobile;
                            StaffMember.this.nat_mobile = nat_mobile;

                            district_name_tv.setText(dist_name);
                            district_email_tv.setText(dist_email);
                            district_desi_tv.setText(dist_desi);

                            state_name_tv.setText(state_name);
                            state_email_tv.setText(state_email);
                            state_desi_tv.setText(state_desi);

                            national_name_tv.setText(nat_name);
                            national_email_tv.setText(nat_email);
                            national_desi_tv.setText(nat_desi);

                            // Arguments are positional and must follow setStaff's parameter order;
                            // the cache written here is what FetchDataFromPrefs shows on the next
                            // visit.
                            mySharedPrefs.setStaff(dist_name,dist_email,dist_desi,dist_mobile,
                                    state_name,state_email,state_desi,state_mobile,nat_name,nat_email,nat_desi,nat_mobile);

                            // Resets the flag so a later visit shows the cards again, even after
                            // an earlier empty reply.
                            mySharedPrefs.setStaffEmpty("false");

                        } catch (Exception e){
                            flashbar.errorMessage("something went wrong");
                        }
                    }
                }, new Response.ErrorListener() {
            // On a request error, nothing is shown and the cached contacts stay as loaded.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
        //to add it in queue
        request.setTag(1);
        requestQueue.add(request);
    }

    //to CANCEL REQUESTS
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when the network check failed and no request was built; otherwise, cancelling tag 1
        // keeps the reply handler from touching this destroyed screen's views.
        if (requestQueue!=null){
            requestQueue.cancelAll(1);
            requestQueue.stop();
        }
    }
}
