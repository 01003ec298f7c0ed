/*
 * Shows a teacher's dashboard. onCreate reads the login email and a separator-joined profile
 * string from the "esoal" preferences, fills six text views from that profile, and asks the server
 * for the teacher's subject keys. When the reply arrives, the keys are split into idkey_Str and
 * listed. Tapping a row saves that key under "select_idkey", keeps it in selected_idkey and
 * enables the edit and delete buttons. Deleting posts the key to a subject endpoint and a history
 * endpoint, and each success starts a fresh dashboard so the list reloads.
 */
package com.belvidex.esproject.e_soal;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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

public class dashboard_guru extends AppCompatActivity {
    TextView nama, alamat, hp, emailT, no, status;
    Button btn_hapus, btn_ubah;
    SharedPreferences prefs;
    /**
     * email and pd_string are read from preferences in onCreate. idkey holds the raw key reply,
     * and selected_idkey is the key of the last tapped row, which both delete requests send as
     * "id".
     */
    String email, pd_string, idkey,selected_idkey;
    /**
     * Split form of idkey. List positions index straight into it, because mapeldata builds its
     * rows from the same split in the same order.
     */
    String idkey_Str[];
    ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_guru);
        no = findViewById(R.id.txt_idn);
        nama = findViewById(R.id.txt_nama);
        alamat = findViewById(R.id.txt_alamat);
        hp = findViewById(R.id.txt_phone);
        emailT = findViewById(R.id.txt_email);
        status = findViewById(R.id.txt_status);

        btn_ubah = findViewById(R.id.btn_ubahmapel);
        btn_hapus = findViewById(R.id.btn_hapusmapel);

        // Until a row is tapped, selected_idkey is still null, so keeping these off stops a delete
        // from going out without a key.
        btn_ubah.setEnabled(false); //awal tombol ubah dan hapus mapel akan dimatikan
        btn_hapus.setEnabled(false);


        //ambil email dan data user yg login dari shared preferences
        prefs = getSharedPreferences("esoal",MODE_PRIVATE);
        email = prefs.getString("email","");
        pd_string = prefs.getString("pd","");

        // The request is queued before list is assigned below. This works because Volley delivers
        // the reply later on the main thread, after onCreate has returned and list is set.
        getsoallist();


        // Profile fields by position: 0 email, 1 id number, 2 name, 4 address, 5 phone, 6 status.
        // Index 3 is not shown, and the string must hold at least seven fields.
        String pd_Str[] = pd_string.split("\u2123");

        //set TEXT VIEW userdata

        no.setText(pd_Str[1]);
        nama.setText(pd_Str[2]);
        alamat.setText(pd_Str[4]);
        hp.setText(pd_Str[5]);
        emailT.setText(pd_Str[0]);
        status.setText(pd_Str[6]);
        prefs.edit().putString("status",pd_Str[6]).apply();


        list = findViewById(R.id.list_view);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is used directly as an index into idkey_Str. The key is both
                // persisted and kept in the field that the delete requests read.
                prefs.edit().putString("select_idkey",idkey_Str[position]).apply();
                selected_idkey = idkey_Str[position];

                //TOMBOL AKSI AKAN MENJADI AKTIF SETELAH MATA PELAJARAN DIPILIH

                btn_ubah.setEnabled(true);
                btn_hapus.setEnabled(true);

                btn_ubah.setText("Ubah Mata Pelajaran "+idkey_Str[position]);
                btn_hapus.setText("Hapus Mata Pelajaran "+idkey_Str[position]);

            }
        });
    }

    //AMBIL LIST NAMA MATA PELAJARAN
    private List<single> mapeldata(){
        // Makes one single row per separated key, in server order, so row positions match
        // idkey_Str. An empty idkey still yields one row holding an empty string.
        List<single>list_mapel = new ArrayList<>();
        String[] new_keystr = idkey.split("\u2123");
        for(String nm:new_keystr){
            single s = new single(nm);
            list_mapel.add(s);
        }
        return list_mapel;
    }

    public void Tambah_soal_klik(View view) {
        startActivity(new Intent(this,buat_soal.class));
    }

    public void btn_ubah_soal(View view) {
        startActivity(new Intent(this,tampilkan_soal.class));
    }

    public void btn_hapus_mapel(View view) {
        // Both requests are queued together and carry the same selected_idkey. Each success
        // handler starts a new dashboard, which fetches the key list again.
        hapusmapel(); //hapus MAPEL
        hapusriwayatmapel(); //hapus riwayat
    }

    public void btn_about(View view) {
        startActivity(new Intent(this,tentang_saya.class));
    }

    public void btn_logout(View view) {
        startActivity(new Intent(this, login.class));
    }

    public void helpme(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://help.quizhost.example/category/help/"));
        startActivity(intent);
    }

    //HAPUS MATA PELAJARAN
    private void hapusmapel (){

        ProgressDialog pd = new ProgressDialog(this);
        // On success the server's text is shown and a new dashboard is started to reload the keys.
        // On error the message is shown and this activity finishes.
        StringRequest request = new StringRequest(Request.Method.POST, "https://quizhost.example/esoal/hapus_mapel.php",  response -> {
            Toast.makeText(dashboard_guru.this,response,Toast.LENGTH_SHORT).show();
            startActivity(new Intent(dashboard_guru.this,dashboard_guru.class));
        }, error -> {
            Toast.makeText(dashboard_guru.this,error.toString(),Toast.LENGTH_SHORT).show();
            pd.dismiss();
            finish();

        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> jsonp = new HashMap<>();
                jsonp.put("id",selected_idkey);
                return jsonp;
            }
        };

        // Each attempt waits up to 30000 ms, using Volley's default retry count and backoff
        // multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(30000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getmInstance(dashboard_guru.this).addToRequestQueue(request);
    }

    //HAPUS RIWAWYAT MATA PELAJARAN
    private void hapusriwayatmapel() {
        ProgressDialog pd = new ProgressDialog(this);
        // Same flow as hapusmapel, posting the same id to the history endpoint.
        StringRequest request = new StringRequest(Request.Method.POST, "https://quizhost.example/esoal/hapus_riwayat.php",  response -> {
            Toast.makeText(dashboard_guru.this,response,Toast.LENGTH_SHORT).show();
            startActivity(new Intent(dashboard_guru.this,dashboard_guru.class));
        }, error -> {
            Toast.makeText(dashboard_guru.this,error.toString(),Toast.LENGTH_SHORT).show();
            pd.dismiss();
            finish();

        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> jsonp = new HashMap<>();
                jsonp.put("id",selected_idkey);
                return jsonp;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(30000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getmInstance(dashboard_guru.this).addToRequestQueue(request);
    }


    //ambil daftar idkey mata pelajaran milik guru berdasarkan email
    private void getsoallist() {

        ProgressDialog pd = new ProgressDialog(this);
        StringRequest request = new StringRequest(Request.Method.POST, "https://quizhost.example/esoal/getkey.php", idkey_string -> {

            // The reply is one string of keys joined by the separator. It is kept raw because
            // mapeldata splits it again.
            idkey = idkey_string;

            idkey_Str = idkey.split("\u2123");

            // Must come after idkey is assigned above, since mapeldata reads that field.
            adapter adapt = new adapter(dashboard_guru.this,mapeldata());
            list.setAdapter(adapt);

            // An empty reply still splits into one empty string, which gives one blank row; hiding
            // the view covers that case.
            if(idkey_string.length()<1){
                list.setVisibility(View.INVISIBLE);
            }

        }, error -> {
            Toast.makeText(dashboard_guru.this,error.toString(),Toast.LENGTH_SHORT).show();
            pd.dismiss();
            // A failed key lookup closes the dashboard rather than leaving an empty list.
            finish();

        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> jsonp = new HashMap<>();
                // Keys are looked up by the login email read from preferences in onCreate.
                jsonp.put("email",email);
                return jsonp;
            }
        };

        request.setRetryPolicy(new DefaultRetryPolicy(30000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getmInstance(dashboard_guru.this).addToRequestQueue(request);
    }

    /**
     * Left empty so the back key does nothing; leaving goes through logout or the other buttons.
     */
    @Override
    public void onBackPressed() {
    }
}
