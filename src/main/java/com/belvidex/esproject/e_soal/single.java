/*
 * Holds one subject's IDKEY string, fixed at construction and read-only.
 */
package com.belvidex.esproject.e_soal;

public class single {
    private String idkey;

    public single(String idkey) {
        this.idkey = idkey;
    }

    public String getIdkey() {
        return idkey;
    }
}
