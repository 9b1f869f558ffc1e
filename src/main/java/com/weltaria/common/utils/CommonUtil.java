package com.weltaria.common.utils;

import java.util.Random;

public class CommonUtil {

    private static final Random random = new Random();

    /** A random number from min to max, both included. */
    public static int getRandom(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }

    /** True for 15 digits whose last is the Luhn check digit of the first 14. */
    public static boolean checkIMEI(String imei) {
        if (imei == null || !imei.matches("\\d{15}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 14; i++) {
            int d = imei.charAt(i) - '0';
            if (i % 2 == 1) {
                d *= 2;
                d = d > 9 ? d - 9 : d;
            }
            sum += d;
        }
        return (10 - sum % 10) % 10 == imei.charAt(14) - '0';
    }
}
