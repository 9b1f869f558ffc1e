/*
 * Checks that DAUConstant signs a report with the lowercase hex MD5 of its parameters and delivers
 * it to the local report receiver, and that sending to a port with no listener answers false.
 */
package com.jh.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.jh.ReportReceiver;
import com.weltaria.common.net.NetUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

@RunWith(RobolectricTestRunner.class)
public class DAUConstantTest {

    @Test
    public void aReportIsSignedAndReachesTheReportServerOnThisMachine() throws Exception {
        ReportReceiver.listen();
        String param = "appVer=1.0&adzType=0&adzId=signed&upType=1";
        DAUConstant.getInstance().reportSever(param);

        byte[] md5 = MessageDigest.getInstance("MD5").digest(param.getBytes(StandardCharsets.UTF_8));
        // %032x of the unsigned BigInteger pads leading zeros to 32 digits, which gives the same
        // text as EncryptUtil's per-byte hex.
        assertEquals(param + "&sign=" + String.format("%032x", new BigInteger(1, md5)), ReportReceiver.await("adzId=signed"));
    }

    @Test
    public void sendingAnswersFalseWhenNoServerListens() throws Exception {
        int closedPort;
        // The socket is opened and closed only to get a port that nothing listens on.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // The port override is removed for this call and restored in finally, so later tests still
        // reach the receiver.
        String port = System.clearProperty("dbt.report.port");
        try {
            assertFalse(NetUtil.sendDataByDbtClient("a=1&sign=x", DAUConstant.Reprot_Server_Domain, "127.0.0.1", closedPort));
        } finally {
            if (port != null) {
                System.setProperty("dbt.report.port", port);
            }
        }
    }
}
