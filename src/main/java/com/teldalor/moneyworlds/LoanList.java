/*
 * Shows the signed-in user's loan applications as a scrolling list. onCreate wires the views and
 * calls getData, which shows a spinner and runs a connectivity check. On success it calls
 * FetchData; on failure it shows a dialog whose Retry button calls getData again. FetchData posts
 * the UID stored by MySharedPrefs to the loan-list endpoint, refills the shared list field from
 * the response's data array, and installs a new LoanListRecyclerViewAdapter over it. Each request
 * callback and the failed check hide the spinner, and requests carry tag 1 so onDestroy can cancel
 * them.
 */
package com.teldalor.moneyworlds;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.github.ybq.android.spinkit.SpinKitView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoanList extends AppCompatActivity {

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private TextView empty_tv;
    private SpinKitView spinKitView;
    private RequestQueue requestQueue;
    /**
     * One list instance lives for the whole activity and is handed to every adapter; each parsed
     * response clears it first, so a retry replaces entries instead of appending to them.
     */
    private List<DataForRecyclerView> list = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_list);


        recyclerView = findViewById(R.id.ll_recycler_view);
        ImageButton back_ib = findViewById(R.id.ll_back_ib);
        empty_tv = findViewById(R.id.ll_empty_tv);


        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        // Reverse layout puts the first element of the server array at the bottom and the last at
        // the top, so the adapter's extra margin on the last position shows at the top edge.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);

        spinKitView = findViewById(R.id.ll_spin_kit);

        getData();

        back_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * The spinner goes up before the check so it covers the wait; it comes down in the failure
     * branch here, or in FetchData's listeners after success.
     */
    private void getData(){
        show();
        new CheckNetworkConnection(LoanList.this, new CheckNetworkConnection.OnConnectionCallback() {
            @Override
            public void onConnectionSuccess() {
                FetchData();
            }

            @Override
            public void onConnectionFail(String msg) {
                DisplayNoInternetConnection();
                dismiss();
            }
        }).execute();
    }


    private void FetchData() {
        // The queue is built at the first fetch and reused by each retry; onDestroy cancels and
        // stops it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }

        SimpleDemoClass sdc=new SimpleDemoClass();
        FlashBarMessage flashbar=new FlashBarMessage(this);
        MySharedPrefs sp=new MySharedPrefs(this);
        String url=sdc.SimpleUrl()+sdc.FetchLoanList();

        JSONObject jsonObject=new JSONObject();
        try {
            // The body has one field, named by eLogUser, holding what Login saved as the UID,
            // which is the typed username; getUID gives an empty string if nothing was saved.
            jsonObject.put(sdc.eLogUser(),sp.getUID());
        } catch (JSONException e) {dismiss(); }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Hide the empty message first so an earlier empty result does not linger; it
                    // is shown again below only when the array has no elements.
                    empty_tv.setVisibility(View.GONE);

                    if (list != null) {
                        list.clear();}

                    // getString returns the field's text whether data is a JSON array or a string
                    // containing one, and JSONArray parses that text; a missing or unparsable
                    // field throws into the catch below.
                    JSONArray jsonArray=new JSONArray(response.getString("data"));
                    int size=jsonArray.length();

                    // With zero elements the loop is skipped and an adapter over the empty list is
                    // still installed, so old rows disappear and only the message shows.
                    if(size==0){
                        empty_tv.setVisibility(View.VISIBLE);
                    }

                    for (int i = 0; i < size; i++) {
                        JSONObject loan=jsonArray.getJSONObject(i);

                        // All five keys are read with getString, so an element lacking any of them
                        // throws and abandons the loop before the adapter is replaced.
                        DataForRecyclerView dfv = new DataForRecyclerView();
                        dfv.setApplicationID(loan.getString("ApplicationID"));
                        dfv.setBank(loan.getString("Bank"));
                        dfv.setLoanAmount(loan.getString("LoanAmount"));
                        dfv.setMobileNumber(loan.getString("MobileNumber"));
                        dfv.setStatus(loan.getString("Status"));

                        list.add(dfv);
                    }

                    // A fresh adapter is set on every successful response rather than notifying
                    // the old one, so the RecyclerView rebinds all rows.
                    adapter = new LoanListRecyclerViewAdapter(LoanList.this, list);
                    recyclerView.setAdapter(adapter);

                    dismiss();

                } catch (JSONException e) {
                    flashbar.errorMessage(e.getLocalizedMessage());
                    dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures hide the spinner and show an error.
                flashbar.errorMessage("something went wrong");
                dismiss();
            }
        });

        jsonObjectRequest.setTag(1);
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Retry re-enters getData and so repeats the connectivity check; Cancel only closes the
     * dialog. Any exception while building or showing the dialog is printed and swallowed.
     */
    public void DisplayNoInternetConnection() {
        try {
            new MaterialDialog.Builder(LoanList.this)
                    .content("No internet connectivity detected. Please make sure you have working internet connection and try again.")
                    .contentColor(getResources().getColor(R.color.black))
                    .backgroundColor(getResources().getColor(R.color.white))
                    .positiveColor(getResources().getColor(R.color.appColor)).positiveText("Retry")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            getData();
                        }
                    })
                    .negativeText("Cancel")
                    .negativeColor(getResources().getColor(R.color.lightGreen))
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void show(){
        spinKitView.setVisibility(View.VISIBLE);
    }

    private void dismiss(){ spinKitView.setVisibility(View.GONE); }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.cancelAll(1);
            requestQueue.stop();
        }
    }

}
