/*
 * Starts one local HTTP server per JVM on a free port. The server stores the body of every request
 * it receives, and the port is published through the dbt.report.port system property. Tests call
 * listen to make sure the server is running, then poll the stored bodies with await until one of
 * them holds every expected fragment.
 */
package com.jh;

import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Receives the monitoring reports on 127.0.0.1; the dbt.report.port setting points them here.
 */
public final class ReportReceiver {

    /**
     * Copy-on-write, so the server's handler thread can add bodies while a test thread iterates
     * over them.
     */
    private static final List<String> reports = new CopyOnWriteArrayList<>();

    static {
        try {
            // Port 0 lets the system choose any free port, and the chosen port is read back below.
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                reports.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                // A length of -1 sends the 200 with no response body.
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            });
            server.start();
            System.setProperty("dbt.report.port", String.valueOf(server.getAddress().getPort()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void listen() {
        // loads the class, which starts the receiver once
    }

    /** The first report that holds every part given. */
    public static String await(String... parts) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about five seconds in all, before failing with every
        // report received so far.
        for (int i = 0; i < 100; i++) {
            for (String report : reports) {
                boolean all = true;
                for (String part : parts) {
                    all &= report.contains(part);
                }
                if (all) {
                    return report;
                }
            }
            Thread.sleep(50);
        }
        fail("no report with " + String.join(" ", parts) + " in " + reports);
        return null;
    }

    /** The report of an ad zone with that upType. */
    public static String await(String adzId, int upType) throws InterruptedException {
        // The & around the zone and the trailing &sign= make the match exact: adzId=ban does not
        // match adzId=banner, and upType=1 does not match upType=10, because upType is the last
        // field before the signature.
        return await("&adzId=" + adzId + "&", "&upType=" + upType + "&sign=");
    }
}
