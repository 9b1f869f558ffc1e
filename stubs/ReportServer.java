/* Stand-in for the DBT report server (not the real one): run as `java stubs/ReportServer.java [port]`
 * (default 7001), listens on the loopback address. Each POST body is `param&sign=<md5>`, where sign is the
 * lowercase hex MD5 of the UTF-8 bytes before the last "&sign=". A good sign prints `report: <param>` and
 * answers 200; a missing or wrong sign prints a "rejected" line and answers 400. */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HexFormat;

public class ReportServer {
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 7001;
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", ReportServer::handle);
        server.start();
        log("report server listening on " + server.getAddress());
    }

    static void handle(HttpExchange ex) throws IOException {
        int code;
        if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
            code = 405;
        } else {
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            int i = body.lastIndexOf("&sign=");
            String param = i < 0 ? null : body.substring(0, i);
            if (param != null && md5(param).equals(body.substring(i + 6).trim())) {
                log("report: " + param);
                code = 200;
            } else {
                log("rejected (" + (param == null ? "no sign" : "bad sign") + "): " + body);
                code = 400;
            }
        }
        byte[] out = (code == 200 ? "ok" : "error").getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    static String md5(String s) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static synchronized void log(String line) {
        System.out.println(line);
        System.out.flush();
    }
}
