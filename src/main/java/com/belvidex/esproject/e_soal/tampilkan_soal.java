/*
 * Lists the questions of the selected question set, plus a second list of records fetched for the
 * same key, and lets one question be picked for editing or deletion. onCreate reads idkey and
 * email from the "esoal" preferences and sends two separate POST requests; each reply string is
 * split into records and fields and passed to an adapter. Tapping a row stores that question's id
 * in soal_selected and in the preferences, and enables the edit and delete buttons. A question
 * reply of at most one character counts as an empty set: the key is posted for deletion and the
 * dashboard is opened.
 */
package com.belvidex.esproject.e_soal;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class tampilkan_soal extends AppCompatActivity {
    TextView tv_idkey, tv_creator, tv_jumlah;
    ListView list;
    ListView lv_riwayat;
    String[] soal_list_raw;
    /**
     * Runs parallel to the list rows: index j holds field 0 of record j, so a tapped position maps
     * straight to a question id.
     */
    String[] id_soal_list;
    /**
     * Raw reply of the question request; soal() must only run after this is set.
     */
    String soal_raw;
    /**
     * Id sent by hapussoal; it stays null until a row is tapped, which is why the delete button
     * starts disabled.
     */
    String soal_selected;
    Button btn_edit, btn_delete;

    String riwayat_raw;
    SharedPreferences prefs;
    String idkey;
    String email;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tampilkan_soal);

        tv_idkey = findViewById(R.id.txt_idkey);
        tv_creator = findViewById(R.id.txt_creator);
        tv_jumlah = findViewById(R.id.txt_jumlah);
        btn_edit = findViewById(R.id.btn_editsoal);
        btn_delete = findViewById(R.id.btn_hapussoal);
        lv_riwayat = findViewById(R.id.list_riwayat_guru);

        // Both stay disabled until a row is chosen, so neither action can run without a selected
        // id.
        btn_edit.setEnabled(false);
        btn_delete.setEnabled(false);

        prefs = getSharedPreferences("esoal", MODE_PRIVATE);
        idkey = prefs.getString("select_idkey","");
        email = prefs.getString("email","");

        list = findViewById(R.id.list_view);

        tv_idkey.setText(idkey);
        tv_creator.setText(email);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                soal_selected = id_soal_list[position];
                btn_edit.setEnabled(true);
                btn_delete.setEnabled(true);
                btn_edit.setText("Edit Soal "+(position + 1));
                btn_delete.setText("Hapus Soal "+(position + 1));
                // Stores the id and the one-based number; for example, tapping position 2 stores
                // no_soal "3", matching the "Soal 3" label on both buttons.
                prefs.edit().putString("select_id",id_soal_list[position]).apply();
                prefs.edit().putString("no_soal",String.valueOf(position+1)).apply();
            }
        });

        btn_delete.setOnClickListener(v -> {
            hapussoal();
        });

        // Both requests are queued together and may answer in either order; each reply fills only
        // its own list.
        tampil_soal(email,idkey);
        getriwayatlist();
    }

    @Override
    public void onBackPressed() {
        // back navigation is disabled on this screen
    }

    /**
     * Posts only soal_selected as id; on success it starts a fresh tampilkan_soal so the list is
     * fetched again, and this instance stays underneath.
     */
    private void hapussoal() {
        ProgressDialog progressDialog = new ProgressDialog(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://quizhost.example/esoal/hapus_soal.php", response -> {
            Toast.makeText(this, response, Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, tampilkan_soal.class));
        }, error -> {
            Toast.makeText(this, error.toString(), Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
            finish();
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> param = new HashMap<>();
                param.put("id", soal_selected);
                return param;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getmInstance(this).addToRequestQueue(stringRequest);
    }

    public void btn_ke_add_soal(View view) {
        startActivity(new Intent(this, tambah_soal.class));
    }

    public void back_to_guru(View view) {
        startActivity(new Intent(this, dashboard_guru.class));
    }

    /**
     * The intent carries no extras; the tapped question's id and number are left in the
     * preferences under select_id and no_soal.
     */
    public void to_editsoal(View view) {
        startActivity(new Intent(this, edit_soal.class));
    }

    // records are separated by U+214F, fields within a record by U+2123
    private List<single_soal> soal(){
        // Builds one row per record and fills id_soal_list alongside it: fields 3 to 8 become the
        // question, four options and the answer, and field 0 becomes the id. Each record must
        // split into at least nine fields, or the indexing throws.
        List<single_soal> list_a = new ArrayList<>();
        soal_list_raw = soal_raw.split("\u214F");
        // The count shown is the number of records; for example, a reply holding two records shows
        // 2, with rows labelled Soal 1 and Soal 2.
        tv_jumlah.setText(String.valueOf(soal_list_raw.length));
        id_soal_list = new String[soal_list_raw.length];
        for (int j = 0; j < soal_list_raw.length; j++){
            String[] a_raw = soal_list_raw[j].split("\u2123");
            list_a.add(new single_soal(
                    "Soal "+(j+1),
                    a_raw[3],
                    "A. "+a_raw[4],
                    "B. "+a_raw[5],
                    "C. "+a_raw[6],
                    "D. "+a_raw[7],
                    "Jawaban : "+a_raw[8]
            ));
            id_soal_list[j] = a_raw[0];
        }
        return list_a;
    }
    private void tampil_soal(String email, String idkey) {
        ProgressDialog progressDialog = new ProgressDialog(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://quizhost.example/esoal/get_soal.php", data -> {
            // A reply of length 0 or 1 is treated as having no questions.
            if (data.length() > 1) {
                soal_raw = data;
                adapter_soal adapter_soal = new adapter_soal(this, soal());
                list.setAdapter(adapter_soal);
            } else {
                // The deletion request is only queued here, so the dashboard opens at once without
                // waiting for its reply.
                hapusriwayatmapel();
                startActivity(new Intent(this, dashboard_guru.class));
            }
        }, error -> {
            Toast.makeText(this, error.toString(), Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
            finish();
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> param = new HashMap<>();
                param.put("email", email);
                param.put("idkey", idkey);
                return param;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getmInstance(this).addToRequestQueue(stringRequest);
    }
    /**
     * Posts the set's idkey under the field name id; the reply text is shown and the dashboard is
     * opened.
     */
    private void hapusriwayatmapel() {
        ProgressDialog progressDialog = new ProgressDialog(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://quizhost.example/esoal/hapus_riwayat.php", response -> {
            Toast.makeText(this, response, Toast.LENGTH_SHORT).show();
            startActivity(new Intent(this, dashboard_guru.class));
        }, error -> {
            Toast.makeText(this, error.toString(), Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
            finish();
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> param = new HashMap<>();
                param.put("id", idkey);
                return param;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getmInstance(this).addToRequestQueue(stringRequest);
    }

    /**
     * Maps each record to one row: field 1, a score built from fields 4 and 5, then fields 3 and
     * 6. For example, fields 4 = "8" and 5 = "10" give "Nilai 8 / 10". Each record needs at least
     * seven fields.
     */
    private List<single_riwayat> riwayatdata() {
        List<single_riwayat> list_a = new ArrayList<>();
        String[] riwayat_rows = riwayat_raw.split("\u214F");
        for (int j = 0; j < riwayat_rows.length; j++) {
            String[] a_raw = riwayat_rows[j].split("\u2123");
            list_a.add(new single_riwayat(
                    a_raw[1],
                    "Nilai " + a_raw[4] + " / " + a_raw[5],
                    a_raw[3],
                    a_raw[6]
            ));
        }
        return list_a;
    }
    private void getriwayatlist() {
        ProgressDialog progressDialog = new ProgressDialog(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://quizhost.example/esoal/getriwayat.php", data -> {
            riwayat_raw = data;
            // riwayat_raw is stored either way, but a reply of two characters or fewer sets no
            // adapter, so the list stays empty.
            if (data.length() > 2){
                adapter_riwayat adapter_riwayat = new adapter_riwayat(this, riwayatdata());
                lv_riwayat.setAdapter(adapter_riwayat);
            }
        }, error -> {
            Toast.makeText(this, error.toString(), Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
            finish();
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() {
                // The key is sent in the field named email, together with select set to "idkey".
                HashMap<String, String> param = new HashMap<>();
                param.put("email", idkey);
                param.put("select", "idkey");
                return param;
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        MySingleton.getmInstance(this).addToRequestQueue(stringRequest);
    }
}
