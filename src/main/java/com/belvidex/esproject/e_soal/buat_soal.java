/*
 * Asks for a new IDKEY; on a non-empty entry it stores the IDKEY in the private "esoal"
 * preferences under select_idkey, then starts tambah_soal.
 */
package com.belvidex.esproject.e_soal;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

//mata pelajaran baru: IDKEY disimpan, soal pertamanya dibuat di tambah_soal
public class buat_soal extends AppCompatActivity {
    SharedPreferences prefs;
    EditText idkey;
    Button btn_buat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buat_soal);

        // Any screen that reads the chosen IDKEY must use this same file name and key.
        prefs = getSharedPreferences("esoal", MODE_PRIVATE);
        idkey = findViewById(R.id.inp_idkey_buat);
        btn_buat = findViewById(R.id.btn_buat_soal);

        btn_buat.setOnClickListener(v -> {
            String str_idkey = idkey.getText().toString();
            // An empty field only shows a toast and stays here; any non-empty text, even spaces,
            // is accepted.
            if (TextUtils.isEmpty(str_idkey)) {
                Toast.makeText(this, "Masukkan IDKEY", Toast.LENGTH_SHORT).show();
            } else {
                prefs.edit().putString("select_idkey", str_idkey).apply();
                startActivity(new Intent(this, tambah_soal.class));
            }
        });
    }
}
