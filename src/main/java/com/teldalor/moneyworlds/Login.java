/*
 * Lets a user sign in, open sign-up or the about page, or open the dialer with a contact number.
 * onStart checks the stored login flag and jumps to Dashboard when it is "true", so a saved
 * session skips the form. The login button shows a spinner, hides the keyboard and checks
 * connectivity; login then validates both fields and posts them. A response value of 1 saves the
 * flag and the username through MySharedPrefs and opens Dashboard, closing this task's activities,
 * while 0 shows an error. Requests are tagged 1 and cancelled in onDestroy.
 */
package com.teldalor.moneyworlds;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.RelativeLayout;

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

public class Login extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout relativeLayout;
    private EditText username_et, password_et;
    private SpinKitView spinKitView;
    private RequestQueue requestQueue;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);


        username_et=findViewById(R.id.ll_username_et);
        password_et=findViewById(R.id.ll_password_et);
        FancyButton login_btn=findViewById(R.id.ll_login_btn);
        FancyButton signUp_btn=findViewById(R.id.ll_signup_btn);
        FancyButton aboutUs_btn=findViewById(R.id.ll_about_us_btn);
        FancyButton contactUs_btn=findViewById(R.id.ll_contact_us_btn);

        spinKitView=findViewById(R.id.ll_spin_kit);
        relativeLayout = findViewById(R.id.ll_headers_ll);

        login_btn.setOnClickListener(this);
        signUp_btn.setOnClickListener(this);
        aboutUs_btn.setOnClickListener(this);
        contactUs_btn.setOnClickListener(this);

        Animations();
    }

    /**
     * Runs on every start, not only on creation, so the check repeats whenever this screen comes
     * back into view, for example after returning from SignUp or AboutUs.
     */
    @Override
    public void onStart() {
        super.onStart();
        checkLandingPagePrefs();
    }

    private void checkLandingPagePrefs(){
        MySharedPrefs sp=new MySharedPrefs(this);

        // TextUtils.equals accepts null, and the getter returns "" when nothing is stored, so only
        // the exact string "true" written by SaveDataInSharedPrefs redirects; finish removes Login
        // from the back stack.
        if(TextUtils.equals(sp.getLoggedInOrNot(),"true")){
            startActivity(new Intent(Login.this,Dashboard.class));
            finish();
        }
    }

    private void Animations() {
        Animation animationDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);
        relativeLayout.startAnimation(animationDown);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        final FlashBarMessage flashbar = new FlashBarMessage(this);

        switch (id) {
            case R.id.ll_login_btn:
                // The spinner goes up before the connectivity check; the failure branch hides it
                // here, and login hides it on each of its exits.
                show();

                new HideSoftKeys(this);

                new CheckNetworkConnection(Login.this, new CheckNetworkConnection.OnConnectionCallback() {
                    @Override
                    public void onConnectionSuccess() {
                        login();
                    }

                    @Override
                    public void onConnectionFail(String msg) {
                        flashbar.noInternet();
                        dismiss();
                    }
                }).execute();

                break;

            case R.id.ll_signup_btn:
                startActivity(new Intent(Login.this, SignUp.class));
                break;

            case R.id.ll_about_us_btn:
                startActivity(new Intent(Login.this, AboutUs.class));
                break;

            case R.id.ll_contact_us_btn:
                dialContactPhone();
                break;
        }
    }


    private void login(){

        // Both fields are trimmed, so input of only spaces counts as empty and is rejected below,
        // and the saved username has no leading or trailing spaces.
        final String username=username_et.getText().toString().trim();
        final String password=password_et.getText().toString().trim();
        final FlashBarMessage flashbar=new FlashBarMessage(this);

        // Fields are checked in order, and only the first missing one is reported.
        if(TextUtils.isEmpty(username)){
            flashbar.warningMessage("Enter Username!");
            dismiss();
            return;
        }
        if(TextUtils.isEmpty(password)){
            flashbar.warningMessage("Enter password!");
            dismiss();
            return;
        }

        // One queue for every attempt, made at the first; onDestroy cancels and stops it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }

        SimpleDemoClass sdc=new SimpleDemoClass();
        String url=sdc.SimpleUrl()+"LogIn_User";

        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put(sdc.UserName(),username);
            jsonObject.put(sdc.Password(),password);
        } catch (JSONException ignored) { }

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A value of 1 means success and 0 a rejected login; any other number just
                    // hides the spinner with no message, and a missing or non-integer value falls
                    // into the catch.
                    int value=response.getInt("value");

                    if(value==1){
                        // The username is stored as the UID, and LoanList later sends exactly this
                        // value to identify the user.
                        SaveDataInSharedPrefs(username);
                        startActivity(new Intent(Login.this,Dashboard.class));
                        // finishAffinity closes Login and any activities below it in the task, so
                        // Back from Dashboard leaves the app instead of returning here.
                        finishAffinity();
                    }else if(value==0){
                        flashbar.errorMessage("Either Username or password is incorrect");
                    }

                    dismiss();

                } catch (Exception e) {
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

        jsonObjectRequest.setTag(1);
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Writes the string "true" that checkLandingPagePrefs compares against.
     */
    private void SaveDataInSharedPrefs(String username){
        MySharedPrefs sp=new MySharedPrefs(this);
        sp.setLoginPref("true",username);
    }


    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so no call is placed and no
     * call permission is needed.
     */
    private void dialContactPhone() { startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", "5550123456", null))); }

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
