/*
 * Plain holder for one question, with its number, text, four options and answer key, all stored as
 * strings with a getter and setter for each.
 */
package com.belvidex.esproject.e_soal;

public class single_soal {
    private String no_soal;
    private String soal;
    private String soal_a;
    private String soal_b;
    private String soal_c;
    private String soal_d;
    /**
     * Holds the answer key for the question.
     */
    private String soal_kunci;

    /**
     * The arguments are assigned positionally in this order: number, question text, options A to
     * D, then the key. Swapping any two of them silently mislabels the fields.
     */
    public single_soal(String no_soal, String soal, String soal_a, String soal_b, String soal_c, String soal_d, String soal_kunci) {
        this.no_soal = no_soal;
        this.soal = soal;
        this.soal_a = soal_a;
        this.soal_b = soal_b;
        this.soal_c = soal_c;
        this.soal_d = soal_d;
        this.soal_kunci = soal_kunci;
    }


    /**
     * The getter is spelled getNosoal while the matching setter is setNo_soal.
     */
    public String getNosoal() {
        return no_soal;
    }
    public void setNo_soal(String no_soal) {
        this.no_soal = no_soal;
    }

    public String getSoal() {
        return soal;
    }
    public void setSoal(String soal) {
        this.soal = soal;
    }

    public String getSoal_a() {
        return soal_a;
    }
    public void setSoal_a(String soal_a) {
        this.soal_a = soal_a;
    }

    public String getSoal_b() {
        return soal_b;
    }
    public void setSoal_b(String soal_b) {
        this.soal_b = soal_b;
    }

    public String getSoal_c() {
        return soal_c;
    }
    public void setSoal_c(String soal_c) {
        this.soal_c = soal_c;
    }

    public String getSoal_d() {
        return soal_d;
    }
    public void setSoal_d(String soal_d) {
        this.soal_d = soal_d;
    }

    public String getSoal_kunci() {
        return soal_kunci;
    }
    public void setSoal_kunci(String soal_kunci) {
        this.soal_kunci = soal_kunci;
    }

}
