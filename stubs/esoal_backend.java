// Stand-in for the E-Soal PHP backend (http://quizhost.example/esoal/*.php and http://quizapp.example/esoal/*.php),
// which can't be had here. It keeps users, soal and riwayat in memory and answers the sixteen pages the app calls,
// as ../shared/server-protocol.md lists them. Start: java stubs/esoal_backend.java <port>; the app reaches it through
// the JVM settings http.proxyHost=localhost and http.proxyPort=<port>.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class esoal_backend {
    static final String FIELD = "\u2123", RECORD = "\u214F";
    // user: email, id, name, gender, address, mobile, status, password
    final List<String[]> users = new ArrayList<>();
    // soal: id, idkey, creator, soal, a, b, c, d, jwb
    final List<String[]> soal = new ArrayList<>();
    // riwayat: id, nama, email, idkey, benar, jml, tanggal
    final List<String[]> riwayat = new ArrayList<>();
    int next_id = 1;
    final HttpServer server;

    esoal_backend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/esoal/", this::handle);
        server.start();
    }

    public static esoal_backend start(int port) throws IOException {
        return new esoal_backend(port);
    }

    public static void main(String[] args) throws IOException {
        System.out.println("esoal_backend on port " + start(Integer.parseInt(args[0])).port());
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                p.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        String page = ex.getRequestURI().getPath().substring("/esoal/".length());
        String reply = answer(page, p);
        byte[] out = (reply == null ? "Not Found" : reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        ex.sendResponseHeaders(reply == null ? 404 : 200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private synchronized String answer(String page, Map<String, String> p) {
        String email = p.get("email"), id = p.get("id"), idkey = p.get("idkey");
        String[] user = users.stream().filter(u -> u[0].equals(email)).findFirst().orElse(null);
        switch (page) {
            case "register.php":
                if (user != null) return "Email sudah terdaftar";
                users.add(new String[]{email, id, p.get("name"), p.get("gender"), p.get("address"),
                        p.get("mobile"), p.get("status"), p.get("password")});
                return "Berhasil Daftar";
            case "login.php":
                return user != null && user[7].equals(p.get("password")) ? "Berhasil Masuk" : "Email atau Password salah";
            case "get_pd.php":
                return user == null ? "" : String.join(FIELD, List.of(user).subList(0, 7));
            case "get_status.php":
                return user == null ? "" : user[6];
            case "getkey.php":
                return soal.stream().filter(s -> s[2].equals(email)).map(s -> s[1]).distinct().collect(Collectors.joining(FIELD));
            case "tambahsoal.php":
                soal.add(new String[]{String.valueOf(next_id++), idkey, p.get("creator"), p.get("soal"),
                        p.get("a"), p.get("b"), p.get("c"), p.get("d"), p.get("jwb")});
                return "Berhasil Tambah Soal";
            case "get_soal.php":
                return records(soal.stream().filter(s -> s[2].equals(email) && s[1].equals(idkey)));
            case "get_soal_kerjakan.php":
                return records(soal.stream().filter(s -> s[1].equals(idkey)));
            case "selectsoal_byid.php":
                return records(soal.stream().filter(s -> s[0].equals(id)));
            case "update_soal.php":
                for (String[] s : soal) {
                    if (s[0].equals(id)) {
                        s[3] = p.get("soal"); s[4] = p.get("a"); s[5] = p.get("b");
                        s[6] = p.get("c"); s[7] = p.get("d"); s[8] = p.get("jwb");
                        return "Berhasil Update Soal";
                    }
                }
                return "Soal tidak ditemukan";
            case "hapus_soal.php":
                return soal.removeIf(s -> s[0].equals(id)) ? "Berhasil Hapus Soal" : "Soal tidak ditemukan";
            case "hapus_mapel.php":
                soal.removeIf(s -> s[1].equals(id));
                return "Berhasil Hapus Mata Pelajaran";
            case "hapus_riwayat.php":
                riwayat.removeIf(r -> r[3].equals(id));
                return "Berhasil Hapus Riwayat";
            case "cek_soal.php":
                return soal.stream().anyMatch(s -> s[1].equals(idkey)) ? "Soal ada" : "Soal tidak ada";
            case "buatriwayat.php":
                riwayat.add(new String[]{String.valueOf(next_id++), p.get("nama"), email, idkey,
                        p.get("benar"), p.get("jml"), LocalDate.now().toString()});
                return "Berhasil Input Riwayat";
            case "getriwayat.php":
                int column = List.of("id", "nama", "email", "idkey", "benar", "jml", "tanggal").indexOf(p.get("select"));
                return column < 0 ? "" : records(riwayat.stream().filter(r -> r[column].equals(email)));
            default:
                return null;
        }
    }

    private static String records(Stream<String[]> rows) {
        return rows.map(r -> String.join(FIELD, r)).collect(Collectors.joining(RECORD));
    }
}
