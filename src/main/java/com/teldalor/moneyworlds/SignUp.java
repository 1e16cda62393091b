/*
 * A registration screen: each button press copies the ten trimmed form values into fields, and
 * checkConditions validates them in a fixed order, stopping at the first failure with a warning.
 * Only then is the spinner shown and the network check run. When the check succeeds, Signup posts
 * all ten values as one JSON object to the createUser endpoint built from SimpleDemoClass. The
 * reply's integer "value" chooses between a success message with the form cleared and an error
 * message, and the spinner is hidden again on every outcome. onDestroy cancels requests tagged 1
 * and stops the queue.
 */
package com.teldalor.moneyworlds;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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
import com.github.ybq.android.spinkit.SpinKitView;

import mehdi.sakout.fancybuttons.FancyButton;

import org.json.JSONException;
import org.json.JSONObject;

public class SignUp extends AppCompatActivity {
    /**
     * A snapshot of the form taken at each button press; checkConditions and Signup read these
     * rather than the views, so they hold what was typed at the moment of the press.
     */
    private String fname,lname,mobile,uname,pass,city,state,pin,ref,email;
    private TextView f_name_et,l_name_et,email_et,mobile_et,u_name_et,password_et,city_et,state_et,pin_et,ref_et;
    /**
     * Stays null until the first valid press reaches Signup, and is then reused on later presses;
     * onDestroy's null check skips cleanup when nothing was ever sent.
     */
    private RequestQueue requestQueue;
    /**
     * Toggled only by show and dismiss; it is the on-screen sign that a request is in flight.
     */
    private SpinKitView spinKitView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the enter animation for this screen's arrival; onBackPressed sets the exit one for
        // leaving.
        overridePendingTransition(R.anim.enter, R.anim.no_animation);
        setContentView(R.layout.activity_sign_up);

        u_name_et = findViewById(R.id.su_u_name_et);
        password_et = findViewById(R.id.su_pass_et);
        f_name_et = findViewById(R.id.su_fname_et);
        l_name_et = findViewById(R.id.su_lname_et);
        city_et = findViewById(R.id.su_city_et);
        state_et = findViewById(R.id.su_state_et);
        pin_et = findViewById(R.id.su_pin_et);
        mobile_et = findViewById(R.id.su_m_num_et);
        ref_et = findViewById(R.id.su_ref_et);
        FancyButton signup_btn = findViewById(R.id.su_signup_btn);
        spinKitView = findViewById(R.id.su_spin_kit);
        ImageButton back_ib = findViewById(R.id.su_back_ib);
        email_et = findViewById(R.id.su_email_et);

        back_ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        signup_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Every value is trimmed before validation, so input of only spaces counts as
                // empty, and " 0123456789 " becomes 10 characters and passes the mobile length
                // rule.
                fname = f_name_et.getText().toString().trim();
                lname = l_name_et.getText().toString().trim();
                uname = u_name_et.getText().toString().trim();
                pass = password_et.getText().toString().trim();
                city = city_et.getText().toString().trim();
                state = state_et.getText().toString().trim();
                pin = pin_et.getText().toString().trim();
                ref = ref_et.getText().toString().trim();
                mobile = mobile_et.getText().toString().trim();
                email = email_et.getText().toString().trim();

                // On failure the only feedback is the warning from checkConditions; the spinner
                // and network check start only after every rule passes.
                if (checkConditions()){
                    show();
                    //to hide soft keyboard
                    new HideSoftKeys(SignUp.this);
                    //to check connection
                    new CheckNetworkConnection(
                            SignUp.this, new CheckNetworkConnection.OnConnectionCallback() {
                        @Override
                        public void onConnectionSuccess() {
                            // The request is sent only on this branch; the spinner shown before
                            // the check stays up until one of Signup's listeners dismisses it.
                            Signup();
                        }
                        @Override
                        public void onConnectionFail(String msg) {
                            new FlashBarMessage(SignUp.this).noInternet();
                            // Hides the spinner shown before the check, so the form is usable
                            // again after the no-internet message.
                            dismiss();
                        }
                    }).execute();
                }
            }
        });
    }

    //to create internet request
    private void Signup(){
        // Declared final so the anonymous listeners below can use it; one instance serves both the
        // success and the error messages of this request.
        final FlashBarMessage flashbar = new FlashBarMessage(this);
        // Made once and kept in a field so onDestroy can cancel this screen's tagged requests and
        // stop it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        //to create url
        SimpleDemoClass sdc = new SimpleDemoClass();
        // The endpoint name is appended to the base; with the default base ending in "?f=",
        // "createUser" becomes that parameter's value.
        String url = sdc.SimpleUrl() + "createUser";
        //to send data
        JSONObject jsonObject = new JSONObject();
        try {
            // Key names come from SimpleDemoClass, so the server sees keys such as "UserName" and
            // "Password"; ref and email pass no rule in checkConditions and may be sent as empty
            // strings.
            jsonObject.put(sdc.UserName(),uname);
            jsonObject.put(sdc.Password(),pass);
            jsonObject.put(sdc.Mobile(),mobile);
            jsonObject.put(sdc.FirstName(),fname);
            jsonObject.put(sdc.LastName(),lname);
            jsonObject.put(sdc.Email(),email);
            jsonObject.put(sdc.PinCode(),pin);
            jsonObject.put(sdc.ReferredBy(),ref);
            jsonObject.put(sdc.City(),city);
            jsonObject.put(sdc.State(),state);
        } catch (JSONException e) {
        }
        //to manage server
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,url,jsonObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A missing or non-integer "value" throws and lands in the catch
                            // below; a value other than 1 or 0 shows no message, but the spinner
                            // is still dismissed.
                            int value = response.getInt("value");
                            if (value == 1){
                                flashbar.successMessage("Registration Successful");
                                // The form is cleared only on success, so after value 0 or an
                                // error the user can resend without retyping.
                                clearAll();
                            } else if (value==0){
                                flashbar.errorMessage("Something went wrong");
                            }
                            dismiss();
                        } catch (Exception e){
                            dismiss();
                            flashbar.errorMessage("something went wrong");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismiss();
                flashbar.errorMessage("something went wrong");
            }
        });
        //to add it in queue
        request.setTag(1);
        // The tag 1 set just above is what onDestroy cancels; the listeners run later, on the main
        // thread, as Volley delivers them there.
        requestQueue.add(request);
    }

    //to clear all fields
    private void clearAll() {
        // Passing null empties each view; the string fields keep the last submitted values until
        // the next press overwrites them.
        f_name_et.setText(null);
        l_name_et.setText(null);
        pin_et.setText(null);
        mobile_et.setText(null);
        state_et.setText(null);
        city_et.setText(null);
        ref_et.setText(null);
        password_et.setText(null);
        u_name_et.setText(null);
        email_et.setText(null);
    }

    //to check conditions
    private boolean checkConditions() {
        // Rules run in a fixed order and return at the first failure, so one press shows one
        // warning; a blank first name together with a 9-digit mobile shows only "enter first
        // name!".
        FlashBarMessage flashbar = new FlashBarMessage(this);
        if (TextUtils.isEmpty(fname)){
            flashbar.warningMessage("enter first name!");
            return false;
        }  if (TextUtils.isEmpty(lname)){
            flashbar.warningMessage("enter last name!");
            return false;
        } if (TextUtils.isEmpty(uname)){
            flashbar.warningMessage("enter username!");
            return false;
        } if (TextUtils.isEmpty(pass)){
            flashbar.warningMessage("enter password!");
            return false;
        } if (TextUtils.isEmpty(mobile)){
            flashbar.warningMessage("enter mobile number!");
            return false;
        } if (mobile.length()!=10){
            flashbar.warningMessage("invalid mobile number!");
            return false;
        } if (TextUtils.isEmpty(city)){
            flashbar.warningMessage("enter city!");
            return false;
        } if (TextUtils.isEmpty(state)){
            flashbar.warningMessage("enter state!");
            return false;
        } if (TextUtils.isEmpty(pin)){
            flashbar.warningMessage("enter pin!");
            return false;
        } if (pin.length()!=6){
            flashbar.warningMessage("invalid pin code!");
            return false;
        }
        return true;
    }

    //to show progress
    private void show() {
        // Called once per valid press, before the network check.
        spinKitView.setVisibility(View.VISIBLE);
    }

    //to dismiss progress
    private void dismiss() {
        // Called from both request listeners, from the response catch and from a failed network
        // check, so the spinner is hidden after every outcome.
        spinKitView.setVisibility(View.GONE);
    }

    //to CANCEL REQUESTS
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The queue exists only if Signup ran; cancelling tag 1 keeps the listeners from touching
        // views of a destroyed screen, and stop ends the queue's threads.
        if (requestQueue!=null){
            requestQueue.cancelAll(1);
            requestQueue.stop();
        }
    }

    //to override back pressed
    @Override
    public void onBackPressed() {
        // super finishes the activity first, and the call after it replaces the default exit
        // transition.
        super.onBackPressed();
        overridePendingTransition(R.anim.no_animation, R.anim.exit);
    }
}
