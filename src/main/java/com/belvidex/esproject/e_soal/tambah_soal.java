/*
 * Collects one multiple-choice question with four options and an answer chosen in a spinner, then
 * posts it as form fields to a remote script. onCreate reads the stored email and selected idkey
 * from the "esoal" preferences and wires the submit button. The click handler checks the fields in
 * a fixed order and calls buatsoal only when none is empty. A server reply opens tampilkan_soal,
 * which fetches the question list again.
 */
package com.belvidex.esproject.e_soal;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class tambah_soal extends AppCompatActivity {
    EditText soal, plh_a, plh_b, plh_c, plh_d, plh_jwb;
    Button tambah;
    Spinner sp_jwb;
    SharedPreferences prefs;
    /**
     * Key of the question set, read once in onCreate; if it is empty, every submit attempt stops
     * at the first check.
     */
    String mapelpilih;
    String str_sp_jwb;
    /**
     * Sent as the creator field; holds an empty string when no email was stored.
     */
    String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tambah_soal);

        // Both values are read only here, so preference changes made after this screen opens are
        // not seen until it is created again.
        prefs = getSharedPreferences("esoal", MODE_PRIVATE);
        email = prefs.getString("email","");
        mapelpilih = prefs.getString("select_idkey","");
        soal = findViewById(R.id.inp_add_soal);
        plh_a = findViewById(R.id.inp_add_plh_a);
        plh_b = findViewById(R.id.inp_add_plh_b);
        plh_c = findViewById(R.id.inp_add_plh_c);
        plh_d = findViewById(R.id.inp_add_plh_d);
        tambah = findViewById(R.id.btn_add_soal);
        sp_jwb = findViewById(R.id.spinner_jwb);
        // The answer choices come from the pilihan_ganda array resource, and the selected item's
        // text is sent unchanged as the answer.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                this, R.array.pilihan_ganda, R.layout.spinner_text);
        sp_jwb.setAdapter(adapter);

        str_sp_jwb = sp_jwb.getSelectedItem().toString();

        tambah.setOnClickListener(v -> {
            String idkey = mapelpilih;
            String s_soal = soal.getText().toString();
            String s_plh_a = plh_a.getText().toString();
            String s_plh_b = plh_b.getText().toString();
            String s_plh_c = plh_c.getText().toString();
            String s_plh_d = plh_d.getText().toString();
            // The answer is not validated; whatever item the spinner shows at click time is sent.
            String s_jwb = sp_jwb.getSelectedItem().toString();
            // Checks run top to bottom and only the first gap is reported; for example, an empty
            // question together with an empty option A shows only the question message.
            if (TextUtils.isEmpty(idkey)) {
                Toast.makeText(this, "Masukkan IDKEY", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(s_soal)) {
                Toast.makeText(this, "Masukkan soal", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(s_plh_a)) {
                Toast.makeText(this, "Masukkan pilihan A", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(s_plh_b)) {
                Toast.makeText(this, "Masukkan pilihan B", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(s_plh_c)) {
                Toast.makeText(this, "Masukkan pilihan C", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(s_plh_d)) {
                Toast.makeText(this, "Masukkan pilihan D", Toast.LENGTH_SHORT).show();
            } else {
                buatsoal(idkey, s_soal, s_plh_a, s_plh_b, s_plh_c, s_plh_d, s_jwb);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // back navigation is disabled on this screen
    }

    /**
     * Its single View parameter matches the signature a layout onClick attribute needs; it opens
     * the list screen without finishing this one.
     */
    public void kembali(View view) {
        startActivity(new Intent(this, tampilkan_soal.class));
    }

    /**
     * The parameters hide the view fields of the same names, so getParams sends the strings
     * captured at click time, while email comes from the field.
     */
    private void buatsoal(String idkey, String soal,
                          String plh_a, String plh_b,
                          String plh_c, String plh_d,
                          String sp_jwb) {
        ProgressDialog progressDialog = new ProgressDialog(this);
        // On success the reply text is shown and the list screen is started on top of this one; on
        // error the message is shown and this screen finishes.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://quizhost.example/esoal/tambahsoal.php", response -> {
            Toast.makeText(this, response, Toast.LENGTH_LONG).show();
            startActivity(new Intent(this, tampilkan_soal.class));
        }, error -> {
            Toast.makeText(this, error.toString(), Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
            finish();
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams while building the POST body and sends these pairs
                // form-encoded.
                HashMap<String, String> param = new HashMap<>();
                param.put("idkey", idkey);
                param.put("creator", email);
                param.put("soal", soal);
                param.put("a", plh_a);
                param.put("b", plh_b);
                param.put("c", plh_c);
                param.put("d", plh_d);
                param.put("jwb", sp_jwb);
                return param;
            }
        };
        // Allows 30 seconds before the first timeout, with Volley's default retry count and
        // backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getmInstance(this).addToRequestQueue(stringRequest);
    }
}
