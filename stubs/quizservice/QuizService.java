/*
 * Stand-in for the quiz service at www.quiz-service.example, which can't be had here: a small
 * HTTPS server on the JDK's com.sun.net.httpserver, on loopback only. Its key and certificate come
 * from the JDK's default TLS context, that is from -Djavax.net.ssl.keyStore and keyStorePassword.
 * It answers the two pages that the app posts to:
 *   POST /android/giris.php        kadi, sifre: [{"islem":"DOGRU"}] when they match a member of
 *                                  stubs/uyeler.txt (one "kadi:sifre" a line), else [{"islem":"YANLIS"}]
 *   POST /android/veri_kaydet.php  kadi, bas_tarih, bit_tarih, sorulan, cevaplanan, dogru, yanlis,
 *                                  sure: a member's record is appended to the records file, one line
 *                                  of tab-separated fields, and [{"islem":true}]; else [{"islem":false}]
 * Alone, from the project's root, after a build has made target/tls:
 *   java -Djavax.net.ssl.keyStore=target/tls/sunucu.p12 -Djavax.net.ssl.keyStorePassword=degistir \
 *        stubs/quizservice/QuizService.java [port [records file]]
 * (port 443 and stubs/kayitlar.txt by default; stubs/hosts maps the service's name to 127.0.0.1).
 */
package quizservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.security.GeneralSecurityException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

public class QuizService {
    static final List<String> KAYIT_ALANLARI =
            List.of("kadi", "bas_tarih", "bit_tarih", "sorulan", "cevaplanan", "dogru", "yanlis", "sure");

    private final HttpsServer server;
    private final Map<String, String> uyeler = new HashMap<>();
    private final Path kayitlar;

    public QuizService(int port, Path uyeDosyasi, Path kayitlar) throws IOException, GeneralSecurityException {
        for (String satir : Files.readAllLines(uyeDosyasi, StandardCharsets.UTF_8)) {
            String[] parca = satir.split(":", 2);
            if (parca.length == 2) {
                uyeler.put(parca[0].trim(), parca[1].trim());
            }
        }
        this.kayitlar = kayitlar;
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/android/giris.php", ex -> cevapla(ex, giris(form(ex))));
        server.createContext("/android/veri_kaydet.php", ex -> cevapla(ex, kaydet(form(ex))));
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private boolean uye(Map<String, String> alanlar) {
        return uyeler.containsKey(alanlar.getOrDefault("kadi", ""));
    }

    private String giris(Map<String, String> alanlar) {
        boolean dogru = uye(alanlar) && uyeler.get(alanlar.get("kadi")).equals(alanlar.get("sifre"));
        return "[{\"islem\":\"" + (dogru ? "DOGRU" : "YANLIS") + "\"}]";
    }

    private synchronized String kaydet(Map<String, String> alanlar) throws IOException {
        if (!uye(alanlar)) {
            return "[{\"islem\":false}]";
        }
        StringBuilder satir = new StringBuilder();
        for (String alan : KAYIT_ALANLARI) {
            satir.append(satir.length() == 0 ? "" : "\t").append(alanlar.getOrDefault(alan, ""));
        }
        Files.writeString(kayitlar, satir + "\n", StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        return "[{\"islem\":true}]";
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> alanlar = new HashMap<>();
        String govde = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String cift : govde.split("&")) {
            String[] kv = cift.split("=", 2);
            if (kv.length == 2) {
                alanlar.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
        }
        return alanlar;
    }

    private static void cevapla(HttpExchange ex, String govde) throws IOException {
        byte[] bayt = govde.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bayt.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bayt);
        }
    }

    public static void main(String[] args) throws IOException, GeneralSecurityException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 443;
        Path kayitlar = Paths.get(args.length > 1 ? args[1] : "stubs/kayitlar.txt");
        new QuizService(port, Paths.get("stubs/uyeler.txt"), kayitlar);
        System.out.println("Quiz service stand-in on 127.0.0.1:" + port + ", records in " + kayitlar);
    }
}
