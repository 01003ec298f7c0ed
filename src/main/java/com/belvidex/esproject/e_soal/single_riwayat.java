/*
 * Immutable record of one score-history entry: name, score, IDKEY and date, all kept as strings
 * exactly as passed to the constructor.
 */
package com.belvidex.esproject.e_soal;

public class single_riwayat {
    private String nama;
    private String nilai;
    private String idkey;
    private String tanggal;

    /**
     * Arguments are stored in this order; swapping them swaps the displayed columns.
     */
    public single_riwayat(String nama, String nilai, String idkey, String tanggal) {
        this.nama = nama;
        this.nilai = nilai;
        this.idkey = idkey;
        this.tanggal = tanggal;
    }

    public String getNama() {
        return nama;
    }

    public String getNilai() {
        return nilai;
    }

    public String getIdkey() {
        return idkey;
    }

    public String getTanggal() {
        return tanggal;
    }
}
