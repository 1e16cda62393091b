/*
 * Form for recording a loan file: bank, application ID, name, mobile number, amount and status.
 * Pressing save shows the spinner, hides the keyboard and checks connectivity. CheckConditions
 * then validates the trimmed fields and the spinner choices in a fixed order, stopping at the
 * first failure with a warning. UploadLoanFile posts the fields with the stored UID and clears the
 * text fields when the reply's "value" is 1. Selection listeners copy the spinner choices into
 * bank_name and status.
 */
package com.teldalor.moneyworlds;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.github.ybq.android.spinkit.SpinKitView;
import com.jaredrummler.materialspinner.MaterialSpinner;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({"CanBeFinal", "unused"})
public class SaveLoan extends AppCompatActivity {

    private FancyButton save_btn;
    private ImageButton back_ib;
    // Created on the first save and reused for later saves; onDestroy cancels and stops it.
    private RequestQueue requestQueue;
    private EditText app_id_et, m_num_et, fname_et, lname_et, loan_amount_et;
    private MaterialSpinner bank_ms, status_ms;
    // These stay null until a selection listener runs. CheckConditions treats null and "Select"
    // alike, as no choice.
    private String bank_name, status;
    private SpinKitView spinKitView;
    // "Select" counts as no choice.
    String[] bank_list = {"Select", "Senior Secondary", "Higher Secondary", "Graduate", "Post Graduate", "Other"};
    // Index 0 is "Select" here as well, so the status check also rejects it.
    String[] status_list = {"Select", "Pending", "Approved", "Rejected", "Disbursement"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_loan);
        bank_ms = findViewById(R.id.sl_bank_qualification);
        status_ms = findViewById(R.id.sl_status_qualification);
        app_id_et = findViewById(R.id.sl_app_id_et);
        fname_et = findViewById(R.id.sl_fname_et);
        lname_et = findViewById(R.id.sl_lname_et);
        m_num_et = findViewById(R.id.sl_m_num_et);
        loan_amount_et = findViewById(R.id.al_loan_amount_et);
        save_btn = findViewById(R.id.sl_save_btn);
        back_ib = findViewById(R.id.sl_back_ib);
        spinKitView = findViewById(R.id.sl_spin_kit);
        status_ms.setItems(status_list);
        bank_ms.setItems(bank_list);
        status_ms.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                // Keeps the chosen text, not its position, so the exact label is what gets sent.
                status = item;
            }
        });
        bank_ms.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                bank_name=item;
            }
        });
        back_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spinner is shown before the async check and hidden on failure paths; when all
                // checks pass the reply of the save hides it.
                show();
                // Constructed only for its effect; the instance is not kept.
                new HideSoftKeys(SaveLoan.this);
                new CheckNetworkConnection(SaveLoan.this, new CheckNetworkConnection.OnConnectionCallback() {
                    @Override
                    public void onConnectionSuccess() {
                        String app_id, fname, lname, m_num, loan_amount;
                        // Fields are read only after the check succeeds, so they reflect their
                        // state at that moment.
                        app_id = app_id_et.getText().toString().trim();
                        fname = fname_et.getText().toString().trim();
                        lname = lname_et.getText().toString().trim();
                        m_num = m_num_et.getText().toString().trim();
                        loan_amount = loan_amount_et.getText().toString().trim();
                        if(!CheckConditions(app_id,fname,lname,m_num,loan_amount)){
                            dismiss();
                        } else {
                            UploadLoanFile(app_id,fname,lname,m_num,loan_amount);
                        }
                    }

                    @Override
                    public void onConnectionFail(String errorMsg) {
                        FlashBarMessage flashBarMessage = new FlashBarMessage(SaveLoan.this);
                        flashBarMessage.noInternet();
                        dismiss();
                    }
                }).execute();
            }
        });
    }

    // Checks run in form order: bank, application ID, first name, last name, mobile, amount,
    // status. Only the first failure is reported.
    private boolean CheckConditions(String app_id,String fname,String lname, String m_num, String loan_amount) {
        FlashBarMessage flashBarMessage = new FlashBarMessage(SaveLoan.this);
        if(TextUtils.isEmpty(bank_name) || TextUtils.equals(bank_name,"Select")){
            flashBarMessage.warningMessage("select bank!");
            return false;
        }
        if(TextUtils.isEmpty(app_id)){
            flashBarMessage.warningMessage("enter application ID!");
            return false;
        }
        if(TextUtils.isEmpty(fname)){
            flashBarMessage.warningMessage("enter first name!");
            return false;
        }
        if(TextUtils.isEmpty(lname)){
            flashBarMessage.warningMessage("enter last name!");
            return false;
        }
        if(TextUtils.isEmpty(m_num)){
            flashBarMessage.warningMessage("enter mobile number!");
            return false;
        }
        // The trimmed number must be exactly 10 characters. For example, "98765" has length 5 and
        // gets "invalid mobile number!".
        if(m_num.length()!=10){
            flashBarMessage.warningMessage("invalid mobile number!");
            return false;
        }
        // The amount only has to be non-empty.
        if(TextUtils.isEmpty(loan_amount)){
            flashBarMessage.warningMessage("enter loan amount!");
            return false;
        }
        if(TextUtils.isEmpty(status) || TextUtils.equals(status,"Select")){
            flashBarMessage.warningMessage("select loan status!");
            return false;
        }
        return true;
    }

    // Records the loan file for the logged-in agent under the UploadLoanFile action.
    private void UploadLoanFile(String app_id,String fname,String lname, String m_num, String loan_amount) {
        final FlashBarMessage flashBarMessage = new FlashBarMessage(SaveLoan.this);
        // Built lazily so repeated saves share one queue.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        SimpleDemoClass sdc = new SimpleDemoClass();
        String url = sdc.SimpleUrl() + sdc.UploadLoanFile();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(sdc.Bank(), bank_name);
            jsonObject.put(sdc.ApplicationId(), app_id);
            // The server receives one name field, the two parts joined by a space.
            jsonObject.put(sdc.Name(), fname + " " + lname);
            jsonObject.put(sdc.MobileNumber(), m_num);
            jsonObject.put(sdc.LoanAmount(), loan_amount);
            jsonObject.put(sdc.Status(), status);
            jsonObject.put(sdc.eLogUser(), new MySharedPrefs(this).getUID());
        } catch (JSONException ignored) { }
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int value = response.getInt("value");
                    // On success only the text fields are cleared. The spinner choices stay, so
                    // the next save reuses the same bank and status.
                    if (value == 1) {
                        flashBarMessage.successMessage("Loan file saved successfully");
                        app_id_et.setText(null);
                        fname_et.setText(null);
                        lname_et.setText(null);
                        m_num_et.setText(null);
                        loan_amount_et.setText(null);
                    } else if (value == 0) {
                        flashBarMessage.errorMessage("Something went wrong");
                    }
                    dismiss();
                } catch (Exception e) {
                    dismiss();
                    flashBarMessage.errorMessage("something went wrong");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismiss();
                flashBarMessage.errorMessage("something went wrong");
            }
        });
        // Tag 1 is the value onDestroy passes to cancelAll.
        request.setTag(1);
        requestQueue.add(request);
    }

    // Called at the start of each save; dismiss is called on each exit path.
    private void show() {
        spinKitView.setVisibility(View.VISIBLE);
    }

    private void dismiss() {
        spinKitView.setVisibility(View.GONE);
    }

    // Cancels the save request (tag 1) so its reply no longer touches the views, and stops the
    // queue.
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.cancelAll(1);
            requestQueue.stop();
        }
    }
}
