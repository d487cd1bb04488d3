/*
 * Holds static SDK settings and resolves server addresses and network state. Base and server URLs
 * follow a fixed precedence: a non-empty override set at runtime first, then the dev and alternate
 * environment flags, then the secondary and primary SdkConfig choices. getServerUrl also swaps in
 * a reverse-proxy URL when shouldUseProxy allows. A separate service-host override rewrites only
 * the scheme, host and port of fixed service URLs such as the time and user-info endpoints.
 * Network helpers query ConnectivityManager and reduce its state to a small integer code.
 */
package com.torsazo.speech.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class SpeechConfig {

    // 服务器模块
    public static String torsazoServerUrl = "https://speech-reverse-proxy.vendor.example";
    public static String tiktimeServerUrl = "https://speech-reverse-proxy.vendor.example";
    public static String aTorsazoServerUrl = "https://speech-reverse-proxy.vendor.example";

    // 反向代理开关.
    public static boolean proxyEnabled = false;

    public static boolean debugEnabled = false;

    // Const Network Timeout
    public static int defaultTimeoutMs = 20000;
    public static int shortTimeoutMs = 10000;
    public static int longTimeoutMs = 20000;

    // Network Type Definition
    public static int networkNone = -1;
    public static int unknownNetworkType = 0;
    public static int networkMobileType = 1;
    public static int networkWifiType = 2;

    private static volatile String overrideBaseUrl;

    /**
     * Set through SpeechClient.setServer; null or empty goes back to the built-in servers.
     */
    public static void setOverrideBaseUrl(String url) {
        overrideBaseUrl = url;
    }

    /**
     * Scheme, host and port that replace those of the fixed service URLs (online TTS, time, model
     * update, user info upload), e.g. a local server; null or empty keeps the built-in hosts.
     */
    private static volatile String overrideServiceHost;

    public static void setOverrideServiceHost(String url) {
        overrideServiceHost = url;
    }

    /**
     * Example: with an override whose scheme is https and host h, the time URL keeps its path
     * /get_time_info but moves to https on host h; an override without a port takes the scheme's
     * default port, 443 here.
     */
    public static String getServiceUrl(String url) {
        String host = overrideServiceHost;
        if (TextUtils.isEmpty(host)) {
            return url;
        }
        com.squareup.okhttp.HttpUrl base = com.squareup.okhttp.HttpUrl.parse(host);
        return com.squareup.okhttp.HttpUrl.parse(url).newBuilder()
            .scheme(base.scheme()).host(base.host()).port(base.port()).build().toString();
    }

    /**
     * 按当前环境选择基础地址, 已设置的覆盖地址优先
     */
    public static String getBaseUrl() {
        // Reads the volatile field once, so the emptiness test and the returned value see the same
        // string even if another thread changes it.
        String baseUrl = overrideBaseUrl;
        if (!TextUtils.isEmpty(baseUrl)) {
            return baseUrl;
        } else if (ServerEnvironment.useDevServer) {
            return "http://dev.vendor-test.example";
        } else if (ServerEnvironment.useAlternateServer) {
            return "https://a.vendor.example";
        } else if (SdkConfig.useSecondaryServer()) {
            return "http://s.vendor-alt.example";
        } else if (SdkConfig.usePrimaryServer()) {
            return "http://m.vendor.example";
        } else {
            return "http://m.vendor.example";
        }
    }

    public static String getServerUrl() {
        String baseUrl = overrideBaseUrl;
        if (!TextUtils.isEmpty(baseUrl)) {

            return baseUrl;
        } else if (ServerEnvironment.useDevServer) { // 测试环境

            return "http://dev.vendor-test.example";
        } else if (ServerEnvironment.useAlternateServer) {

            // Within these branches the override is already empty and dev is off, so
            // shouldUseProxy reduces to proxyEnabled.
            return shouldUseProxy() ? aTorsazoServerUrl : "https://a.vendor.example";
        } else if (SdkConfig.useSecondaryServer()) {

            return shouldUseProxy() ? tiktimeServerUrl : "http://s.vendor-alt.example";
        } else if (SdkConfig.usePrimaryServer()) {

            return shouldUseProxy() ? torsazoServerUrl : "http://m.vendor.example";
        } else {

            return shouldUseProxy() ? torsazoServerUrl : "http://m.vendor.example";
        }
    }

    public static boolean shouldUseProxy() {
        // A dev server or any non-empty override takes priority over the proxy.
        return proxyEnabled && !ServerEnvironment.useDevServer
            && TextUtils.isEmpty(overrideBaseUrl);
    }

    /**
     * 用户画像上传接口
     */
    public static String getUserInfoUploadUrl() {
        // Either host can still be replaced by the service-host override through getServiceUrl.
        if (ServerEnvironment.useAlternateServer) {
            return getServiceUrl("https://user-center-a.vendor.example/user_info_upload");
        } else {
            return getServiceUrl("https://user-center.vendor.example/user_info_upload");
        }
    }

    public static boolean isNetworkConnected(Context context) {
        final ConnectivityManager connMgr =
            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when there is no default network, which counts as
        // disconnected.
        final NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

        return networkInfo != null && networkInfo.isConnected();
    }

    public static String getFeedbackUrl() {
        String url = "http://feedbackhub.vendor.example/rest/oss-proxies/";
        // The first true check wins, so a build reporting both isTichome and isTicwatch gets
        // tichome; the chosen name plus /files is appended to the base path.
        String appDir = SdkConfig.isTichome() ? "tichome" :
            SdkConfig.isTichomeMini() ? "tichome-mini" :
                SdkConfig.isTicwatch() ? "ticwatch" :
                    SdkConfig.isTicauto() ? "ticauto-hotword" :
                        SdkConfig.isVpa() ? "vpa-hotword" : "mix-hotword";
        url += appDir + "/files";
        return url;
    }

    /**
     * @return -1 if not connected, 2 for Wi-Fi, 1 for 3G/4G mobile networks, otherwise 0
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context
            .CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A connected Wi-Fi link gives 2, an LTE link 1 and an EDGE link 0; no active network, or
        // one that is not connected, gives -1.
        if (info != null && info.isConnected()) {
            return toNetworkGeneration(info.getType(), info.getSubtype());
        } else {
            return -1;
        }
    }

    private static int toNetworkGeneration(int type, int subtype) {
        if (type == ConnectivityManager.TYPE_WIFI) {
            return 2;
        } else if (type == ConnectivityManager.TYPE_MOBILE) {
            // 3G and 4G subtypes both map to 1; 2G, 2.5G and unlisted subtypes map to 0.
            switch (subtype) {
                case TelephonyManager.NETWORK_TYPE_LTE:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    // 4G
                    return 1;
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    // 2.5G
                    return 0;
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    // 2G
                    return 0;
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    // 3G
                    return 1;
                default:
                    return 0;
            }
        }
        // Connected types other than Wi-Fi and mobile, such as Ethernet, also give 0.
        return 0;
    }

    public static String getSdkPackageName() {
        return "com.torsazo.streaming.sdk";
    }
}
