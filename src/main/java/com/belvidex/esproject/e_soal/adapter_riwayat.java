/*
 * Fills one row_riwayat row per single_riwayat record, copying its name, score, IDKEY and date
 * strings into four TextViews looked up inside the row.
 */
package com.belvidex.esproject.e_soal;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

//daftar riwayat nilai
public class adapter_riwayat extends ArrayAdapter<single_riwayat> {

    public adapter_riwayat(Context context, List<single_riwayat> list) {
        super(context, R.layout.row_riwayat, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and all four fields are overwritten, so a new row is inflated
        // only when none is passed.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_riwayat, parent, false);
        }
        // getItem returns the record at this position in the list given to the constructor.
        single_riwayat r = getItem(position);
        ((TextView) convertView.findViewById(R.id.txt_riwayat_nama)).setText(r.getNama());
        ((TextView) convertView.findViewById(R.id.txt_riwayat_nilai)).setText(r.getNilai());
        ((TextView) convertView.findViewById(R.id.txt_riwayat_idkey)).setText(r.getIdkey());
        ((TextView) convertView.findViewById(R.id.txt_riwayat_tanggal)).setText(r.getTanggal());
        return convertView;
    }
}
