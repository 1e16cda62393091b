/*
 * Lists the users referred by the current user. onCreate sets up a RecyclerView in reverse order
 * and calls getData. getData shows the spinner and runs a connectivity check. On success,
 * FetchData posts the stored reference code and rebuilds the rows from the reply's "data" array.
 * On failure, a dialog offers Retry, which calls getData again. Replies and the failure path hide
 * the spinner through dismiss. onDestroy cancels the tagged request and stops the queue.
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

@SuppressWarnings("ALL")
public class RefList extends AppCompatActivity {
    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    /**
     * The same list object is cleared and refilled on each reply and handed to every new adapter.
     */
    private List<DataForRecyclerView> list = new ArrayList<>();
    private RequestQueue requestQueue;
    private TextView empty_tv;

    private SpinKitView spinKitView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ref_list);
        recyclerView = findViewById(R.id.lr_recycler_view);
        ImageButton back_ib = findViewById(R.id.lr_back_ib);
        empty_tv = findViewById(R.id.lr_empty_tv);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Reverse layout draws item 0 at the bottom, so the last position is drawn topmost. That
        // is the card the adapter gives an extra top margin.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);
        spinKitView = findViewById(R.id.lr_spin_kit);
        back_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        getData();
    }

    private void getData() {
        // The spinner is shown before the asynchronous check. Each outcome of the check and of the
        // request hides it again.
        show();
        new CheckNetworkConnection(this, new CheckNetworkConnection.OnConnectionCallback() {
            @Override
            public void onConnectionSuccess() {
                FetchData();
            }

            @Override
            public void onConnectionFail(String errorMsg) {
                // Retry in this dialog re-enters getData, so the whole check-then-fetch sequence
                // repeats.
                DisplayNoInternetConnection();
                dismiss();
            }
        }).execute();
    }

    private void FetchData() {
        // Made at the first fetch and reused by each retry; onDestroy cancels and stops it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        SimpleDemoClass simpleDemoClass = new SimpleDemoClass();
        FlashBarMessage flashBarMessage = new FlashBarMessage(RefList.this);
        MySharedPrefs sharedPrefs = new MySharedPrefs(RefList.this);
        final String url = simpleDemoClass.SimpleUrl() + simpleDemoClass.FetchUserList();
        JSONObject jsonObject = new JSONObject();
        try {
            // The request body carries the stored reference under the key from ReferredBy.
            jsonObject.put(simpleDemoClass.ReferredBy(), sharedPrefs.getReference());
        } catch (JSONException e) {
            // On failure the spinner is hidden, but the request below is still sent.
            dismiss();
        }
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Hidden first, so an empty-text state left over from an earlier reply does
                    // not persist when rows arrive.
                    empty_tv.setVisibility(View.GONE);
                    if (list != null) {
                        // Clearing prevents a retry from appending duplicate rows to the previous
                        // ones.
                        list.clear();
                    }
                    // Android's getString turns any non-null value into text. So "data" may be a
                    // JSON array or a string containing one; both parse here.
                    JSONArray jsonArray = new JSONArray(response.getString("data"));
                    int length = jsonArray.length();
                    // An empty array shows the empty text, and an adapter over the empty list is
                    // still installed below.
                    if (length == 0) {
                        empty_tv.setVisibility(View.VISIBLE);
                    }
                    // Each element must have all four keys. A missing key throws JSONException,
                    // which skips the adapter update and shows the exception's message.
                    for (int i = 0; i < length; i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        DataForRecyclerView dataForRecyclerView = new DataForRecyclerView();
                        dataForRecyclerView.setFirstName(jsonObject.getString("FirstName"));
                        dataForRecyclerView.setLastName(jsonObject.getString("LastName"));
                        dataForRecyclerView.setUsername(jsonObject.getString("Username"));
                        dataForRecyclerView.setMobileNumber(jsonObject.getString("MobileNumber"));
                        list.add(dataForRecyclerView);
                    }
                    // A new adapter is built on each reply instead of notifying the old one of
                    // changes.
                    adapter = new RefListRecyclerViewAdapter(RefList.this, list);
                    recyclerView.setAdapter(adapter);
                    dismiss();
                } catch (JSONException e) {
                    flashBarMessage.errorMessage(e.getLocalizedMessage());
                    dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                flashBarMessage.errorMessage("something went wrong");
                dismiss();
            }
        });
        jsonObjectRequest.setTag(1);
        requestQueue.add(jsonObjectRequest);
    }

    public void DisplayNoInternetConnection() {
        // Any exception while building or showing the dialog is printed instead of propagating.
        // Cancel only closes the dialog.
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

    private void show() {
        spinKitView.setVisibility(View.VISIBLE);
    }

    private void dismiss() {
        spinKitView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        // Cancelling tag 1 stops a late reply from touching the views after the activity is gone.
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.cancelAll(1);
            requestQueue.stop();
        }
    }
}
