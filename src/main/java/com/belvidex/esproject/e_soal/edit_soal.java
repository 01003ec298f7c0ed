/*
 * Lets a teacher change one multiple-choice question. onCreate reads the question id and number
 * from the "esoal" preferences, loads the current text, four options and answer key from the
 * server into the form, and wires the save button. Saving checks the fields in order, stops at the
 * first empty one with a toast, and otherwise posts all seven values. Success shows the server
 * reply and opens tampilkan_soal. Both requests use the id read in onCreate, so "select_id" must
 * be stored before this screen starts.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class edit_soal extends AppCompatActivity {
    SharedPreferences prefs;
    EditText soal, inputA,inputB,inputC,inputD;
    Button btn_edit_soal;
    String id,nosoal_str;
    TextView nosoal;
    Spinner spn_jwb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_soal);

        prefs = getSharedPreferences("esoal",MODE_PRIVATE);

        nosoal = findViewById(R.id.txt_edit_soal);

        soal = findViewById(R.id.inp_edit_soal);
        inputA = findViewById(R.id.inp_edit_plh_a);
        inputB = findViewById(R.id.inp_edit_plh_b);
        inputC = findViewById(R.id.inp_edit_plh_c);
        inputD = findViewById(R.id.inp_edit_plh_d);

        btn_edit_soal = findViewById(R.id.btn_edit_soal);
        spn_jwb = findViewById(R.id.spinner_jwb_edit);

        // Spinner entries come from the pilihan_ganda array. getsoal later selects among its first
        // four positions.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,R.array.pilihan_ganda,R.layout.spinner_text);
        // Set Adapter to Spinner
        spn_jwb.setAdapter(adapter);

        // Missing keys give empty strings; an empty id is caught when saving.
        id = prefs.getString("select_id","");
        nosoal_str = prefs.getString("no_soal","");

        nosoal.setText("Soal "+nosoal_str);
        
        // The form is filled only when the reply arrives, so anything typed before then is
        // overwritten by setText.
        getsoal();

        btn_edit_soal.setOnClickListener(v -> {
            // Throws if id is null; the empty case is handled by the first check below.
            Objects.requireNonNull(id);
            String id_soal = id;
            String soal_input = soal.getText().toString();
            String a = inputA.getText().toString();
            String b = inputB.getText().toString();
            String c = inputC.getText().toString();
            String d = inputD.getText().toString();
            String jwb = spn_jwb.getSelectedItem().toString();

            // Checks run top to bottom and report only the first empty field. The update request
            // is sent only when every check passes.
            if(TextUtils.isEmpty(id)){
                Toast.makeText(this, "Masukkan IDKEY", Toast.LENGTH_SHORT).show();
            }
            else if(TextUtils.isEmpty(soal_input)){
                Toast.makeText(this, "Masukkan soal", Toast.LENGTH_SHORT).show();
            }
            else if(TextUtils.isEmpty(a)){
                Toast.makeText(this, "Masukkan pilihan A", Toast.LENGTH_SHORT).show();
            }
            else if(TextUtils.isEmpty(b)){
                Toast.makeText(this, "Masukkan pilihan B", Toast.LENGTH_SHORT).show();
            }
            else if(TextUtils.isEmpty(c)){
                Toast.makeText(this, "Masukkan pilihan C", Toast.LENGTH_SHORT).show();
            }
            else if(TextUtils.isEmpty(d)){
                Toast.makeText(this, "Masukkan pilihan D", Toast.LENGTH_SHORT).show();
            }
            else if(TextUtils.isEmpty(jwb)){
                Toast.makeText(this, "Masukkan Kunci Jawaban", Toast.LENGTH_SHORT).show();
            }
            else{
                // masukkan data ke database
                updatesoal(id_soal,soal_input,a,b,c,d,jwb);
            }
        });
    }

    public void kembali(View view) {
        startActivity(new Intent(this,tampilkan_soal.class));
    }

    private void updatesoal(String idnomor, String sl, String a, String b, String c, String d, String jwb) {
        ProgressDialog pd = new ProgressDialog(this);
        // On success the reply is shown and the question list is opened. On error the message is
        // shown and this editor finishes.
        StringRequest request = new StringRequest(Request.Method.POST, "https://quizhost.example/esoal/update_soal.php", response -> {
            Toast.makeText(this, response, Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this,tampilkan_soal.class));
        }, error -> {
            Toast.makeText(this, error.toString(), Toast.LENGTH_SHORT).show();
            pd.dismiss();
            finish();

        }){
            @Override
            protected Map<String, String> getParams() {
                // These seven keys are the POST form fields the update endpoint receives, with the
                // id taken from preferences.
                Map<String, String> jsonp = new HashMap<>();
                jsonp.put("id",idnomor);
                jsonp.put("soal",sl);
                jsonp.put("a",a);
                jsonp.put("b",b);
                jsonp.put("c",c);
                jsonp.put("d",d);
                jsonp.put("jwb",jwb);

                return jsonp;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(30000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getmInstance(this).addToRequestQueue(request);
    }

    private void getsoal() {

        ProgressDialog pd = new ProgressDialog(this);
        StringRequest request = new StringRequest(Request.Method.POST, "https://quizhost.example/esoal/selectsoal_byid.php",  response -> {

            // Reply fields 3 to 8 hold the question, options A to D and the answer letter; fields
            // 0 to 2 are not used here.
            String response_split[] = response.split("\u2123");

            soal.setText(response_split[3]);
            inputA.setText(response_split[4]);
            inputB.setText(response_split[5]);
            inputC.setText(response_split[6]);
            inputD.setText(response_split[7]);

            String jwb = response_split[8];

            // Letters A to D map to spinner positions 0 to 3, which relies on the array listing
            // them in that order. Any other value leaves the spinner on its current item.
            if(jwb.equals("A")) {
                spn_jwb.setSelection(0);
            }
            else if (jwb.equals("B")) {
                spn_jwb.setSelection(1);
            }
            else if (jwb.equals("C")) {
                spn_jwb.setSelection(2);
            }
            else if (jwb.equals("D")) {
                spn_jwb.setSelection(3);
            }
        }, error -> {
            Toast.makeText(edit_soal.this,error.toString(),Toast.LENGTH_SHORT).show();
            pd.dismiss();
            // A failed load closes the editor instead of leaving an empty form to save.
            finish();

        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> jsonp = new HashMap<>();
                // Same id the save button later sends, so the load and the update address one
                // question.
                jsonp.put("id",id);
                return jsonp;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(30000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getmInstance(edit_soal.this).addToRequestQueue(request);
    }

    /**
     * Left empty so the back key does nothing; the kembali handler is the way back to the list.
     */
    @Override
    public void onBackPressed() {
    }
}
