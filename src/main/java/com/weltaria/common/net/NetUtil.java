package com.weltaria.common.net;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class NetUtil {

    /**
     * POSTs data to the DBT server at ip:port and tells whether it answered 200. The system
     * properties dbt.report.host and dbt.report.port, where set, replace ip and port. The domain
     * is kept as given.
     */
    public static boolean sendDataByDbtClient(String data, String domain, String ip, int port) {
        HttpURLConnection conn = null;
        try {
            String host = System.getProperty("dbt.report.host", ip);
            int p = Integer.getInteger("dbt.report.port", port);
            conn = (HttpURLConnection) new URL("http", host, p, "/").openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(data.getBytes(StandardCharsets.UTF_8));
            }
            return conn.getResponseCode() == 200;
        } catch (Exception e) {
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
