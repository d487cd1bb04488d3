/*
 * Holds static lookup tables that map spoken setting or system names to a canonical name, plus a
 * fixed set of number strings. The maps are filled once, when the class is initialized, by
 * SdkConfig device-type checks. A device that matches no branch ends up with empty maps.
 */
package com.torsazo.speech.offline.semantic;

import com.torsazo.speech.util.SdkConfig;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * @Description 语义同义词替换
 */
public class SemanticSynonyms {

    /**
     * The anonymous HashMap subclass fills itself in an instance initializer, testing car, watch,
     * home and then phone/tablet/headset; only the first match adds entries. Keys that map to
     * themselves mark names that are already canonical. "4G" and "3G" both map to the same target
     * as "移动网络".
     */
    public static final Map<String, String> PHONE_SYNONYMS = new HashMap<String, String>() {
        {
            if (SdkConfig.isCarDevice()) {
                put("移动网络", "移动网络");
                put("4G", "移动网络");
                put("3G", "移动网络");
                put("FM", "FM");
                put("GPS", "位置服务");
                put("Wifi", "无线网络");
                put("无线网络", "无线网络");
                put("热点", "个人热点");
                put("个人热点", "个人热点");
                put("蓝牙", "蓝牙");
                put("定位", "位置服务");
                put("定位服务", "位置服务");
                put("个人定位", "位置服务");
                put("屏幕", "屏幕");
                put("行车模式", "行车模式");
                put("微光模式", "夜间模式");
                put("夜间模式", "夜间模式");

                put("手势唤起语音", "手势唤起语音");
                put("手势切歌", "手势切歌");
                put("手势拍照", "手势拍照");
                put("语音唤醒", "语音唤醒");
            } else if (SdkConfig.isWatchDevice()) {
                put("飞行模式", "飞行模式");
                put("省电模式", "省电模式");
                put("热词唤醒", "热词唤醒");
                put("热词", "热词唤醒");
                put("手势控制", "手势控制");
                put("通知铃声", "通知铃声");
                put("抬手点亮屏幕", "抬手点亮屏幕");
                put("抬手亮屏", "抬手点亮屏幕");
                put("充电时屏幕常亮", "充电屏幕常亮");
                put("充电屏幕常亮", "充电屏幕常亮");
            } else if (SdkConfig.isHomeDevice()){
                // On home and phone-like devices, the Bluetooth names map to the ASCII value
                // "bluetooth" rather than to a Chinese canonical name.
                put("蓝牙", "bluetooth");
                put("蓝牙配对", "bluetooth");
                put("Wifi", "无线网络");
                put("无线网络", "无线网络");
            } else if (SdkConfig.isPhoneDevice() || SdkConfig.isTabletDevice() || SdkConfig.isHeadsetDevice()){
                put("蓝牙", "bluetooth");
                put("蓝牙配对", "bluetooth");
                put("Wifi", "无线网络");
                put("无线网络", "无线网络");
                put("省电模式", "省电模式");
            }
        }
    };

    /**
     * Only watch devices get any entries, so on every other device this map is empty.
     */
    public static final Map<String, String> SYSTEM_SYNONYMS = new HashMap<String, String>() {
        {
            if (SdkConfig.isWatchDevice()) {
                put("系统更新", "系统更新");
                put("更新系统", "系统更新");

                put("查找手机", "查找手机");
                put("找手机", "查找手机");
            }
        }
    };

    /**
     * Membership is an exact string match on the listed digits, so spaces or prefixes defeat it.
     */
    public static final Set<String> PUBLIC_SERVICE_NUMBERS = new HashSet<>(
            Arrays.asList(
                    "110","119","120","10000","10010","10086",
                    "95598","12315","95588","95533","95599","95566","95559","95595","95555",
                    "95577","95528","95338","95543","95530","95539","95583","95520"));

}
