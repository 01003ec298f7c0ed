// Stand-in for the E-Soal PHP backend (https://quizhost.example/esoal/*.php and https://quizapp.example/esoal/*.php),
// which can't be had here. It keeps users, soal and riwayat in memory and answers the sixteen pages the app calls,
// as ../shared/server-protocol.md lists them. Start: java stubs/esoal_backend.java <port> <keystore>; the app reaches
// it through the JVM settings https.proxyHost=localhost and https.proxyPort=<port>, which tunnel (CONNECT) to its
// HTTPS server, and trusts it through javax.net.ssl.trustStore=<keystore> (password PASSWORD). A missing keystore is
// made with the JDK's keytool, for both host names.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class esoal_backend {
    public static final String PASSWORD = "esoal-stub";
    static final String FIELD = "\u2123", RECORD = "\u214F";
    // user: email, id, name, gender, address, mobile, status, password
    final List<String[]> users = new ArrayList<>();
    // soal: id, idkey, creator, soal, a, b, c, d, jwb
    final List<String[]> soal = new ArrayList<>();
    // riwayat: id, nama, email, idkey, benar, jml, tanggal
    final List<String[]> riwayat = new ArrayList<>();
    int next_id = 1;
    final HttpsServer server;
    final ServerSocket proxy;

    esoal_backend(int port, Path keystore) throws IOException, GeneralSecurityException, InterruptedException {
        if (!Files.exists(keystore)) {
            new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(), "-genkeypair",
                    "-keystore", keystore.toString(), "-storepass", PASSWORD, "-alias", "esoal", "-keyalg", "RSA",
                    "-validity", "3650", "-dname", "CN=quizhost.example",
                    "-ext", "SAN=dns:quizhost.example,dns:quizapp.example").inheritIO().start().waitFor();
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore.toFile())) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/esoal/", this::handle);
        server.start();
        proxy = new ServerSocket(port, 0, server.getAddress().getAddress());
        Thread t = new Thread(() -> {
            while (!proxy.isClosed()) {
                try {
                    Socket client = proxy.accept();
                    new Thread(() -> tunnel(client)).start();
                } catch (IOException closed) {
                    // stop() closed the port
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    public static esoal_backend start(int port, Path keystore) throws IOException, GeneralSecurityException, InterruptedException {
        return new esoal_backend(port, keystore);
    }

    public static void main(String[] args) throws Exception {
        System.out.println("esoal_backend on port " + start(Integer.parseInt(args[0]), Path.of(args[1])).port());
    }

    public int port() {
        return proxy.getLocalPort();
    }

    public void stop() throws IOException {
        proxy.close();
        server.stop(0);
    }

    // the proxy's CONNECT request is answered, then the bytes go both ways between the app and the HTTPS server,
    // until the server ends the connection
    private void tunnel(Socket client) {
        try (client; Socket tls = new Socket(server.getAddress().getAddress(), server.getAddress().getPort())) {
            InputStream in = client.getInputStream();
            String end = "\r\n\r\n";
            for (int n = 0, c; n < end.length() && (c = in.read()) != -1; ) {
                n = c == end.charAt(n) ? n + 1 : c == '\r' ? 1 : 0;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread up = new Thread(() -> {
                try {
                    in.transferTo(tls.getOutputStream());
                    tls.shutdownOutput();
                } catch (IOException closed) {
                    // the app closed its side
                }
            });
            up.start();
            tls.getInputStream().transferTo(client.getOutputStream());
        } catch (IOException closed) {
            // either side closed the tunnel
        }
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
