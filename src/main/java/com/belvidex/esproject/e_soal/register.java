/*
 * Collects registration details and checks that each field is non-empty in a fixed order, showing
 * a toast for the first missing one. It then posts all six fields plus two toggle-derived values
 * to the server. Any server reply is shown as a toast, after which a login screen opens and this
 * activity finishes; a network error only shows a toast, so the user can edit and resend.
 */
package com.belvidex.esproject.e_soal;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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

public class register extends AppCompatActivity {
    Button register,kembali;
    EditText id,email,password,nama,alamat,phone;
    /**
     * tb_status is sent as "guru" when checked and "murid" otherwise; tb_jk is sent as "Perempuan"
     * when checked and "Laki Laki" otherwise.
     */
    ToggleButton tb_jk,tb_status;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        tb_status = findViewById(R.id.status_toggle);
        tb_jk = findViewById(R.id.jk_toggle);
        register = findViewById(R.id.btn_register);
        kembali = findViewById(R.id.btn_kmbli);
        id = findViewById(R.id.inp_noind);
        email = findViewById(R.id.inp_email);
        password = findViewById(R.id.inp_password);
        nama = findViewById(R.id.inp_nama);
        alamat = findViewById(R.id.inp_alamat);
        phone = findViewById(R.id.inp_phone);
        // Starts a new login activity and does not finish this one.
        kembali.setOnClickListener(v -> {
            Intent balik = new Intent(register.this, login.class);
            startActivity(balik);
        });
        register.setOnClickListener(v -> {
            String ema = email.getText().toString();
            String pas = password.getText().toString();
            // This local variable shadows the id field, so the field has to be reached through
            // this.id.
            String id = this.id.getText().toString();
            String naa = nama.getText().toString();
            String alam = alamat.getText().toString();
            String nomer = phone.getText().toString();
            if(TextUtils.isEmpty(id)){
                Toast.makeText(register.this, "Please insert ID Number", Toast.LENGTH_SHORT).show();
            }else if(TextUtils.isEmpty(ema)){
                Toast.makeText(register.this, "Please insert Email", Toast.LENGTH_SHORT).show();
            }else if(TextUtils.isEmpty(pas)){
                Toast.makeText(register.this, "Please insert Password", Toast.LENGTH_SHORT).show();
            }else if(TextUtils.isEmpty(naa)){
                Toast.makeText(register.this, "Please insert Name", Toast.LENGTH_SHORT).show();
            }else if(TextUtils.isEmpty(alam)){
                Toast.makeText(register.this, "Please insert Address", Toast.LENGTH_SHORT).show();
            }else if(TextUtils.isEmpty(nomer)){
                Toast.makeText(register.this, "Please insert Phone Number", Toast.LENGTH_SHORT).show();
            }else{
                register(ema,pas,id, naa, alam, nomer);
            }
        });
    }

    /**
     * The success listener never inspects the reply text, so any answer the server returns counts
     * as done and leads back to login.
     */
    private void register(String ema, String pas, String id, String nama, String alamat, String phone) {
        ProgressDialog progressDialog = new ProgressDialog(register.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://quizapp.example/esoal/register.php", response -> {
            Toast.makeText(register.this, response, Toast.LENGTH_SHORT).show();
            Intent kembali = new Intent(register.this, login.class);
            startActivity(kembali);
            progressDialog.dismiss();
            finish();
        }, error -> {
            Toast.makeText(register.this, error.toString(), Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
        }){
            @Override
            protected Map<String, String> getParams(){
                Map<String, String> params = new HashMap<>();
                params.put("id",id);
                params.put("email",ema);
                params.put("password",pas);
                params.put("name",nama);
                params.put("address",alamat);
                params.put("mobile",phone);
                if(tb_status.isChecked()){
                    params.put("status","guru");
                }else{
                    params.put("status","murid");
                }
                if(tb_jk.isChecked()){
                    params.put("gender","Perempuan");
                }else{
                    params.put("gender","Laki Laki");
                }
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        MySingleton.getmInstance(register.this).addToRequestQueue(stringRequest);
    }

    /**
     * Back presses are ignored; the back button in the layout is the way out of this screen.
     */
    @Override
    public void onBackPressed() {
        // do nothing.
    }
}
