/*
 * Holds constants shared across the SDK and a lazily created singleton that sends report strings
 * to a fixed server without blocking the caller. reportSever signs the given parameter string and
 * hands it to NetUtil on a cached thread pool, along with the decoded domain, the IP and the port.
 */
package com.jh.sdk;

import com.jh.utils.DAULogger;
import com.jh.utils.EncodeUtil;
import com.weltaria.common.net.NetUtil;
import com.weltaria.common.utils.EncryptUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DAUConstant {
	
	public static final double SDK_VER = 4.33;
	
	static DAUConstant instance;
	
	public static String UP_VER = "2.1";
	
	public static final String Reprot_Server_Ip = "203.0.113.10";

	/**
	 * Kept Base64-encoded; reportSever decodes it with EncodeUtil before every send.
	 */
	public static final String Reprot_Server_Domain = "uNmL55WYtJXZoR3bn9GduAXdzRWY";
	
	public static final int Reprot_Server_Port = 7001;
	
	/**
	 * Cached pool, so each report runs on a reused or new worker thread; reportSever recreates the
	 * pool if the field is null.
	 */
	ExecutorService service = Executors.newCachedThreadPool();
	
	/**
	 * Double-checked locking: the synchronized block is entered only while no instance exists, and
	 * the second null check stops two racing threads from each building one.
	 */
	public static DAUConstant getInstance(){
		if(instance == null){
			synchronized (DAUConstant.class) {
				if(instance == null){
					instance = new DAUConstant();
				}
			}
		}
		return instance;
	}
	
	public static int ADS_TYPE_BANNER = 0;//0表示banner广告
	public static int ADS_TYPE_INTERS = 1;//1表示插屏广告
	public static int ADS_TYPE_SPLASH = 2;//2表示开屏广告
	public static int ADS_TYPE_NATIVE = 3;//3表示原生广告
	public static int ADS_TYPE_VIDEO = 4;//4表示视频广告
	
	public void reportSever(final String param){
		if(service == null){
			service = Executors.newCachedThreadPool();
		}
		// The MD5, decoding and network call all run on the pool thread, so the caller returns at
		// once and gets no send result; failures are only printed.
		service.execute(new Runnable() {
			
			@Override
			public void run() {
				try {
					String signString = EncryptUtil.getMD5String(param);
					// The signature is the lowercase MD5 of the exact parameter string, appended
					// as a final "&sign=" field.
					String reqData = param + "&sign=" + signString.toLowerCase();
					String domain = EncodeUtil.getBase64Decode(Reprot_Server_Domain);
					boolean sendData = NetUtil.sendDataByDbtClient(reqData, domain, Reprot_Server_Ip, Reprot_Server_Port);
					DAULogger.LogDByDebug("sendData : " + sendData + " threadid: " + Thread.currentThread().getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
}
