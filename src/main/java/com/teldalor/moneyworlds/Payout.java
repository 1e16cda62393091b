/*
 * Shows a month label passed in the launching intent, next to a pay total fetched from the server.
 * onCreate runs a connectivity check. On success, FetchPayFromDatabase posts the user's UID to a
 * URL built from SimpleDemoClass parts and writes the reply's "total" into pay_tv. Failures at any
 * stage only show a flash message. The request queue is kept in a field so onDestroy can cancel
 * and stop it.
 */
package com.teldalor.moneyworlds;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("ALL")
public class Payout extends AppCompatActivity {
    /**
     * Kept as a field because the response listener writes to it after onCreate returns.
     */
    private TextView pay_tv;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payout);
        TextView month_tv = findViewById(R.id.ap_month_tv);
        pay_tv = findViewById(R.id.ap_pay_tv);
        ImageButton back_ib = findViewById(R.id.ap_back_ib);
        Intent intent = getIntent();
        // The month label comes from the "month" string extra of the launching intent.
        month_tv.setText(intent.getStringExtra("month"));
        back_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // The check runs asynchronously through execute; the fetch starts only from its success
        // callback.
        new CheckNetworkConnection(this, new CheckNetworkConnection.OnConnectionCallback() {
            @Override
            public void onConnectionSuccess() {
                FetchPayFromDatabase();
            }

            @Override
            public void onConnectionFail(String errorMsg) {
                FlashBarMessage flashbar = new FlashBarMessage(Payout.this);
                flashbar.errorMessage("No internet connection");
            }
        }).execute();
    }

    private void FetchPayFromDatabase() {
        FlashBarMessage flashbar = new FlashBarMessage(Payout.this);
        // Created here rather than in onCreate, so it stays null when the network check fails;
        // onDestroy guards for that.
        requestQueue = Volley.newRequestQueue(this);
        SimpleDemoClass simpleDemoClass = new SimpleDemoClass();
        String url = simpleDemoClass.SimpleUrl() + simpleDemoClass.GTOTAL();
        MySharedPrefs sharedPrefs = new MySharedPrefs(this);
        JSONObject jsonObject = new JSONObject();
        try {
            // If put throws, the exception is ignored and the request is still sent with an empty
            // body.
            jsonObject.put(simpleDemoClass.eLogUser(), sharedPrefs.getUID());
        } catch (JSONException ignored) {
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // getInt throws when "total" is missing or not numeric, which leads to the
                    // error message. A reply of {"total": 1500} shows "1500/-".
                    int payout = response.getInt("total");
                    pay_tv.setText(payout + "/-");
                } catch (Exception ee) {
                    flashbar.errorMessage("something went wrong");
                }

            }
        }, new Response.ErrorListener() {
            // Network and server errors leave the pay text unchanged and show the error.
            @Override
            public void onErrorResponse(VolleyError error) {
                flashbar.errorMessage("something went wrong");
            }
        });
        // The tag 1 here is the same value that onDestroy passes to cancelAll.
        jsonObjectRequest.setTag(1);
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Cancelling by tag 1 stops responses from updating views after the activity is gone; stop
     * ends the queue's threads.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.cancelAll(1);
            requestQueue.stop();
        }
    }
}
