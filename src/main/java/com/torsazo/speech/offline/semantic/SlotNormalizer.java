/*
 * Normalizes slot words to fixed values through two static tables filled once at class load. Each
 * lookup returns the mapped value, or the input unchanged when it is not a key. Both tables are
 * filled only when the edition is "lite"; in any other edition both methods return their input as
 * is.
 */
package com.torsazo.speech.offline.semantic;

import com.torsazo.speech.util.SdkConfig;

import java.util.HashMap;

/**
 * SlotNormalizer to normalize a query into specific normalized value
 * by mapping query key-value
 */
public class SlotNormalizer {
    /**
     * Maps many spoken or written variants to one lowercase English id. For example, "Wifi",
     * "WIFI", "wlan" and "无线网" all give "wifi".
     */
    private static final HashMap<String, String> wordMap = new HashMap<>();
    /**
     * Holds one entry. Chaining normalizeLiteWord and then normalizeWord takes "Wifi" to "无线网络"
     * and then to "wifi".
     */
    private static final HashMap<String, String> liteWordMap = new HashMap<>();

    static {
        // The edition is read only during static initialization, so a later edition change does
        // not refill or clear these tables.
        if (SdkConfig.getSdkEdition().equals("lite")) {
            liteWordMap.put("Wifi", "无线网络");
        }

        if (SdkConfig.getSdkEdition().equals("lite")) {
            wordMap.put("无线网络", "wifi");
            wordMap.put("蓝牙", "bluetooth");
            wordMap.put("定位服务", "location");
            wordMap.put("行车记录", "automobile_recorder");
            wordMap.put("魔眼", "magic_eye");
            wordMap.put("设置", "settings");
            // Several aliases share one id here: "ADAS" and "魔眼" both give "magic_eye". A repeated
            // key keeps its last put.
            wordMap.put("ADAS", "magic_eye");
            wordMap.put("BLUETOOTH", "bluetooth");
            wordMap.put("Wifi", "wifi");
            wordMap.put("WIFI", "wifi");
            wordMap.put("wlan", "wifi");
            wordMap.put("FM", "fm");
            wordMap.put("GPS", "location");
            wordMap.put("CELLULAR", "cellular");
            wordMap.put("3G", "cellular");
            wordMap.put("GPRS", "cellular");
            wordMap.put("EDGE", "cellular");
            wordMap.put("4G", "cellular");
            wordMap.put("HOTSPOT", "hotspot");
            wordMap.put("手势控制", "gesture_control");
            wordMap.put("手势唤起语音", "gesture_control");
            wordMap.put("手势拍照", "gesture_photo");
            wordMap.put("手势音乐", "gesture_music");
            wordMap.put("手势切歌", "gesture_music");
            wordMap.put("微光设置", "ambient_setting");
            wordMap.put("魔眼", "magic_eye");
            wordMap.put("音乐", "music");
            wordMap.put("录像", "video");
            wordMap.put("录音", "audio");
            wordMap.put("相机", "camera");
            wordMap.put("导航", "navigation");
            wordMap.put("夜间模式", "night_mode");
            wordMap.put("行车模式", "drive_mode");
            wordMap.put("无线网卡", "wifi");
            wordMap.put("无线","wifi");
            wordMap.put("无线热点","wifi");
            wordMap.put("无线网","wifi");
            wordMap.put("无线上网","wifi");
            wordMap.put("位置服务","location");
            wordMap.put("定位","location");
            wordMap.put("个人定位","location");
            wordMap.put("数据流量","cellular");
            wordMap.put("蜂窝流量","cellular");
            wordMap.put("流量","cellular");
            wordMap.put("移动网络","cellular");
            wordMap.put("热词唤醒","hotword");
            wordMap.put("热词","hotword");
            wordMap.put("语音唤醒","hotword");
            wordMap.put("省电模式","power_saving_mode");
            wordMap.put("低电模式","power_saving_mode");
            wordMap.put("微光模式","ambient_mode");
            wordMap.put("飞行模式","airplane_mode");
            wordMap.put("个人热点","hotspot");
            wordMap.put("热点","hotspot");
            wordMap.put("设置","settings");
            wordMap.put("配置","settings");
            wordMap.put("设定","settings");
            wordMap.put("系统设置","settings");
            wordMap.put("系统偏好","settings");
            wordMap.put("亮度","brightness");
            // "屏幕" gives "brightness", while the SemanticSynonyms car table keeps "屏幕" as itself,
            // so chaining the two lookups ends at "brightness".
            wordMap.put("屏幕","brightness");
            wordMap.put("屏幕亮度","brightness");
            wordMap.put("音量","volume");
            wordMap.put("声音","volume");
            wordMap.put("声音调","volume");
            wordMap.put("行车记录仪","automobile_recorder");
            wordMap.put("蓝牙配对","bluetooth");
            wordMap.put("前录","front_camera");
            wordMap.put("前置摄像头","front_camera");
            wordMap.put("前视画面","front_camera");
            wordMap.put("前摄像头","front_camera");
            wordMap.put("后置摄像头","back_camera");
            wordMap.put("后视画面","back_camera");
            wordMap.put("后录","back_camera");
            wordMap.put("后摄像头","back_camera");
        }
    }

    /**
     * The lookup is exact and case-sensitive: "wlan" gives "wifi", but "Wlan" is not a key and
     * comes back as "Wlan".
     */
    public static String normalizeWord(String key) {
        String normalizedWord = wordMap.get(key);
        if (normalizedWord != null) {
            return normalizedWord;
        }

        return key;
    }

    /**
     * Returns the key itself when it is absent; outside the lite edition the table is empty, so
     * every key comes back unchanged.
     */
    public static String normalizeLiteWord(String key) {
        String normalizedWord = liteWordMap.get(key);
        if (normalizedWord != null) {
            return normalizedWord;
        }

        return key;
    }
}
