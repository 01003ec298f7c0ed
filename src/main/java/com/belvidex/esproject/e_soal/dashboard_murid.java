/*
 * Shows a student's dashboard. onCreate fills six text views from the separator-joined profile in
 * the "esoal" preferences, saves the status and name back under their own keys, and requests the
 * student's result history by email. The history reply is split into records, then fields, and
 * handed to adapter_riwayat as single_riwayat rows. Entering a key and pressing the work button
 * first asks the server whether that question set exists. Only the exact reply "Soal ada" stores
 * the key under "idkey_kerjakan" and opens kerjakan_soal.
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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class dashboard_murid extends AppCompatActivity {
    SharedPreferences prefs;
    TextView no,nama,alamat,hp,email,status;
    EditText idkey;
    Button btn_kerjakan;
    /**
     * riwayat_raw holds the last history reply. riwayatdata reads it, so it is only set once
     * getriwayatlist's callback has run.
     */
    String str_email,str_pd,riwayat_raw;
    ListView lv_riwayat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_murid);

        //seting txt view userdata
        //get userdata id nama alamat telepon email status
        no = findViewById(R.id.txt_idn_murid);
        nama = findViewById(R.id.txt_nama_murid);
        alamat = findViewById(R.id.txt_alamat_murid);
        hp = findViewById(R.id.txt_phone_murid);
        email = findViewById(R.id.txt_email_murid);
        status = findViewById(R.id.txt_status_murid);

        idkey = findViewById(R.id.inp_idkey_kerjakan);
        btn_kerjakan = findViewById(R.id.btn_kerjakan);
        lv_riwayat = findViewById(R.id.list_riwayat_murid);

        prefs = getSharedPreferences("esoal",MODE_PRIVATE);

        str_email = prefs.getString("email","");
        str_pd = prefs.getString("pd","");

        // Same field layout as the teacher profile: 0 email, 1 id number, 2 name, 4 address, 5
        // phone, 6 status. At least seven fields are needed.
        String []str_pd_str = str_pd.split("\u2123");

        no.setText(str_pd_str[1]);
        nama.setText(str_pd_str[2]);
        alamat.setText(str_pd_str[4]);
        hp.setText(str_pd_str[5]);
        email.setText(str_pd_str[0]);
        status.setText(str_pd_str[6]);
        prefs.edit().putString("status",str_pd_str[6]).apply();

        // The name is stored under its own key alongside status.
        prefs.edit().putString("nama",str_pd_str[2]).apply();

        btn_kerjakan.setOnClickListener(v -> {
            String str_idkey = idkey.getText().toString();
            // An empty key is rejected locally, and no request is sent.
            if(TextUtils.isEmpty(str_idkey)){
                Toast.makeText(this, "Masukkan IDKEY", Toast.LENGTH_SHORT).show();
            }
            else{
                ceksoal(str_idkey);
            }
        });
        // Requested last, after every view the callback touches has been bound.
        getriwayatlist();
    }

    public void btn_about(View view) {
        startActivity(new Intent(this,tentang_saya.class));
    }

    public void log_out(View view) {
        startActivity(new Intent(this, login.class));
    }

    public void helpme(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://help.quizhost.example/category/help/"));
        startActivity(intent);
    }

    //fungsi untuk ngecek apakah soal tersedia sebelum dikerjakan
    private void ceksoal(String key) {

        ProgressDialog pd = new ProgressDialog(this);
        StringRequest request = new StringRequest(Request.Method.POST, "https://quizhost.example/esoal/cek_soal.php", response -> {
            Toast.makeText(dashboard_murid.this,response,Toast.LENGTH_LONG).show();
            // Every reply is shown as a toast, but only the exact text "Soal ada" counts as found.
            // Any other reply leaves the student on this screen.
            if(response.equals("Soal ada")) {
                // The key is saved before the next screen starts, because it is handed over
                // through preferences, not the intent.
                prefs.edit().putString("idkey_kerjakan",key).apply();
                startActivity(new Intent(dashboard_murid.this,kerjakan_soal.class));
            }

        }, error -> {
            Toast.makeText(dashboard_murid.this,error.toString(),Toast.LENGTH_SHORT).show();
            pd.dismiss();
            finish();

        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> jsonp = new HashMap<>();
                jsonp.put("idkey",key);
                return jsonp;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(30000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getmInstance(dashboard_murid.this).addToRequestQueue(request);
    }

    private List<single_riwayat> riwayatdata(){
        List<single_riwayat>list_riwayat = new ArrayList<>();
        // Records are split on one separator, and fields within a record on another. For example,
        // fields 4 and 5 of 80 and 100 give "Nilai 80 / 100", while fields 1, 3 and 6 fill the
        // other row values. Each record needs at least seven fields.
        String [] str_split_riwayat2 = riwayat_raw.split("\u214f");

        for (int a = 0; a < str_split_riwayat2.length; a++) {
            String[] riwayat_final = str_split_riwayat2[a].split("\u2123");

            single_riwayat s = new single_riwayat(riwayat_final[1],"Nilai "+riwayat_final[4]+" / "+riwayat_final[5],riwayat_final[3],riwayat_final[6]);
            list_riwayat.add(s);
        }
        return list_riwayat;
    }

    private void getriwayatlist() {

        ProgressDialog pd = new ProgressDialog(this);
        StringRequest request = new StringRequest(Request.Method.POST, "https://quizhost.example/esoal/getriwayat.php", riwayat -> {

            riwayat_raw = riwayat; //isi variabel riwayat

            // Replies of two characters or fewer count as no history and leave the list without an
            // adapter.
            if(riwayat_raw.length() > 2) {

                adapter_riwayat adapt = new adapter_riwayat(dashboard_murid.this, riwayatdata());
                lv_riwayat.setAdapter(adapt);
            }

        }, error -> {
            Toast.makeText(dashboard_murid.this,error.toString(),Toast.LENGTH_SHORT).show();
            pd.dismiss();
            // A failed history load closes the dashboard.
            finish();

        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> jsonp = new HashMap<>();
                jsonp.put("email",str_email);
                // Sends the address together with select=email in the same POST form.
                jsonp.put("select","email");
                return jsonp;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(30000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getmInstance(dashboard_murid.this).addToRequestQueue(request);
    }


    @Override
    public void onBackPressed() {
    }
}
