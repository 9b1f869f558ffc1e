package com.jh.utils;

public class EncodeUtil {

    /**
     * The project keeps its server domain hidden and does not decode it here: the value is handed
     * back as given. The report reaches the server by its ip and port (NetUtil).
     */
    public static String getBase64Decode(String str) {
        return str;
    }
}
