/*
 * Runs one multiple-choice quiz. On creation it reads a quiz key and the user's email and name
 * from the "esoal" preferences, then fetches that quiz's questions from the server and splits the
 * reply into parallel arrays indexed by question number. The current index no_soal_pilih drives
 * assignsoal, which fills the question text and the four answer buttons and highlights the answer
 * already picked. prev and next move that index within 0 to jml_soal-1, and the A-D buttons write
 * the chosen letter into array_pilihan at that index. The input button counts how many choices
 * match the answer key, posts the score with the user's details, and opens the student dashboard
 * when the server confirms.
 */
package com.belvidex.esproject.e_soal;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

public class kerjakan_soal extends AppCompatActivity {
    Button prevbtn,nextbtn,inputbtn,a,b,c,d;
    TextView nosoal,soal;
    String[] soal_pernomor;
    /**
     * no_soal_pilih is the zero-based index of the question on screen; jml_soal is the number of
     * records that getsoal parsed.
     */
    Integer no_soal_pilih,jml_soal;
    /**
     * These arrays all have the same length, one slot per question record. array_pilihan holds the
     * letter the user picked, or "x" for an unanswered question, and input_data compares it with
     * array_jwb.
     */
    String[] array_soal,array_a,array_b,array_c,array_d,array_jwb,array_pilihan;
    String email,nama,idkey;
    /**
     * Score written by input_data and read later by inputriwayat's getParams when the request body
     * is built.
     */
    Integer jml_benar;
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kerjakan_soal);

        nosoal = findViewById(R.id.kerjakan_nosoal);
        soal = findViewById(R.id.kerjakan_soal);
        a = findViewById(R.id.kerjakan_btn_a);
        b = findViewById(R.id.kerjakan_btn_b);
        c = findViewById(R.id.kerjakan_btn_c);
        d = findViewById(R.id.kerjakan_btn_d);
        prevbtn = findViewById(R.id.btn_kerjakan_prev);
        nextbtn = findViewById(R.id.btn_kerjakan_next);
        inputbtn = findViewById(R.id.btn_kerjakan_input);
        prefs = getSharedPreferences("esoal", MODE_PRIVATE);
        // Selects which quiz getsoal fetches and is sent again with the result; if the key is
        // absent it defaults to an empty string.
        idkey = prefs.getString("idkey_kerjakan", "");
        email = prefs.getString("email", "");
        nama = prefs.getString("nama", "");
        // Start at the first question; the fetch reply renders whatever index is set here.
        no_soal_pilih=0;
        // The request is asynchronous, so this returns before any of the arrays exist.
        getsoal(idkey);
        prevbtn.setOnClickListener(v -> prev());

        nextbtn.setOnClickListener(v -> next());

        a.setOnClickListener(v -> piliha());
        b.setOnClickListener(v -> pilihb());
        c.setOnClickListener(v -> pilihc());
        d.setOnClickListener(v -> pilihd());
        inputbtn.setOnClickListener(v -> input_data());

    }

    /**
     * Walks every record and counts the exact, case-sensitive String.equals matches between the
     * picked letter and the key. For example, choices A, x, C against a key of A, B, D give a
     * score of 1; unanswered slots still hold "x" and do not match a letter key.
     */
    private void input_data() {
        Integer jumlahbenar=0;
        Integer i=0;
        while(i<soal_pernomor.length){
            if(array_pilihan[i].equals(array_jwb[i])){
                jumlahbenar++;
            }
            i++;
        }
        // Kept in a field because the request's getParams runs later on the queue, not inside this
        // method.
        jml_benar=jumlahbenar;
        inputriwayat();
    }

    /**
     * Each pick first clears all four highlights so that only one button stays marked, then
     * records the letter for the current question, overwriting any earlier pick.
     */
    private void piliha(){
        allbuttontrans();
        a.setBackgroundResource(R.drawable.selected);
        array_pilihan[no_soal_pilih]="A";
    }
    private void pilihb(){
        allbuttontrans();
        b.setBackgroundResource(R.drawable.selected);
        array_pilihan[no_soal_pilih]="B";
    }
    private void pilihc(){
        allbuttontrans();
        c.setBackgroundResource(R.drawable.selected);
        array_pilihan[no_soal_pilih]="C";
    }
    private void pilihd(){
        allbuttontrans();
        d.setBackgroundResource(R.drawable.selected);
        array_pilihan[no_soal_pilih]="D";
    }

    /**
     * Replaces whatever background each answer button had, including the selected drawable, with a
     * transparent colour.
     */
    private void allbuttontrans(){
        a.setBackgroundColor(Color.TRANSPARENT);
        b.setBackgroundColor(Color.TRANSPARENT);
        c.setBackgroundColor(Color.TRANSPARENT);
        d.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * prev and next keep the index within 0 to jml_soal-1. For example, with 5 questions, next
     * stops at index 4 and prev stops at 0.
     */
    private void prev(){
        if(no_soal_pilih>0){
            no_soal_pilih--;
            assignsoal(no_soal_pilih);
        }
    }
    private void next(){
        if(no_soal_pilih<jml_soal-1){
            no_soal_pilih++;
            assignsoal(no_soal_pilih);
        }
    }

    /**
     * Restores the highlight from the stored choice. Any value other than A-D, such as the initial
     * "x", leaves all four buttons cleared. It then hides prev on the first question and next on
     * the last one before filling in the texts.
     */
    private void assignsoal(Integer nomorsoal){
        if(array_pilihan[nomorsoal].equals("A")){
            allbuttontrans();
            a.setBackgroundResource(R.drawable.selected);
        }else if(array_pilihan[nomorsoal].equals("B")){
            allbuttontrans();
            b.setBackgroundResource(R.drawable.selected);
        }else if(array_pilihan[nomorsoal].equals("C")){
            allbuttontrans();
            c.setBackgroundResource(R.drawable.selected);
        }else if(array_pilihan[nomorsoal].equals("D")){
            allbuttontrans();
            d.setBackgroundResource(R.drawable.selected);
        }else{
            allbuttontrans();
        }
        if(nomorsoal==0){
            prevbtn.setVisibility(View.INVISIBLE);
            nextbtn.setVisibility(View.VISIBLE);
        }else if(nomorsoal==jml_soal-1){
            prevbtn.setVisibility(View.VISIBLE);
            nextbtn.setVisibility(View.INVISIBLE);
        }else{
            prevbtn.setVisibility(View.VISIBLE);
            nextbtn.setVisibility(View.VISIBLE);
        }
        // The label is one-based: index 2 of 5 questions shows "Soal No 3 / 5".
        nosoal.setText("Soal No "+(nomorsoal+1)+" / "+jml_soal);
        soal.setText(array_soal[nomorsoal]);
        a.setText(array_a[nomorsoal]);
        b.setText(array_b[nomorsoal]);
        c.setText(array_c[nomorsoal]);
        d.setText(array_d[nomorsoal]);
    }
    /**
     * Posts the name, email, quiz key, score and question count. Only the exact reply "Berhasil
     * Input Riwayat" opens the student dashboard; any other reply leaves this screen open. A
     * network error shows a toast and finishes the activity.
     */
    private void inputriwayat(){
        ProgressDialog progressDialog = new ProgressDialog(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://quizapp.example/esoal/buatriwayat.php", response -> {
            if(response.equals("Berhasil Input Riwayat")){
                startActivity(new Intent(kerjakan_soal.this, dashboard_murid.class));
            }
        }, error -> {
            Toast.makeText(kerjakan_soal.this, error.toString(), Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
            finish();
        }){
            @Override
            protected Map<String, String> getParams(){
                Map<String, String> params = new HashMap<>();
                params.put("nama", nama);
                params.put("email", email);
                params.put("idkey", idkey);
                params.put("benar", jml_benar.toString());
                params.put("jml", jml_soal.toString());
                return params;
            }
        };
        // Allows 30 seconds per attempt and keeps Volley's default retry count and backoff
        // multiplier; the other requests in these screens use the same policy.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        // Queued through MySingleton, so this call returns at once and the listeners run when the
        // reply or error arrives.
        MySingleton.getmInstance(kerjakan_soal.this).addToRequestQueue(stringRequest);
    }
    /**
     * Posts the quiz key, splits the reply into records on one separator character, then splits
     * each record into fields on another.
     */
    private void getsoal(String idkey){
        ProgressDialog progressDialog = new ProgressDialog(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://quizapp.example/esoal/get_soal_kerjakan.php", response -> {
            // one record per question; fields 3-8 hold question, options A-D and answer key
            soal_pernomor=response.split("\u214F");
            array_soal= new String[soal_pernomor.length];
            array_a = new String[soal_pernomor.length];
            array_b = new String[soal_pernomor.length];
            array_c = new String[soal_pernomor.length];
            array_d = new String[soal_pernomor.length];
            array_jwb = new String[soal_pernomor.length];
            array_pilihan = new String[soal_pernomor.length];
            for (int i = 0; i < soal_pernomor.length; i++) {
                String[] afterread = soal_pernomor[i].split("\u2123");
                // Always equals the record count; it is reassigned on every pass but the value
                // does not change.
                jml_soal=soal_pernomor.length;
                array_soal[i] = afterread[3];
                // The displayed options get a letter prefix, but array_jwb keeps the raw key field
                // that the bare letters "A"-"D" are compared against.
                array_a[i] = "A. "+afterread[4];
                array_b[i] = "B. "+afterread[5];
                array_c[i] = "C. "+afterread[6];
                array_d[i] = "D. "+afterread[7];
                array_jwb[i] = afterread[8];//jwbbenar;
                // "x" is not one of the four letters, so assignsoal shows no highlight until the
                // user picks an answer.
                array_pilihan[i] = "x";//kosong;
            }
            // Renders the current question only once every array has been filled.
            assignsoal(no_soal_pilih);
        }, error -> {
            Toast.makeText(kerjakan_soal.this, error.toString(), Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
            finish();
        }){
            @Override
            protected Map<String, String> getParams(){
                Map<String, String> params = new HashMap<>();
                params.put("idkey",idkey);
                return params;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        ));
        MySingleton.getmInstance(kerjakan_soal.this).addToRequestQueue(stringRequest);

    }
    /**
     * Ignores the back button, so the quiz can only be left through the submit flow or an error
     * that finishes the activity.
     */
    @Override
    public void onBackPressed() {
        // do nothing.
    }
}
