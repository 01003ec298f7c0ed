/*
 * Displays the static activity_tentang_saya layout and nothing else; it holds no state and handles
 * no input.
 */
package com.belvidex.esproject.e_soal;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class tentang_saya extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tentang_saya);
    }
}
