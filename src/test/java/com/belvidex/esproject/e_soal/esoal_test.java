/*
 * Drives the app's activities under Robolectric against an in-memory esoal_backend that mulai
 * starts once for the whole class, with HTTPS requests from the JVM's URL stack reaching it
 * through proxy and trust-store properties. Tests seed accounts, questions and results by posting
 * forms straight to the backend with kirim, daftar and soal_baru. They then fill EditTexts, click
 * views and follow each started Intent with buka, reading results from TextViews and list rows.
 * The backend keeps its data across tests, so each test uses its own numbered emails and idkeys.
 * Checks that depend on a reply go through tunggu, which idles the main looper and polls for up to
 * ten seconds.
 */
package com.belvidex.esproject.e_soal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.function.BooleanSupplier;

import stubs.esoal_backend;

//setiap tugas aplikasi lewat layarnya sendiri, dengan backend pengganti dari stubs/
@ConscryptMode(ConscryptMode.Mode.OFF)
@RunWith(RobolectricTestRunner.class)
public class esoal_test {
    /**
     * Shared by every test: it is started in mulai and stopped in selesai, so records written by
     * one test stay visible to the tests after it.
     */
    static esoal_backend backend;

    @BeforeClass
    public static void mulai() throws Exception {
        // A fresh temp directory means the keystore file does not exist yet, so the backend's
        // constructor generates it with keytool, and the same file then serves as the trust store
        // below.
        Path keystore = Files.createTempDirectory("esoal").resolve("esoal.p12");
        // Port 0 lets the OS pick a free port for the proxy socket; port() reports the one chosen.
        backend = esoal_backend.start(0, keystore);
        // With these properties, HTTPS connections that use the default proxy selector send a
        // CONNECT to the backend's proxy port whatever host the URL names, and the proxy tunnels
        // them to its HTTPS server.
        System.setProperty("https.proxyHost", "localhost");
        System.setProperty("https.proxyPort", String.valueOf(backend.port()));
        // Trusting the generated keystore lets the TLS handshake accept the backend's self-made
        // certificate; JSSE reads these properties when the default SSL context is first built, so
        // they are set before any test makes a request.
        System.setProperty("javax.net.ssl.trustStore", keystore.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", esoal_backend.PASSWORD);
    }

    @AfterClass
    public static void selesai() throws IOException {
        backend.stop();
    }

    @Test
    public void daftar_guru_dan_murid() {
        // The status toggle is clicked only for guru, so the test expects the untouched toggle to
        // register a student.
        for (String status : new String[]{"guru", "murid"}) {
            click(buka_login(), R.id.btn_daftar);
            register r = buka(register.class);
            isi(r, R.id.inp_noind, "77" + status);
            // The emails must be new to the backend, because a repeated email gets Email sudah
            // terdaftar instead of the toast checked below.
            isi(r, R.id.inp_email, status + "1@sekolah.id");
            isi(r, R.id.inp_password, "rahasia");
            isi(r, R.id.inp_nama, "Nama " + status);
            isi(r, R.id.inp_alamat, "Jl. Mawar");
            isi(r, R.id.inp_phone, "0812");
            if (status.equals("guru")) r.findViewById(R.id.status_toggle).performClick();
            click(r, R.id.btn_register);
            // Registration is expected to return to login, and the toast is checked only once that
            // start has been seen.
            buka(login.class);
            assertEquals("Berhasil Daftar", ShadowToast.getTextOfLatestToast());
        }
        // Logging in with the typed password shows that the form fields reached the backend; each
        // status must open its own dashboard class.
        assertEquals("Nama guru", teks(masuk("guru1@sekolah.id", dashboard_guru.class), R.id.txt_nama));
        assertEquals("Nama murid", teks(masuk("murid1@sekolah.id", dashboard_murid.class), R.id.txt_nama_murid));
    }

    @Test
    public void masuk_menampilkan_profil() {
        // daftar takes the id from the text before @, so this account's id is guru2 and its name
        // is Nama followed by the whole email; the address and phone checked below are the fixed
        // values daftar sends.
        daftar("guru2@sekolah.id", "guru");
        dashboard_guru g = masuk("guru2@sekolah.id", dashboard_guru.class);
        assertEquals("Berhasil Masuk", ShadowToast.getTextOfLatestToast());
        assertEquals("guru2", teks(g, R.id.txt_idn));
        assertEquals("Nama guru2@sekolah.id", teks(g, R.id.txt_nama));
        assertEquals("Jl. Melati", teks(g, R.id.txt_alamat));
        assertEquals("0813", teks(g, R.id.txt_phone));
        assertEquals("guru2@sekolah.id", teks(g, R.id.txt_email));
        assertEquals("guru", teks(g, R.id.txt_status));

        daftar("murid2@sekolah.id", "murid");
        dashboard_murid m = masuk("murid2@sekolah.id", dashboard_murid.class);
        assertEquals("murid2", teks(m, R.id.txt_idn_murid));
        assertEquals("Nama murid2@sekolah.id", teks(m, R.id.txt_nama_murid));
        assertEquals("Jl. Melati", teks(m, R.id.txt_alamat_murid));
        assertEquals("0813", teks(m, R.id.txt_phone_murid));
        assertEquals("murid2@sekolah.id", teks(m, R.id.txt_email_murid));
        assertEquals("murid", teks(m, R.id.txt_status_murid));
    }

    @Test
    public void guru_membuat_mata_pelajaran() {
        daftar("guru3@sekolah.id", "guru");
        click(masuk("guru3@sekolah.id", dashboard_guru.class), R.id.btn_tambahmapel);
        buat_soal b = buka(buat_soal.class);
        isi(b, R.id.inp_idkey_buat, "MTK3");
        // Creating a subject only opens tambah_soal, and nothing is listed until the first
        // question is saved there.
        click(b, R.id.btn_buat_soal);
        // Spinner position 1 is expected back as Jawaban : B; positions 2 and 3 are checked as C
        // and D in later tests.
        tampilkan_soal ts = simpan_soal(buka(tambah_soal.class), "Hitung", 1);
        assertEquals("MTK3", teks(ts, R.id.txt_idkey));
        assertEquals("Jawaban : B", baris(ts, R.id.list_view, 0, R.id.txt_row_kunci));

        // Going back must land on dashboard_guru, whose subject rows are single TextViews, which
        // is why baris is called with id 0.
        click(ts, R.id.btn_kembali);
        dashboard_guru g = buka(dashboard_guru.class);
        assertEquals("MTK3", baris(g, R.id.list_view, 0, 0));
    }

    @Test
    public void guru_membuka_soal_dan_hasil_murid() {
        daftar("guru4@sekolah.id", "guru");
        // Two questions go under IPA4 and one under IPS4 for the same teacher, so buka_mapel must
        // find IPA4 among two rows and the IPS4 question must not show up.
        soal_baru("guru4@sekolah.id", "IPA4", "Air", "A");
        soal_baru("guru4@sekolah.id", "IPA4", "Api", "D");
        soal_baru("guru4@sekolah.id", "IPS4", "Peta", "C");
        // Posts a result directly with 1 right out of 2, which the teacher's result list is
        // expected to show as Nilai 1 / 2.
        kirim("buatriwayat.php", "nama", "Budi", "email", "budi@sekolah.id", "idkey", "IPA4", "benar", "1", "jml", "2");

        tampilkan_soal ts = buka_mapel("guru4@sekolah.id", "IPA4");
        assertEquals("IPA4", teks(ts, R.id.txt_idkey));
        assertEquals("guru4@sekolah.id", teks(ts, R.id.txt_creator));
        // Counts only IPA4's two questions, not the teacher's IPS4 one.
        assertEquals("2", teks(ts, R.id.txt_jumlah));
        // Row 1 holds the second question added, so rows are expected in the order they were
        // added.
        assertEquals("Api", baris(ts, R.id.list_view, 1, R.id.txt_row_soal));
        assertEquals("A. Api a", baris(ts, R.id.list_view, 1, R.id.txt_row_a));
        assertEquals("D. Api d", baris(ts, R.id.list_view, 1, R.id.txt_row_d));
        assertEquals("Budi", baris(ts, R.id.list_riwayat_guru, 0, R.id.txt_riwayat_nama));
        assertEquals("Nilai 1 / 2", baris(ts, R.id.list_riwayat_guru, 0, R.id.txt_riwayat_nilai));
    }

    @Test
    public void guru_menambah_soal() {
        daftar("guru5@sekolah.id", "guru");
        soal_baru("guru5@sekolah.id", "BIN5", "Kata", "A");
        // btn_tambahsoal on an existing subject leads to tambah_soal, and saving returns to
        // tampilkan_soal with the new question as row 1.
        click(buka_mapel("guru5@sekolah.id", "BIN5"), R.id.btn_tambahsoal);
        tampilkan_soal ts = simpan_soal(buka(tambah_soal.class), "Kalimat", 2);
        assertEquals("Kalimat", baris(ts, R.id.list_view, 1, R.id.txt_row_soal));
        assertEquals("2", teks(ts, R.id.txt_jumlah));
        assertEquals("C. Kalimat c", baris(ts, R.id.list_view, 1, R.id.txt_row_c));
        assertEquals("Jawaban : C", baris(ts, R.id.list_view, 1, R.id.txt_row_kunci));
    }

    @Test
    public void guru_mengubah_soal() {
        daftar("guru6@sekolah.id", "guru");
        soal_baru("guru6@sekolah.id", "FIS6", "Gaya", "A");
        soal_baru("guru6@sekolah.id", "FIS6", "Massa", "B");
        tampilkan_soal ts = buka_mapel("guru6@sekolah.id", "FIS6");
        ((ListView) ts.findViewById(R.id.list_view)).performItemClick(null, 1, 1);
        click(ts, R.id.btn_editsoal);
        edit_soal e = buka(edit_soal.class);
        assertEquals("Soal 2", teks(e, R.id.txt_edit_soal));
        // The edit fields are filled from a backend reply that comes after the screen opens, so
        // the test waits for the question text before reading them.
        tunggu(() -> teks(e, R.id.inp_edit_soal).length() > 0);
        assertEquals("Massa", teks(e, R.id.inp_edit_soal));
        assertEquals("Massa a", teks(e, R.id.inp_edit_plh_a));
        assertEquals("Massa d", teks(e, R.id.inp_edit_plh_d));
        // The stored key B comes back as spinner position 1.
        assertEquals(1, ((Spinner) e.findViewById(R.id.spinner_jwb_edit)).getSelectedItemPosition());

        // Only the question text and the key change; the options keep the values loaded from the
        // backend, as the checks below confirm.
        isi(e, R.id.inp_edit_soal, "Berat");
        ((Spinner) e.findViewById(R.id.spinner_jwb_edit)).setSelection(3);
        click(e, R.id.btn_edit_soal);
        ts = buka(tampilkan_soal.class);
        assertEquals("Berat", baris(ts, R.id.list_view, 1, R.id.txt_row_soal));
        assertEquals("A. Massa a", baris(ts, R.id.list_view, 1, R.id.txt_row_a));
        assertEquals("D. Massa d", baris(ts, R.id.list_view, 1, R.id.txt_row_d));
        assertEquals("Jawaban : D", baris(ts, R.id.list_view, 1, R.id.txt_row_kunci));
        // Row 0 must be unchanged, which shows the update reached only the selected question.
        assertEquals("Gaya", baris(ts, R.id.list_view, 0, R.id.txt_row_soal));
    }

    @Test
    public void guru_menghapus_soal() {
        daftar("guru7@sekolah.id", "guru");
        soal_baru("guru7@sekolah.id", "KIM7", "Atom", "A");
        soal_baru("guru7@sekolah.id", "KIM7", "Ion", "B");
        // A result for KIM7 is seeded so that the final check can see it removed along with the
        // last question.
        kirim("buatriwayat.php", "nama", "Sari", "email", "sari@sekolah.id", "idkey", "KIM7", "benar", "2", "jml", "2");
        tampilkan_soal ts = buka_mapel("guru7@sekolah.id", "KIM7");
        ((ListView) ts.findViewById(R.id.list_view)).performItemClick(null, 0, 0);
        // Deleting row 0 leaves Ion as the only row and drops the count to 1.
        click(ts, R.id.btn_hapussoal);
        ts = buka(tampilkan_soal.class);
        assertEquals("Ion", baris(ts, R.id.list_view, 0, R.id.txt_row_soal));
        assertEquals("1", teks(ts, R.id.txt_jumlah));

        //soal terakhir terhapus: riwayatnya ikut terhapus dan guru kembali ke dashboard
        ((ListView) ts.findViewById(R.id.list_view)).performItemClick(null, 0, 0);
        click(ts, R.id.btn_hapussoal);
        // After the last question is deleted, tampilkan_soal is expected to start again and then
        // dashboard_guru; each buka consumes one of those starts.
        buka(tampilkan_soal.class);
        buka(dashboard_guru.class);
        // With select=idkey the backend filters results on the idkey column, using the value sent
        // as email, so an empty reply means no KIM7 result is left; the test polls because the
        // deletion may finish after the screens change.
        tunggu(() -> kirim("getriwayat.php", "email", "KIM7", "select", "idkey").isEmpty());
    }

    @Test
    public void guru_menghapus_mata_pelajaran() {
        daftar("guru8@sekolah.id", "guru");
        soal_baru("guru8@sekolah.id", "SEJ8", "Candi", "A");
        kirim("buatriwayat.php", "nama", "Andi", "email", "andi@sekolah.id", "idkey", "SEJ8", "benar", "0", "jml", "1");
        dashboard_guru g = masuk("guru8@sekolah.id", dashboard_guru.class);
        // Called only to wait until the subject list has an adapter before clicking; its text is
        // not checked.
        baris(g, R.id.list_view, 0, 0);
        ((ListView) g.findViewById(R.id.list_view)).performItemClick(null, 0, 0);
        // The delete button's label carries the selected idkey, which confirms SEJ8 is the
        // selected row.
        assertEquals("Hapus Mata Pelajaran SEJ8", teks(g, R.id.btn_hapusmapel));
        click(g, R.id.btn_hapusmapel);
        // Two starts of dashboard_guru are expected after the deletion, and the second one is the
        // screen that gets inspected.
        buka(dashboard_guru.class);
        g = buka(dashboard_guru.class);
        ListView list = g.findViewById(R.id.list_view);
        tunggu(() -> list.getAdapter() != null);
        // The test expects the list to be INVISIBLE once the teacher has no subjects left.
        assertEquals(View.INVISIBLE, list.getVisibility());
        // Both the subject's questions and its results must be gone from the backend; an empty
        // reply means no matching rows.
        assertEquals("", kirim("get_soal_kerjakan.php", "idkey", "SEJ8"));
        assertEquals("", kirim("getriwayat.php", "email", "SEJ8", "select", "idkey"));
    }

    @Test
    public void murid_mengerjakan_kuis() {
        daftar("guru9@sekolah.id", "guru");
        soal_baru("guru9@sekolah.id", "BIO9", "Sel", "A");
        soal_baru("guru9@sekolah.id", "BIO9", "Gen", "B");
        soal_baru("guru9@sekolah.id", "BIO9", "DNA", "C");
        daftar("murid9@sekolah.id", "murid");
        dashboard_murid m = masuk("murid9@sekolah.id", dashboard_murid.class);
        isi(m, R.id.inp_idkey_kerjakan, "BIO9");
        click(m, R.id.btn_kerjakan);
        kerjakan_soal k = buka(kerjakan_soal.class);
        // The toast reflects the backend's check that questions exist for the key.
        assertEquals("Soal ada", ShadowToast.getTextOfLatestToast());
        // Questions load after the screen opens, so the test waits for the counter, which reads
        // current / total.
        tunggu(() -> teks(k, R.id.kerjakan_nosoal).length() > 0);
        assertEquals("Soal No 1 / 3", teks(k, R.id.kerjakan_nosoal));
        assertEquals("Sel", teks(k, R.id.kerjakan_soal));
        assertEquals("A. Sel a", teks(k, R.id.kerjakan_btn_a));
        // Prev is hidden on the first question.
        assertEquals(View.INVISIBLE, k.findViewById(R.id.btn_kerjakan_prev).getVisibility());

        // Answers given are A for Sel (key A, right), C for Gen (key B, wrong) and C for DNA (key
        // C, right), so 2 of 3 are correct.
        click(k, R.id.kerjakan_btn_a);
        click(k, R.id.btn_kerjakan_next);
        click(k, R.id.kerjakan_btn_c);
        click(k, R.id.btn_kerjakan_next);
        assertEquals("Soal No 3 / 3", teks(k, R.id.kerjakan_nosoal));
        // Next is hidden on the last question.
        assertEquals(View.INVISIBLE, k.findViewById(R.id.btn_kerjakan_next).getVisibility());
        click(k, R.id.kerjakan_btn_c);
        click(k, R.id.btn_kerjakan_prev);
        assertEquals("Gen", teks(k, R.id.kerjakan_soal));
        // On Gen the unchosen B is expected to keep a ColorDrawable background while the chosen C
        // carries some other drawable, so the earlier choice is shown again after going back.
        assertTrue(k.findViewById(R.id.kerjakan_btn_b).getBackground() instanceof ColorDrawable);
        assertTrue(!(k.findViewById(R.id.kerjakan_btn_c).getBackground() instanceof ColorDrawable));
        // Submitting is expected to post the result and open dashboard_murid.
        click(k, R.id.btn_kerjakan_input);

        dashboard_murid hasil = buka(dashboard_murid.class);
        // 2 right out of 3, from the answers traced above.
        assertEquals("Nilai 2 / 3", baris(hasil, R.id.list_riwayat_murid, 0, R.id.txt_riwayat_nilai));
        assertEquals("BIO9", baris(hasil, R.id.list_riwayat_murid, 0, R.id.txt_riwayat_idkey));
        // The backend stamps results with LocalDate.now(), so this matches as long as the date
        // does not change between the post and this check.
        assertEquals(LocalDate.now().toString(), baris(hasil, R.id.list_riwayat_murid, 0, R.id.txt_riwayat_tanggal));

        tampilkan_soal ts = buka_mapel("guru9@sekolah.id", "BIO9");
        // The teacher sees the student's registered name, which daftar set to Nama followed by the
        // email.
        assertEquals("Nama murid9@sekolah.id", baris(ts, R.id.list_riwayat_guru, 0, R.id.txt_riwayat_nama));
        assertEquals("Nilai 2 / 3", baris(ts, R.id.list_riwayat_guru, 0, R.id.txt_riwayat_nilai));
    }

    @Test
    public void tentang_saya_dari_kedua_dashboard() {
        daftar("guru10@sekolah.id", "guru");
        daftar("murid10@sekolah.id", "murid");
        click(masuk("guru10@sekolah.id", dashboard_guru.class), R.id.btn_about);
        // Only the guru path checks the text; from the murid dashboard the test checks only that
        // tentang_saya starts.
        assertTrue(teks(buka(tentang_saya.class), R.id.txt_tentang).startsWith("E-Soal"));
        click(masuk("murid10@sekolah.id", dashboard_murid.class), R.id.btn_about);
        buka(tentang_saya.class);
    }

    @Test
    public void bantuan_membuka_halaman_help() {
        daftar("murid11@sekolah.id", "murid");
        // Help starts an ACTION_VIEW intent rather than an app activity, so it is read with
        // getNextStartedActivity instead of buka.
        click(buka_login(), R.id.btn_help);
        Intent help = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals("http://help.quizapp.example/category/help/", help.getDataString());
        // The murid dashboard's help link is expected to differ in host from the login screen's,
        // so each is checked on its own.
        click(masuk("murid11@sekolah.id", dashboard_murid.class), R.id.btn_help);
        help = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("http://help.quizhost.example/category/help/", help.getDataString());
    }

    @Test
    public void keluar_kembali_ke_login() {
        daftar("guru12@sekolah.id", "guru");
        daftar("murid12@sekolah.id", "murid");
        // Logout from either dashboard must start login.
        click(masuk("guru12@sekolah.id", dashboard_guru.class), R.id.btn_logout);
        buka(login.class);
        click(masuk("murid12@sekolah.id", dashboard_murid.class), R.id.btn_logout);
        buka(login.class);
    }

    @Test
    public void kolom_kosong_tidak_dikirim() {
        login l = buka_login();
        // An empty email must only show a toast; no dashboard start is awaited.
        click(l, R.id.btn_login1);
        assertEquals("Masukkan Email", ShadowToast.getTextOfLatestToast());
        click(l, R.id.btn_daftar);
        register r = buka(register.class);
        click(r, R.id.btn_register);
        assertEquals("Please insert ID Number", ShadowToast.getTextOfLatestToast());

        // Built directly with no intent, since no teacher is logged in on this path.
        buat_soal b = Robolectric.buildActivity(buat_soal.class).setup().get();
        click(b, R.id.btn_buat_soal);
        assertEquals("Masukkan IDKEY", ShadowToast.getTextOfLatestToast());
        // KOSONG passes the idkey check, but the empty question is then refused in tambah_soal.
        isi(b, R.id.inp_idkey_buat, "KOSONG");
        click(b, R.id.btn_buat_soal);
        click(buka(tambah_soal.class), R.id.btn_add_soal);
        assertEquals("Masukkan soal", ShadowToast.getTextOfLatestToast());

        daftar("murid13@sekolah.id", "murid");
        click(masuk("murid13@sekolah.id", dashboard_murid.class), R.id.btn_kerjakan);
        assertEquals("Masukkan IDKEY", ShadowToast.getTextOfLatestToast());
        // The looper is idled so any pending start would show up; none may, and the empty reply
        // shows the backend got no KOSONG question.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertEquals("", kirim("get_soal_kerjakan.php", "idkey", "KOSONG"));
    }

    @Test
    public void password_salah_tidak_membuka_dashboard() {
        daftar("guru14@sekolah.id", "guru");
        login l = buka_login();
        isi(l, R.id.inp_emaillogin, "guru14@sekolah.id");
        isi(l, R.id.inp_passlogin, "salah");
        click(l, R.id.btn_login1);
        // The rejection toast depends on the backend reply, so the test polls for it.
        tunggu(() -> "Email atau Password salah".equals(ShadowToast.getTextOfLatestToast()));
        // No dashboard may have been started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    @Test
    public void idkey_tidak_dikenal_tidak_membuka_soal() {
        daftar("murid15@sekolah.id", "murid");
        dashboard_murid m = masuk("murid15@sekolah.id", dashboard_murid.class);
        isi(m, R.id.inp_idkey_kerjakan, "TIDAKADA");
        click(m, R.id.btn_kerjakan);
        // The toast depends on the backend's answer for the unknown key, so the test polls for it.
        tunggu(() -> "Soal tidak ada".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
    }

    // ---- helpers ----

    static String kirim(String page, String... kv) {
        // Posts kv as alternating names and values in a form-encoded body: only values are
        // URL-encoded, so kirim("p", "a", "x y") sends a=x+y, and an odd count throws
        // ArrayIndexOutOfBoundsException. The reply body comes back as text; any I/O failure,
        // including the IOException that getInputStream throws on a 404, becomes an
        // AssertionError.
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < kv.length; i += 2) {
                body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], StandardCharsets.UTF_8));
            }
            // The URL's host is not looked up locally, because the connection sends a CONNECT to
            // the proxy set in mulai.
            HttpURLConnection c = (HttpURLConnection) new URL("https://quizhost.example/esoal/" + page).openConnection();
            // With doOutput set, writing the body turns the request into a POST.
            c.setDoOutput(true);
            try (OutputStream os = c.getOutputStream()) {
                os.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Registers directly, without the register screen, using password rahasia (the one masuk
     * types) and fixed name, address, phone and gender; the id is the text before @, so an email
     * with no @ throws StringIndexOutOfBoundsException.
     */
    static void daftar(String email, String status) {
        kirim("register.php", "id", email.substring(0, email.indexOf('@')), "email", email, "password", "rahasia", "name", "Nama " + email,
                "address", "Jl. Melati", "mobile", "0813", "status", status, "gender", "Perempuan");
    }

    /**
     * Adds one question under idkey for teacher guru, with the options built from the question
     * text, so Air gives Air a to Air d, and jwb is the key letter as stored.
     */
    static void soal_baru(String guru, String idkey, String soal, String jwb) {
        kirim("tambahsoal.php", "idkey", idkey, "creator", guru, "soal", soal, "a", soal + " a", "b", soal + " b",
                "c", soal + " c", "d", soal + " d", "jwb", jwb);
    }

    /**
     * Each round idles the main looper first, so callbacks posted there, such as network replies,
     * run before the condition is checked; the condition is tested once more after the ten-second
     * deadline before fail throws.
     */
    static void tunggu(BooleanSupplier kondisi) {
        long batas = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (kondisi.getAsBoolean()) return;
            if (System.currentTimeMillis() > batas) fail("backend tidak menjawab");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    //membuka layar yang dimulai oleh layar sebelumnya, dengan intent yang dikirimnya
    static <T extends Activity> T buka(Class<T> kelas) {
        // Waits instead of asserting at once because some screens start the next activity only
        // after a backend reply.
        tunggu(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // getNextStartedActivity removes the intent, so each call consumes one start, and two
        // starts in a row need two calls, as in guru_menghapus_mata_pelajaran.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(kelas.getName(), intent.getComponent().getClassName());
        // The activity is rebuilt from the intent the previous screen sent, so its extras arrive
        // as in the app; setup() takes it through create, start and resume before the test touches
        // its views.
        return Robolectric.buildActivity(kelas, intent).setup().get();
    }

    static login buka_login() {
        // Uses the package's launch intent, so the check below also proves login is the activity
        // declared as launcher; the activity is built directly and is not recorded as a started
        // activity.
        Intent start = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(login.class.getName(), start.getComponent().getClassName());
        return Robolectric.buildActivity(login.class, start).setup().get();
    }

    static <T extends Activity> T masuk(String email, Class<T> dashboard) {
        // Logs in with the shared password rahasia; the caller names the dashboard class it
        // expects, and buka fails if login starts another one.
        login l = buka_login();
        isi(l, R.id.inp_emaillogin, email);
        isi(l, R.id.inp_passlogin, "rahasia");
        click(l, R.id.btn_login1);
        return buka(dashboard);
    }

    static tampilkan_soal simpan_soal(tambah_soal t, String soal, int jwb) {
        // Fills the fields the same way soal_baru builds them, so checks on rows read the same for
        // both.
        isi(t, R.id.inp_add_soal, soal);
        isi(t, R.id.inp_add_plh_a, soal + " a");
        isi(t, R.id.inp_add_plh_b, soal + " b");
        isi(t, R.id.inp_add_plh_c, soal + " c");
        isi(t, R.id.inp_add_plh_d, soal + " d");
        ((Spinner) t.findViewById(R.id.spinner_jwb)).setSelection(jwb);
        click(t, R.id.btn_add_soal);
        return buka(tampilkan_soal.class);
    }

    //dashboard_guru -> item mata pelajaran -> tombol ubah -> tampilkan_soal, dengan daftar soalnya
    static tampilkan_soal buka_mapel(String guru, String idkey) {
        dashboard_guru g = masuk(guru, dashboard_guru.class);
        ListView list = g.findViewById(R.id.list_view);
        tunggu(() -> list.getAdapter() != null);
        // Rows are matched by text because a teacher can have several subjects.
        int posisi = 0;
        while (!idkey.equals(baris(g, R.id.list_view, posisi, 0))) posisi++;
        list.performItemClick(null, posisi, posisi);
        // The button label confirms the right subject is selected before it is clicked.
        assertEquals("Ubah Mata Pelajaran " + idkey, teks(g, R.id.btn_ubahmapel));
        click(g, R.id.btn_ubahmapel);
        tampilkan_soal ts = buka(tampilkan_soal.class);
        // Waits for the question list so callers can read its rows at once.
        tunggu(() -> ((ListView) ts.findViewById(R.id.list_view)).getAdapter() != null);
        return ts;
    }

    //teks satu baris daftar; id 0 untuk baris yang hanya satu TextView
    static String baris(Activity a, int list_id, int posisi, int id) {
        ListView list = a.findViewById(list_id);
        tunggu(() -> list.getAdapter() != null);
        // Builds a fresh row view from the adapter instead of reading a ListView child, so it does
        // not depend on which rows are laid out or whether the list is visible.
        View v = list.getAdapter().getView(posisi, null, list);
        // id 0 means the row view itself is the TextView.
        return ((TextView) (id == 0 ? v : v.findViewById(id))).getText().toString();
    }

    static void isi(Activity a, int id, String teks) {
        ((EditText) a.findViewById(id)).setText(teks);
    }

    static void click(Activity a, int id) {
        // performClick returns true only when a click listener ran, so this fails on a view with
        // no handler.
        assertTrue(a.findViewById(id).performClick());
    }

    static String teks(Activity a, int id) {
        // Works for any TextView subclass, including Buttons and EditTexts.
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
