/*
 * Lists the questions of one subject as one row_soal row per single_soal, showing its number,
 * question text, the four options a to d and the answer key.
 */
package com.belvidex.esproject.e_soal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

//daftar soal satu mata pelajaran
public class adapter_soal extends ArrayAdapter<single_soal> {

    public adapter_soal(Context context, List<single_soal> list) {
        super(context, R.layout.row_soal, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflation happens only without a recycled row; every text field is set below on each
        // call, so a reused row never shows the previous question's values.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_soal, parent, false);
        }
        // Each getter's string goes straight into setText, with no formatting.
        single_soal s = getItem(position);
        ((TextView) convertView.findViewById(R.id.txt_row_nosoal)).setText(s.getNosoal());
        ((TextView) convertView.findViewById(R.id.txt_row_soal)).setText(s.getSoal());
        ((TextView) convertView.findViewById(R.id.txt_row_a)).setText(s.getSoal_a());
        ((TextView) convertView.findViewById(R.id.txt_row_b)).setText(s.getSoal_b());
        ((TextView) convertView.findViewById(R.id.txt_row_c)).setText(s.getSoal_c());
        ((TextView) convertView.findViewById(R.id.txt_row_d)).setText(s.getSoal_d());
        ((TextView) convertView.findViewById(R.id.txt_row_kunci)).setText(s.getSoal_kunci());
        return convertView;
    }
}
