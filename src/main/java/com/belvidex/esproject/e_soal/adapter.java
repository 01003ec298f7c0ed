/*
 * Turns a list of single items into list rows, one per item, each showing only that item's IDKEY
 * text.
 */
package com.belvidex.esproject.e_soal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

//daftar IDKEY mata pelajaran milik guru
public class adapter extends ArrayAdapter<single> {

    public adapter(Context context, List<single> list) {
        super(context, R.layout.row_mapel, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated only when no recycled view is given; the root itself is cast to
        // TextView, so row_mapel's root must be one.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_mapel, parent, false);
        }
        ((TextView) convertView).setText(getItem(position).getIdkey());
        return convertView;
    }
}
