/*
 * Abstract base for ad-platform adapters that holds the context, both configs, a single-thread
 * request timeout timer, and reporting to the monitoring server through DAUConstant. A subclass
 * starts the timer when a request begins and stops it when the request settles. If the timer fires
 * first, it reports the timeout, notifies failure, sets isTimeOut and calls requestTimeOut. The
 * report* methods forward to an optional ReaAdListener and send query strings tagged with an
 * upType code. canReportClick ties show and click together: each show report allows one click
 * report.
 */
package com.jh.adapters;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.jh.config.DAUAdPlatDistribConfig;
import com.jh.config.DAUAdzBaseConfig;
import com.jh.sdk.DAUAdzManager;
import com.jh.sdk.DAUConstant;
import com.jh.utils.ClassUtil;
import com.jh.utils.DAULogger;
import com.weltaria.common.BaseActivityHelper;
import com.weltaria.common.UserApp;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public abstract class DAUAdsAdapter {
    // 是否采用的dbt
    public static final boolean IS_DBT_API = false;

    /**平台 ID -- 需要配置的参数*/
    public static final int ADPLAT_ID = 0;
    //
    protected Context ctx;
    // 广告主类的实例
    protected DAUAdzBaseConfig adzConfig;
    // 广告平台的多层配置类的实例
    protected DAUAdPlatDistribConfig adPlatConfig;
    // 是否请求超时
    protected boolean isTimeOut = false;
    // 是否可以点击
    protected boolean canReportClick = false;

    /**
     * Replaced on every startTimer call; shutdownNow cancels any timeout that is still pending.
     */
    protected ScheduledExecutorService reqTimeListenerTimer;
    /** 请求超时时间(毫秒) */
    protected int reqOutTime = 2000;

    /**
     * @return the reqOutTime
     */
    public int getReqOutTime() {
        return reqOutTime;
    }

    /**
     * @param reqOutTime the reqOutTime to set
     */
    public void setReqOutTime(int reqOutTime) {
        this.reqOutTime = reqOutTime;
    }

    /**
     * 回调广告加载成功
     */
    public abstract void notifyRequestAdSuccess();

    /**
     * 回调广告加载失败
     * @param reason
     */
    public abstract void notifyRequestAdFail(String reason);

    /**
     * 回调广告点击事件
     */
    public abstract void notifyClickAd();

    /**
     * 回调广告显示
     */
    public abstract void notifyShowAd();

    /**
     * 请求超时
     */
    public abstract void requestTimeOut();

    /**
     * 执行广告要处理的一些广告
     * @param what
     */
    public abstract boolean handle(int what);

    /**
     * 关闭广告
     */
    public abstract void finish();

    /**
     * 响应back事件
     * */
    public boolean onBackPressed() {
        return false;
    }

    /**
     *
     * @param time 多久没有请求到广告的时间，如果超过此时间则请求超时
     */
    public void startTimer(final int time) {
        // Negative delays are rejected, while zero schedules the timeout almost immediately.
        if (time < 0) {
            DAULogger.LogE("startTimer time < 0");
            return;
        }
        // A new request disables click reporting until the next show report.
        canReportClick = false;
        // Cancels the previous timer so only one timeout is ever pending per adapter.
        if (reqTimeListenerTimer != null) {
            reqTimeListenerTimer.shutdownNow();
            reqTimeListenerTimer = null;
        }
        reqTimeListenerTimer = Executors.newScheduledThreadPool(1);
        // Runs on the executor's thread, not the UI thread, in this order: server report, failure
        // notice, flag, subclass hook.
        reqTimeListenerTimer.schedule(new Runnable() {

            @Override
            public void run() {
                reportTimeOutFail();
                notifyRequestAdFail("requestTimeOut");
                isTimeOut = true;
                requestTimeOut();
            }
        }, time, TimeUnit.MILLISECONDS);
    }

    /**
     * timer of time out
     */
    public void startTimer() {
        startTimer(reqOutTime);
    }

    /**
     * stop time listener
     */
    public void stopTimer() {
        if (reqTimeListenerTimer != null) {
            reqTimeListenerTimer.shutdownNow();
            reqTimeListenerTimer = null;
        }
    }

    @Override
    public Object clone() {
        // Returns null when Object.clone throws CloneNotSupportedException, which happens unless
        // the runtime class implements Cloneable.
        DAUAdsAdapter o = null;
        try {
            o = (DAUAdsAdapter) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    /******************************************* 广告监控 上报 ****************************************************/
    /*** 上传到广告监控服务器的配置参数*/
    String deviceId, pkg, appId, appVer, osVer, isbroken, chnl, upVer, moreParam;

    private void reportSever(String param) {
        DAUConstant.getInstance().reportSever(param);
    }

    /**
     *  监控上报必须参数
     */
    private void setParam() {
        // With no current app the fields keep their old values; unset ones are appended as "null".
        if (UserApp.curApp() == null) {
            return;
        }
        // Recomputes everything only on the first use or when the manager's appId differs from the
        // cached one.
        if (TextUtils.isEmpty(appId) || !TextUtils.equals(appId, DAUAdzManager.getInstance().appId)) {
            appVer = UserApp.getVersionName(null);
            osVer = String.valueOf(Build.VERSION.SDK_INT);
            appId = DAUAdzManager.getInstance().appId;
            pkg = UserApp.getAppPkgName(null);
            chnl = UserApp.getAppChannelStatic();
            deviceId = UserApp.getDeviceId(false);
            if (UserApp.isRootSystem()) {
                isbroken = String.valueOf(1);
            } else {
                isbroken = String.valueOf(0);
            }
            String androidID = UserApp.getAndroidId();
            String model = UserApp.getMode();
            // Only the model is URL-encoded; the other values are appended as returned.
            model = ClassUtil.toURLEncoded(model);
            String phoneIMEI = UserApp.getIMEI();
            String phoneIMSI = UserApp.getIMSI();
            String idfa = "";
            String idfv = "";
            String ouid = "";
            String macAddress = UserApp.getLocalMacAddress(UserApp.curApp());
            // idfa, idfv and ouid are always sent empty.
            moreParam = "&aid=" + androidID + "&model=" + model + "&imei=" + phoneIMEI + "&imsi=" + phoneIMSI + "&idfa="
                    + idfa + "&idfv=" + idfv + "&ouid=" + ouid + "&mac=" + macAddress;

            upVer = DAUConstant.UP_VER;
        }
    }

    /**
     *  监控上报拼接必须参数
     */
    private String getReportParam() {
        setParam();

        String more = "";
        // The extra device details are appended only when adsUpMoreDtl is exactly "1".
        if (TextUtils.equals(DAUAdzManager.getInstance().adsUpMoreDtl, "1")) {
            more = moreParam;
        }
        // Produces a string such as
        // "appVer=1.0&adzType=0&osVer=28&platformId=108&adzId=...&devType=1&..." with upVer last;
        // callers append their upType.
        return "appVer=" + appVer + "&adzType=" + adzConfig.adzType + "&osVer=" + osVer + "&platformId="
                + adPlatConfig.platId + "&adzId=" + adzConfig.adzId + "&devType=1&appId=" + appId + "&pkg=" + pkg
                + "&chnl=" + chnl + "&deviceId=" + deviceId + "&isbroken=" + isbroken + more + "&upVer=" + upVer;
    }

    /**
     * 广告请求上传
     */
    protected void reportRequestAd() {
        String res = getReportParam();
        // upType codes in this class are 1 for request, 2 for loaded, 3 for show, 4 for click and
        // 10 for timeout.
        res += "&upType=1";
        reportSever(res);
    }

    /**
     * 广告加载失败回调
     */
    protected void reportRequestAdFail() {
        // A load failure only reaches the listener; nothing is sent to the server.
        if(mReaAdListener != null){
            mReaAdListener.ReqCallBack(false);
        }
    }

    /**
     * 广告加载成功上传
     */
    protected void reportRequestAdScucess() {
        // Calls the listener first, then the upType 2 server report.
        if(mReaAdListener != null){
            mReaAdListener.ReqCallBack(true);
        }
        reportRequest();
    }

    /**
     * 广告展示上传
     */
    protected void reportShowAd() {
        if(mReaAdListener != null){
            mReaAdListener.ShowCallBack();
        }
        reportShow();
    }

    /**
     * 广告点击上传
     */
    protected void reportClickAd() {
        // Click reports are dropped unless a show report has run since the last request or click.
        if (canReportClick) {
            if(mReaAdListener != null){
                mReaAdListener.ClickCallBack();
            }
            reportClick();
        }
    }

    /**
     * Optional hooks for the request result, show and click events, set through setReaAdListener.
     */
    public interface ReaAdListener{
        void ReqCallBack(Boolean isLoadSuc);
        void ShowCallBack();
        void ClickCallBack();
    }

    private ReaAdListener mReaAdListener;
    public void setReaAdListener(ReaAdListener readAdListener){
        mReaAdListener = readAdListener;
    }

    /**
     * 广告数据请求的数据请求上传
     */
    protected void reportRequest() {
        String res = getReportParam();
        res += "&upType=2";
        reportSever(res);
    }

    /**
     * 广告数据请求的实际展示上传
     */
    protected void reportShow() {
        // Set before the report so that exactly one click can follow this show.
        canReportClick = true;
        String res = getReportParam();
        res += "&upType=3";
        reportSever(res);
        // The event name is looked up by using adzType as an index into EventShowType; only these
        // four types log it.
        if (adzConfig.adzType == DAUConstant.ADS_TYPE_BANNER || adzConfig.adzType == DAUConstant.ADS_TYPE_INTERS
                || adzConfig.adzType == DAUConstant.ADS_TYPE_SPLASH || adzConfig.adzType == DAUConstant.ADS_TYPE_NATIVE) {
            BaseActivityHelper.onEvent(ctx, appId + "_" + adzConfig.adzId, EventShowType[adzConfig.adzType]);
        }
    }

    /**
     * 广告数据请求的实际点击上传
     */
    protected void reportClick() {
        if (canReportClick) {
            // Cleared first, so repeated clicks on the same show are reported once.
            canReportClick = false;
            String res = getReportParam();
            res += "&upType=4";
            reportSever(res);
            if (adzConfig.adzType == DAUConstant.ADS_TYPE_BANNER || adzConfig.adzType == DAUConstant.ADS_TYPE_INTERS
                    || adzConfig.adzType == DAUConstant.ADS_TYPE_SPLASH || adzConfig.adzType == DAUConstant.ADS_TYPE_NATIVE) {
                BaseActivityHelper.onEvent(ctx, appId + "_" + adzConfig.adzId, EventClickType[adzConfig.adzType]);
            }
            // Runs for every ad type, using adzType as an index into the five-entry AdEventClick.
            BaseActivityHelper.onEventByAds(AdEventClick[adzConfig.adzType]);
        }
    }

    /**
     * 广告数据请求的请求超时上传
     */
    public void reportTimeOutFail() {
        // Called from the timer thread as well as publicly, and sends upType 10 without any
        // listener call.
        String res = getReportParam();
        res += "&upType=10";
        reportSever(res);
    }

    /*************************** 统计事件名 ******************************/
    public String[] EventShowType = {"dbtAds_ban_show", "dbtAds_itst_show", "dbtAds_splash_show", "dbtAds_native_show"};
    public String[] EventClickType = {"dbtAds_ban_click", "dbtAds_itst_click", "dbtAds_splash_click", "dbtAds_native_click"};
    public String[] AdEventClick = {"banner_click", "inters_click", "splash_click", "native_click", "video_click"};
}
