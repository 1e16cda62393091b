/*
 * An activity that collects a loan application, shows a salary or a business section depending on
 * the chosen loan type, and posts the whole form as JSON with Volley. On submit, the loading
 * spinner is shown and a network check runs. A successful check copies every input into the String
 * fields. CheckConditions then validates those fields, and Loan builds and sends the request from
 * the same values, so the copy step must come before both. The server's integer "value" chooses
 * between a success dialog that clears the form, a duplicate-number dialog, and an error message.
 * Each path ends by hiding the spinner.
 */
package com.teldalor.moneyworlds;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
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
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyLoan extends AppCompatActivity {

    /**
     * Input views are bound once in onCreate and read on every submit, whichever section is
     * visible, so hidden-section fields keep whatever text they last held.
     */
    private EditText fname_et, m_num_et, mother_name_et, email_et;
    private TextView doj_tv;
    private EditText address_et, landmark_et;
    private EditText ref1_name_et, ref1_m_num_et, ref1_address_et, ref1_relation_et;
    private EditText ref2_name_et, ref2_m_num_et, ref2_address_et, ref2_relation_et;
    private EditText loan_amount_et;
    private EditText org_type_et, company_name_et, company_address_et, company_landmark_et, company_mobile_et, std_code_et,
            pin_code_et, loan_purpose_et, house_et;
    private EditText buss_name_et, buss_landmark_et, buss_address_et, work_timing_et,
            buss_std_code_et, buss_pin_code_et, buss_nature_et, buss_loan_purpose_et, buss_house_et;
    private CardView salary_cv, buss_cv;
    private FancyButton apply_loan_btn;
    /**
     * Index 0 of each list is the "Select" placeholder; the spinner listeners treat position 0 as
     * no choice.
     */
    String[] qualification_list =   {"Select", "Senior Secondary", "Higher Secondary", "Graduate", "Post Graduate", "Other"};
    String[] marital_list =         {"Select", "Married", "Single", "Other"};
    String[] loan_type_list =       {"Select", "Salary Loan", "Business Loan"};
    /**
     * These fields are a snapshot of the inputs taken in onConnectionSuccess. qualification and
     * marital_status stay null until their spinner fires, and TextUtils.isEmpty treats null and ""
     * alike, so both fail validation until a real item is picked.
     */
    private String fname, m_num, mother_name, email, qualification = null, marital_status = null, doj,
            address, landmark, ref1_name, ref1_m_num, ref1_address, ref1_relation, ref2_name, ref2_m_num,
            ref2_address, ref2_relation, loan_amount, org_type, company_name, company_address,
            company_landmark, company_mobile, std_code, pin_code, loan_purpose, house,buss_name;
    private String buss_landmark, buss_address, work_timing, buss_std_code, buss_pin_code, buss_nature, buss_loan_purpose, buss_house;
    private RequestQueue requestQueue;

    /**
     * This calendar starts at the current date and keeps the last picked date, so the picker
     * reopens on it.
     */
    final Calendar myCalendar = Calendar.getInstance();
    /**
     * loan_profile is "Salary" or "Business" once a loan type is picked and null before that. The
     * common_ fields carry whichever section's STD code, pin code, purpose and house values match
     * it.
     */
    private String loan_profile,
            common_std_code, common_pin_code, common_purpose_of_loan, common_house_rent;

    private SpinKitView spinKitView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_loan);

        // The three spinners are locals because only their listeners need them; the listeners
        // write their choices into fields.
        MaterialSpinner spinner_qualification = findViewById(R.id.al_spinner_qualification);
        MaterialSpinner spinner_marital = findViewById(R.id.al_spinner_marital);
        MaterialSpinner spinner_loan_type = findViewById(R.id.al_spinner_loan_type);

        salary_cv = findViewById(R.id.al_salary_cv);
        buss_cv = findViewById(R.id.al_buss_cv);

        apply_loan_btn = findViewById(R.id.al_apply_loan_btn);
        ImageButton back_ib = findViewById(R.id.al_back_ib);

        spinKitView = findViewById(R.id.al_spin_kit);

        fname_et = findViewById(R.id.al_fname_et);
        m_num_et = findViewById(R.id.al_m_num_et);
        mother_name_et = findViewById(R.id.al_mother_name_et);
        email_et = findViewById(R.id.al_email_et);
        address_et = findViewById(R.id.al_address_et);
        landmark_et = findViewById(R.id.al_landmark_et);
        ref1_name_et = findViewById(R.id.al_ref1_name_et);
        ref1_m_num_et = findViewById(R.id.al_ref1_m_num_et);
        ref1_address_et = findViewById(R.id.al_ref1_address_et);
        ref1_relation_et = findViewById(R.id.al_ref1_relation_et);
        ref2_name_et = findViewById(R.id.al_ref2_name_et);
        ref2_m_num_et = findViewById(R.id.al_ref2_m_num_et);
        ref2_address_et = findViewById(R.id.al_ref2_address_et);
        ref2_relation_et = findViewById(R.id.al_ref2_relation_et);
        loan_amount_et = findViewById(R.id.al_loan_amount_et);
        doj_tv = findViewById(R.id.al_doj_tv);
        org_type_et = findViewById(R.id.al_org_type_et);
        company_name_et = findViewById(R.id.al_company_name_et);
        company_address_et = findViewById(R.id.al_company_address_et);
        company_landmark_et = findViewById(R.id.al_company_landmark_et);
        company_mobile_et = findViewById(R.id.al_company_mobile_et);
        std_code_et = findViewById(R.id.al_std_code_et);
        pin_code_et = findViewById(R.id.al_pin_code_et);
        loan_purpose_et = findViewById(R.id.al_loan_purpose_et);
        house_et = findViewById(R.id.al_house_et);

        buss_name_et = findViewById(R.id.al_buss_name_et);
        buss_address_et = findViewById(R.id.al_buss_address_et);
        buss_landmark_et = findViewById(R.id.al_buss_landmark_et);
        work_timing_et = findViewById(R.id.al_work_timing_et);
        buss_std_code_et = findViewById(R.id.al_buss_std_code_et);
        buss_pin_code_et = findViewById(R.id.al_buss_pin_code_et);
        buss_nature_et = findViewById(R.id.al_buss_nature_et);
        buss_loan_purpose_et = findViewById(R.id.al_buss_loan_purpose_et);
        buss_house_et = findViewById(R.id.al_buss_house_et);

        // Items are set before the listeners are attached, and positions in the listeners index
        // these arrays.
        spinner_qualification.setItems(qualification_list);
        spinner_marital.setItems(marital_list);
        spinner_loan_type.setItems(loan_type_list);


        spinner_qualification.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {

                // Position 0 is "Select". Storing "" makes CheckConditions reject it just as it
                // rejects the initial null.
                if (position == 0){
                    qualification = "";
                }else {
                    qualification = item;
                }

            }
        });
        spinner_marital.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                if (position == 0){
                    marital_status = "";
                }else {
                    marital_status = item;
                }
            }
        });

        spinner_loan_type.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                // Positions follow loan_type_list: 1 is "Salary Loan" and 2 is "Business Loan".
                // Each shows one card, hides the other and reveals the submit button.
                if (position == 1){
                    salary_cv.setVisibility(View.VISIBLE);
                    apply_loan_btn.setVisibility(View.VISIBLE);
                    buss_cv.setVisibility(View.GONE);

                    // Focus moves to the card that was just revealed.
                    salary_cv.requestFocus();

                    loan_profile = "Salary";
                }
                else if(position == 2){
                    salary_cv.setVisibility(View.GONE);
                    apply_loan_btn.setVisibility(View.VISIBLE);
                    buss_cv.setVisibility(View.VISIBLE);

                    buss_cv.requestFocus();

                    loan_profile = "Business";
                }
                else if (position == 0){
                    salary_cv.setVisibility(View.GONE);
                    apply_loan_btn.setVisibility(View.GONE);
                    buss_cv.setVisibility(View.GONE);
                }
            }
        });

        back_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        doj_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens on myCalendar's date, and `date` reports the pick.
                // Calendar.DATE is the same field as DAY_OF_MONTH.
                new DatePickerDialog(ApplyLoan.this, date, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DATE)).show();
            }
        });

        apply_loan_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new HideSoftKeys(ApplyLoan.this);

                // The spinner is shown before the network check, so every callback path below must
                // hide it again.
                show();

                new CheckNetworkConnection(ApplyLoan.this, new CheckNetworkConnection.OnConnectionCallback() {
                    @Override
                    public void onConnectionSuccess() {
                        // Inputs are read only after the connection check succeeds. Both sections
                        // are read every time, and Loan sends both.
                        fname = fname_et.getText().toString().trim();
                        m_num = m_num_et.getText().toString().trim();
                        mother_name = mother_name_et.getText().toString().trim();
                        email = email_et.getText().toString().trim();
                        address = address_et.getText().toString().trim();
                        landmark = landmark_et.getText().toString().trim();
                        ref1_name = ref1_name_et.getText().toString().trim();
                        ref1_m_num = ref1_m_num_et.getText().toString().trim();
                        ref1_address = ref1_address_et.getText().toString().trim();
                        ref1_relation = ref1_relation_et.getText().toString().trim();
                        ref2_name = ref2_name_et.getText().toString().trim();
                        ref2_m_num = ref2_m_num_et.getText().toString().trim();
                        ref2_address = ref2_address_et.getText().toString().trim();
                        ref2_relation = ref2_relation_et.getText().toString().trim();
                        loan_amount = loan_amount_et.getText().toString().trim();
                        org_type = org_type_et.getText().toString().trim();
                        company_name = company_name_et.getText().toString().trim();
                        company_address = company_address_et.getText().toString().trim();
                        company_landmark = company_landmark_et.getText().toString().trim();
                        company_mobile = company_mobile_et.getText().toString().trim();
                        std_code = std_code_et.getText().toString().trim();
                        pin_code = pin_code_et.getText().toString().trim();
                        loan_purpose = loan_purpose_et.getText().toString().trim();
                        house = house_et.getText().toString().trim();
                        buss_name = buss_name_et.getText().toString().trim();
                        buss_landmark = buss_landmark_et.getText().toString().trim();
                        buss_address = buss_address_et.getText().toString().trim();
                        work_timing = work_timing_et.getText().toString().trim();
                        buss_std_code = buss_std_code_et.getText().toString().trim();
                        buss_pin_code = buss_pin_code_et.getText().toString().trim();
                        buss_nature = buss_nature_et.getText().toString().trim();
                        buss_loan_purpose = buss_loan_purpose_et.getText().toString().trim();
                        buss_house = buss_house_et.getText().toString().trim();

                        // On success the spinner stays visible until Loan's response or error
                        // listener hides it. On failure CheckConditions has already shown its
                        // message.
                        if (CheckConditions()) {
                            Loan();
                        }else {
                            dismiss();
                        }
                    }

                    @Override
                    public void onConnectionFail(String errorMsg) {
                        // A failed check shows the no-internet message and nothing is read or
                        // sent.
                        new FlashBarMessage(ApplyLoan.this).noInternet();
                        dismiss();
                    }
                }).execute();
            }
        });

    }


    /**
     * Checks the snapshot fields in a fixed order and stops at the first failure, showing one
     * message and returning false. The common fields are checked first, then only the section that
     * matches loan_profile. With loan_profile null, neither section is checked.
     */
    private boolean CheckConditions() {

        FlashBarMessage flashBarMessage = new FlashBarMessage(ApplyLoan.this);

        // A name needs at least 3 characters after trimming; for example, "Al" (length 2) fails
        // and "Ali" passes.
        if (TextUtils.isEmpty(fname) || fname.length() <= 2){
            flashBarMessage.errorMessage("enter your full name");
            return false;
        }else if (TextUtils.isEmpty(m_num)){
            flashBarMessage.errorMessage("enter your mobile number!");
            return false;
        }else if (m_num.length() != 10){
            flashBarMessage.errorMessage("invalid mobile number, length should be 10!");
            return false;
        }else if (TextUtils.isEmpty(mother_name) || mother_name.length() <= 2){
            flashBarMessage.errorMessage("enter your mother's full name!");
            return false;
        }else if (TextUtils.isEmpty(email)){
            flashBarMessage.errorMessage("enter email address!");
            return false;
        }else if (TextUtils.isEmpty(qualification)){
            flashBarMessage.errorMessage("select your qualification");
            return false;
        }else if (TextUtils.isEmpty(marital_status)){
            flashBarMessage.errorMessage("select your marital status");
            return false;
        }else if (TextUtils.isEmpty(address)){
            flashBarMessage.errorMessage("enter your home address!");
            return false;
        }else if (TextUtils.isEmpty(landmark)){
            flashBarMessage.errorMessage("enter landmark to your house!");
            return false;
        }else if (TextUtils.isEmpty(ref1_name)){
            flashBarMessage.errorMessage("enter reference 1 name!");
            return false;
        }else if (TextUtils.isEmpty(ref1_m_num)){
            flashBarMessage.errorMessage("enter mobile number of reference 1!");
            return false;
        }else if (TextUtils.isEmpty(ref1_address)){
            flashBarMessage.errorMessage("enter address of reference 1!");
            return false;
        }else if (TextUtils.isEmpty(ref1_relation)){
            flashBarMessage.errorMessage("enter relation to reference 1!");
            return false;
        }else if (TextUtils.isEmpty(ref2_name)){
            flashBarMessage.errorMessage("enter reference 2 name!");
            return false;
        }else if (TextUtils.isEmpty(ref2_m_num)){
            flashBarMessage.errorMessage("enter mobile number of reference 2!");
            return false;
        }else if (TextUtils.isEmpty(ref2_address)){
            flashBarMessage.errorMessage("enter address of reference 2!");
            return false;
        }else if (TextUtils.isEmpty(ref2_relation)){
           flashBarMessage.errorMessage("enter relation to reference 2!");
            return false;
        }else if (TextUtils.isEmpty(loan_amount)){
            flashBarMessage.errorMessage("enter amount of loan!");
            return false;
        }

        // TextUtils.equals is null-safe, so a null loan_profile just skips this block.
        if (TextUtils.equals("Salary", loan_profile)){
            // doj is set only by the date picker, through updateLabel, and cleared by setNullAll.
            // Typing into doj_tv does not change it.
            if (TextUtils.isEmpty(doj)){
                flashBarMessage.errorMessage("enter date of joining a company!");
                return false;
            }else if (TextUtils.isEmpty(org_type)){
                flashBarMessage.errorMessage("enter organization type!");
                return false;
            }else if (TextUtils.isEmpty(company_name)){
                flashBarMessage.errorMessage("enter company name!");
                return false;
            }else if (TextUtils.isEmpty(company_address)){
                flashBarMessage.errorMessage("enter company address!");
                return false;
            }else if (TextUtils.isEmpty(company_landmark)){
                flashBarMessage.errorMessage("enter company landmark!");
                return false;
            }else if (TextUtils.isEmpty(company_mobile)){
                flashBarMessage.errorMessage("enter company mobile number!");
                return false;
            }else if (TextUtils.isEmpty(std_code)){
                flashBarMessage.errorMessage("enter company STD code!");
                return false;
            }else if (TextUtils.isEmpty(pin_code)){
                flashBarMessage.errorMessage("enter company pin code!");
                return false;
            }else if (TextUtils.isEmpty(loan_purpose)){
                flashBarMessage.errorMessage("enter salary loan purpose!");
                return false;
            }else if (TextUtils.isEmpty(house)){
                flashBarMessage.errorMessage("enter either you have home or you stay at rental home!");
                return false;
            }
        }


        // The business checks apply only when "Business" was picked; salary fields may then be
        // empty.
        if (TextUtils.equals("Business", loan_profile)){
            if (TextUtils.isEmpty(buss_name)){
                flashBarMessage.errorMessage("enter business name!");
                return false;
            }else if (TextUtils.isEmpty(buss_landmark)){
                flashBarMessage.errorMessage("enter business landmark!");
                return false;
            }else if (TextUtils.isEmpty(buss_address)){
                flashBarMessage.errorMessage("enter business address!");
                return false;
            }else if (TextUtils.isEmpty(work_timing)){
                flashBarMessage.errorMessage("enter business working time!");
                return false;
            }else if (TextUtils.isEmpty(buss_std_code)){
                flashBarMessage.errorMessage("enter business STD code!");
                return false;
            }else if (TextUtils.isEmpty(buss_pin_code)){
                flashBarMessage.errorMessage("enter business pin code!");
                return false;
            }else if (TextUtils.isEmpty(buss_nature)){
                flashBarMessage.errorMessage("enter business nature");
                return false;
            }else if (TextUtils.isEmpty(buss_loan_purpose)){
                flashBarMessage.errorMessage("enter business loan purpose!");
                return false;
            }else if (TextUtils.isEmpty(buss_house)){
                flashBarMessage.errorMessage("enter either you have home or you stay at rental home!");
                return false;
            }
        }

        // Reaching here means every required field for the chosen profile is non-empty.
        return true;
    }


    /**
     * Builds one JSON object holding the common fields, both sections' fields and the
     * profile-specific common values, then posts it and handles the reply. It expects
     * CheckConditions to have passed and the spinner to be showing.
     */
    private void Loan() {

        // One queue is made at the first submit and reused by later ones; onDestroy cancels its
        // requests and stops it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(ApplyLoan.this);
        }

        SimpleDemoClass sdc = new SimpleDemoClass();
        // The endpoint is the base URL from SimpleDemoClass with "applyDSAloan" appended; keys in
        // the JSON also come from its methods.
        final String url = sdc.SimpleUrl()+"applyDSAloan";

        // These locals are used inside the anonymous listeners, so they must stay effectively
        // final.
        FlashBarMessage flashBarMessage = new FlashBarMessage(ApplyLoan.this);
        MySharedPrefs prefs = new MySharedPrefs(ApplyLoan.this);

        // The common values take the chosen section's STD code, pin code, purpose and house
        // inputs. With any other loan_profile they keep their earlier values.
        if (TextUtils.equals(loan_profile, "Salary")){
            common_house_rent = house;
            common_pin_code = pin_code;
            common_purpose_of_loan = loan_purpose;
            common_std_code = std_code;
        }else if (TextUtils.equals(loan_profile, "Business")){
            common_house_rent = buss_house;
            common_pin_code = buss_pin_code;
            common_purpose_of_loan = buss_loan_purpose;
            common_std_code = buss_std_code;
        }

        // Both sections' fields go into every request. Those of the section not chosen are sent as
        // read, often empty strings.
        JSONObject object = new JSONObject();
        try {
            // Android's JSONObject.put with a null value removes the key rather than storing null,
            // so a null doj (for example on a business application) leaves DateOfJoining out.
            object.put(sdc.Name(), fname);
            object.put(sdc.MobileNumber(),m_num);
            object.put(sdc.MotherName(),mother_name);
            object.put(sdc.Email(),email);

            object.put(sdc.Qualification(),qualification);
            object.put(sdc.MaritalStatus(),marital_status);
            object.put(sdc.Address(),address);
            object.put(sdc.LandMArk(),landmark);
            object.put(sdc.Reference1Name(),ref1_name);
            object.put(sdc.Reference1Mobile(), ref1_m_num);
            object.put(sdc.Reference1Address(), ref1_address);
            object.put(sdc.Reference1Relation(), ref1_relation);
            object.put(sdc.Reference2Name(), ref2_name);
            object.put(sdc.Reference2Mobile(), ref2_m_num);
            object.put(sdc.Reference2Address(), ref2_address);
            object.put(sdc.Reference2Relation(), ref2_relation);

            object.put(sdc.LoanProfile(), loan_profile);
            object.put(sdc.LoanAmount(), loan_amount);
            // The user id is read from shared preferences at submit time and tied to the
            // application.
            object.put(sdc.eLogUser(), prefs.getUID());
            // Bank, application id, status and note are always sent as the literal "NA".
            object.put(sdc.Bank(), "NA");
            object.put(sdc.ApplicationId(), "NA");
            object.put(sdc.Status(), "NA");
            object.put(sdc.Note(), "NA");


            object.put(sdc.DateOfJoining(), doj);
            object.put(sdc.OrganizationType(), org_type);
            object.put(sdc.CompanyName(), company_name);
            object.put(sdc.CompanyAddress(), company_address);
            object.put(sdc.CompanyLandmark(), company_landmark);

            object.put(sdc.StdCode(), common_std_code);
            object.put(sdc.PinCode(), common_pin_code);
            // The key from sdc.PurposeOfLoan() is put again below with common_purpose_of_loan.
            // When both calls yield the same key, JSONObject keeps only the later value.
            object.put(sdc.PurposeOfLoan(), loan_purpose);
            object.put(sdc.HouseRent(), common_house_rent);


            object.put(sdc.BusinessName(), buss_name);
            object.put(sdc.BusinessLandmark(), buss_landmark);
            object.put(sdc.WorkTiming(), work_timing);
            object.put(sdc.NatureOfBusiness(), buss_nature);
            object.put(sdc.PurposeOfLoan(), common_purpose_of_loan);
            object.put(sdc.BusinessAddress(), buss_address);

            object.put(sdc.CompanyLandlineMobile(),company_mobile);

        } catch (JSONException e) {
            // A JSONException only hides the spinner here; execution continues to the request
            // below with whatever was put so far.
            dismiss();
        }

        // Volley delivers both listeners on the main thread, so they can touch views and fields
        // directly.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, object,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // The integer "value" decides the outcome: 1 is success, 2 is a mobile
                            // number already used, and anything else is a generic failure. A
                            // missing or non-integer "value" throws and lands in the catch.
                            int result = response.getInt("value");
                            if (result == 1){
                                // The success dialog is shown before the fields are cleared; the
                                // dialog does not read them.
                                loansuccessfullyApplied();
                                setNullAll();
                            }
                            else if (result == 2){
                                // error() builds its text from m_num, which still holds the
                                // submitted number because setNullAll is not called on this path.
                                error();
                            }
                            else {
                                flashBarMessage.errorMessage("something went wrong, if problem persist, contact your manager");
                            }
                            // The spinner is hidden on every branch after the reply is handled.
                            dismiss();
                        }catch (Exception e){
                            flashBarMessage.errorMessage("something went wrong");
                            dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures, timeouts and non-2xx replies all end here with the same
                // generic message.
                flashBarMessage.errorMessage("something went wrong");
                dismiss();
            }
        });

        // Tag 1 marks this request so onDestroy's cancelAll(1) can drop it if the activity goes
        // away first.
        jsonObjectRequest.setTag(1);
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Empties every text field and the chosen joining date after a successful application. The
     * spinners keep their selections.
     */
    private void setNullAll() {
        // setText(null) on an EditText leaves it empty. The String fields are refreshed on the
        // next submit, so only doj needs clearing here.
        fname_et.setText(null);
        m_num_et.setText(null);
        mother_name_et.setText(null);
        email_et.setText(null);
        doj_tv.setText(null);
        // doj is cleared by hand because it is set only by the date picker and is not re-read from
        // doj_tv on submit.
        doj = null;
        address_et.setText(null);
        landmark_et.setText(null);
        ref1_name_et.setText(null);
        ref1_m_num_et.setText(null);
        ref1_address_et.setText(null);
        ref1_relation_et.setText(null);
        ref2_name_et.setText(null);
        ref2_m_num_et.setText(null);
        ref2_address_et.setText(null);
        ref2_relation_et.setText(null);
        loan_amount_et.setText(null);
        org_type_et.setText(null);
        company_name_et.setText(null);
        company_address_et.setText(null);
        company_landmark_et.setText(null);
        company_mobile_et.setText(null);
        std_code_et.setText(null);
        pin_code_et.setText(null);
        loan_purpose_et.setText(null);
        house_et.setText(null);
        buss_name_et.setText(null);
        buss_landmark_et.setText(null);
        buss_address_et.setText(null);
        work_timing_et.setText(null);
        buss_std_code_et.setText(null);
        buss_pin_code_et.setText(null);
        buss_nature_et.setText(null);
        buss_loan_purpose_et.setText(null);
        buss_house_et.setText(null);
    }

    /**
     * Shows a modal confirmation. cancelable(false) means only "Okay" closes it. Any exception
     * while building or showing it is printed and swallowed, so the caller still goes on to clear
     * the form.
     */
    public void loansuccessfullyApplied() {

        try{
            new MaterialDialog.Builder(ApplyLoan.this)
                    .content("Loan Successfully Applied")
                    .typeface(Typeface.defaultFromStyle(Typeface.NORMAL), Typeface.DEFAULT)
                    .titleColor(Color.BLACK)
                    .contentColor(getResources().getColor(R.color.black))
                    .backgroundColor(getResources().getColor(R.color.white))
                    .positiveColor(getResources().getColor(R.color.appColor))
                    .positiveText("Okay")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .cancelable(false)
                    .show();

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows a modal notice that the submitted mobile number was already used. It closes only
     * through "Okay", and exceptions are printed and swallowed like in loansuccessfullyApplied.
     */
    public void error(){

        try{
            new MaterialDialog.Builder(ApplyLoan.this)
                    .content("It seems like "+m_num+" is already used to apply loan. try other mobile number")
                    .typeface(Typeface.defaultFromStyle(Typeface.NORMAL), Typeface.DEFAULT)
                    .titleColor(Color.BLACK)
                    .contentColor(getResources().getColor(R.color.black))
                    .backgroundColor(getResources().getColor(R.color.white))
                    .positiveColor(getResources().getColor(R.color.appColor))
                    .positiveText("Okay")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .cancelable(false)
                    .show();

        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * This field is initialised when the activity is constructed, before onCreate runs, so it is
     * non-null by the time doj_tv's click handler passes it to the dialog.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener(){

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
            // DatePicker's month is 0-based like Calendar.MONTH, so it is stored unchanged;
            // monthOfYear 2 means March.
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            updateLabel();
        }

    };

    /**
     * Formats the picked date and stores the same text both on screen and in doj, which is the
     * value CheckConditions tests and Loan sends.
     */
    private void updateLabel() {
        // "MM/dd/yy" with Locale.US gives, for example, year 2021, monthOfYear 2, day 5 as
        // "03/05/21"; Locale.US keeps the digits ASCII whatever the device locale.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yy", Locale.US);

        doj_tv.setText(sdf.format(myCalendar.getTime()));

        doj = sdf.format(myCalendar.getTime());
    }


    /**
     * requestQueue is null if the form was never submitted. Otherwise, pending requests tagged 1
     * are cancelled so their listeners do not run against a destroyed activity, and the queue's
     * threads are stopped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestQueue != null) {
            requestQueue.cancelAll(1);
            requestQueue.stop();
        }
    }

    /**
     * show and dismiss only toggle the loading spinner's visibility; calling dismiss twice is
     * harmless.
     */
    private void show(){
        spinKitView.setVisibility(View.VISIBLE);
    }

    private void dismiss(){
        spinKitView.setVisibility(View.GONE);
    }
}
