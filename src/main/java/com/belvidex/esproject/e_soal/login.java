/*
 * Signs a user in. Once both fields are non-empty, it posts the email and password. On the exact
 * reply "Berhasil Masuk" it chains a second request whose reply is stored under "pd" together with
 * the email, then runs getstatus to choose between the teacher and student dashboards. Any other
 * reply is shown as a toast and the screen stays open for another try.
 */
package com.belvidex.esproject.e_soal;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class login extends AppCompatActivity {
    SharedPreferences prefs;
    EditText email, pass;
    Button login;
    ToggleButton status;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        status = findViewById(R.id.status_toggle);
        email = findViewById(R.id.inp_emaillogin);
        pass = findViewById(R.id.inp_passlogin);
        login = findViewById(R.id.btn_login1);
        prefs = getSharedPreferences("esoal", MODE_PRIVATE);
        // The email is checked before the password; only when both are non-empty does login_proses
        // run, and otherwise a toast names the first missing field.
        login.setOnClickListener(v -> {
            String ema = email.getText().toString();
            String pas = pass.getText().toString();
            if(TextUtils.isEmpty(ema)){
                Toast.makeText(login.this,"Masukkan Email",Toast.LENGTH_SHORT).show();
            }else if(TextUtils.isEmpty(pas)){
                Toast.makeText(login.this, "Masukkan Password", Toast.LENGTH_SHORT).show();
            }else {
                login_proses(ema,pas);
            }
        });
    }


    /**
     * Opens a fixed help page with ACTION_VIEW, leaving the choice of app to the system.
     */
    public void helpme(View view) {
        Intent gotochat = new Intent(Intent.ACTION_VIEW);
        gotochat.setData(Uri.parse("http://help.quizapp.example/category/help/"));
        startActivity(gotochat);
    }
    /**
     * Chains three requests: this login post, then the "pd" fetch started inside its success
     * listener, then getstatus started inside that listener. Each later step starts only after the
     * previous one succeeds.
     */
    private void login_proses(String ema, String pas) {
        ProgressDialog progressDialog = new ProgressDialog(login.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://quizapp.example/esoal/login.php", response -> {
            if(response.equals("Berhasil Masuk")) {
                Toast.makeText(login.this, response, Toast.LENGTH_LONG).show();
                ProgressDialog progressDialog2 = new ProgressDialog(login.this);
                StringRequest stringRequest2 = new StringRequest(Request.Method.POST, "https://quizapp.example/esoal/get_pd.php", response2 -> {

                    // Both values are written with separate apply calls before getstatus is
                    // queued.
                    prefs.edit().putString("pd", response2).apply();
                    prefs.edit().putString("email", ema).apply();
                    getstatus();
                }, error -> {
                    Toast.makeText(login.this, error.toString(), Toast.LENGTH_SHORT).show();
                    progressDialog2.dismiss();
                    finish();
                }){
                    @Override
                    protected Map<String, String> getParams(){
                        Map<String, String> params = new HashMap<>();
                        params.put("email",ema);
                        return params;
                    }
                };
                stringRequest2.setRetryPolicy(new DefaultRetryPolicy(
                        30000,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                ));
                MySingleton.getmInstance(login.this).addToRequestQueue(stringRequest2);
                // The follow-up request is already queued, so it keeps running after this dialog
                // is dismissed and the activity is finished.
                progressDialog.dismiss();
                finish();
            }else{
                // The server's reply text is shown as-is, and the activity stays open so the user
                // can retry.
                Toast.makeText(login.this, response, Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                }
        }, error -> {
            Toast.makeText(login.this, error.toString(), Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }){
            @Override
            protected Map<String, String> getParams(){
                Map<String, String> params = new HashMap<>();
                params.put("email",ema);
                params.put("password",pas);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        MySingleton.getmInstance(login.this).addToRequestQueue(stringRequest);
    }

    /**
     * Opens the registration screen without finishing this one.
     */
    public void Register(View view) {
        Intent daftar = new Intent(this, register.class);
        startActivity(daftar);
    }

    /**
     * Back presses are ignored, so this screen can only be left through sign-in or the register
     * button.
     */
    @Override
    public void onBackPressed() {
        // do nothing.
    }

    /**
     * Sends the email text still in the input field rather than the ema argument. The exact reply
     * "guru" opens the teacher dashboard and any other reply opens the student dashboard; a
     * network error shows a toast and finishes the activity.
     */
    private void getstatus(){
        ProgressDialog progressDialog3 = new ProgressDialog(login.this);
        StringRequest stringRequest3 = new StringRequest(Request.Method.POST, "https://quizapp.example/esoal/get_status.php", response2 -> {
            if(response2.equals("guru")) {
                startActivity(new Intent(login.this, dashboard_guru.class));
            }else{
                startActivity(new Intent(login.this, dashboard_murid.class));
            }
        }, error -> {
            Toast.makeText(login.this, error.toString(), Toast.LENGTH_SHORT).show();
            progressDialog3.dismiss();
            finish();
        }){
            @Override
            protected Map<String, String> getParams(){
                Map<String, String> params = new HashMap<>();
                params.put("email",String.valueOf(email.getText()));
                return params;
            }
        };
        stringRequest3.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        MySingleton.getmInstance(login.this).addToRequestQueue(stringRequest3);
    }
}
