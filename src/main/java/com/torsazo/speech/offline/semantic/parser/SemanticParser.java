/*
 * Offers a keyword parser for smart-home voice commands and the set of sample phrases such
 * commands may take. Small static word sets for rooms, devices, power, adjust, set, mode and
 * parameter words feed both parts. The phrase sets are built from them when the class loads, and
 * parse() scans a query for the first contained word of each kind. Matching is plain substring
 * search with no tokenizing, so word order and extra text in the query do not matter.
 */
package com.torsazo.speech.offline.semantic.parser;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SemanticParser {
    private static Set<String> ROOMS = new HashSet<String>(){
        {
            add( "客厅");
            add( "卧室");
        }
    };

    private static Set<String> DEVICES = new HashSet<String>(){
        {
            add("电视");
            add("空调");
            add("灯");
            add("插座");
            add("台灯");
            add("热水器");
            add("热水壶");
            add("风扇");
            add("电风扇");
        }
    };

    private static Set<String> POWER_WORDS = new HashSet<String>(){
        {
            add("打开");
            add("关闭");
        }
    };

    private static Set<String> ADJUST_WORDS = new HashSet<String>(){
        {
            add("增加");
            add("降低");
            add("提高");
            add("减少");
        }
    };

    private static Set<String> SET_WORDS = new HashSet<String>(){
        {
            add("设成");
            add("调成");
        }
    };

    private static Set<String> MODE_WORDS = new HashSet<String>(){
        {
            add("制冷");
            add("制热");
            add("自动");
            add("除湿");
            add("通风");
        }
    };

    private static Set<String> PARAM_WORDS = new HashSet<String>(){
        {
            add("风速");
            add("温度");
            add("静音");
            add("音量");
        }
    };

    /**
     * Built from ROOMS, SET_WORDS, MODE_WORDS and ADJUST_WORDS, so those fields must stay declared
     * above this one: static fields initialize in textual order, and a field declared later would
     * still be null here. The room-less phrase is added once per room, and the set keeps a single
     * copy.
     */
    private static Set<String> AIR_CONDITIONER_PHRASES = new HashSet<String>(){
        {
            for (String room : ROOMS) {
                for (String word : SET_WORDS) {
                    for (String mode : MODE_WORDS) {
                        add( room + "空调" + word + mode);
                        add("空调" + word + mode);
                    }
                }

            }

            for (String adjust : ADJUST_WORDS) {
                add(adjust + "空调的风速");
                add("把空调风速" + adjust);
                add("将空调风速" + adjust);
                add(adjust + "空调的温度");
                add("把空调温度" + adjust);
                add("将空调温度" + adjust);
            }
        }
    };

    /**
     * Two phrases per set word, plus one phrase per pair of adjust word and room.
     */
    private static Set<String> TV_PHRASES = new HashSet<String>(){
        {
            for (String word : SET_WORDS) {
                add("把电视" + word + "静音");
                add("将电视" + word + "静音");
            }

            for (String adjust : ADJUST_WORDS) {
                for (String room : ROOMS) {
                    add(adjust + room + "电视的音量");
                }
            }
        }
    };

    /**
     * Each power word is combined with each room and device as word + room + "的" + device, and
     * with each device alone.
     */
    private static Set<String> POWER_PHRASES = new HashSet<String>(){
        {
            for (String word : POWER_WORDS) {
                for (String room : ROOMS) {
                    for (String device : DEVICES) {
                        add(word + room + "的" + device);
                        add(word + device);
                    }
                }
            }
        }
    };

    /**
     * Groups are checked in the order power, adjust, set, so a query that holds words from two
     * groups reports the earlier group.
     */
    private static String findAction(String query) {

        for(String word: POWER_WORDS){
            if(query.contains(word)){
                return word;
            }
        }

        for(String word: ADJUST_WORDS){
            if(query.contains(word)){
                // 增加 and 减少 are reported as their synonyms 提高 and 降低, so callers see two adjust
                // verbs instead of four.
                if("增加".equals(word)){
                    return "提高";
                } else if("减少".equals(word)){
                    return "降低";
                }
                else{
                    return word;
                }
            }
        }

        for(String word: SET_WORDS){
            if(query.contains(word)){
                return word;
            }
        }

        return null;
    }

    private static String findRoom(String query) {
        for(String word: ROOMS) {
            if(query.contains(word)) {
                return word;
            }
        }
        return null;
    }

    private static String findDevice(String query) {
        // Several entries can match one query, such as "风扇" and "电风扇", or "灯" and "台灯". Which one
        // is returned follows HashSet iteration order.
        for(String word: DEVICES) {
            if(query.contains(word)) {
                return word;
            }
        }
        return null;
    }

    /**
     * Mode words are checked before parameter words.
     */
    private static String findParam(String query) {
        for(String word: MODE_WORDS) {
            if(query.contains(word)) {
                return word;
            }
        }
        for(String word: PARAM_WORDS) {
            if(query.contains(word)) {
                return word;
            }
        }
        return null;
    }

    /**
     * Each found word is stored doubled around "::", the same name format the query classes write
     * into extras. Kinds with no match are left out, so an unrelated query yields an empty object.
     * Example: "增加空调的温度" gives action "提高::提高", device "空调::空调" and param "温度::温度", with no attr.
     */
    public static JSONObject parse(String query) throws JSONException {
        JSONObject result = new JSONObject();

        String action = findAction(query);
        if (action != null) {
            result.put("action", action + "::" + action);
        }

        String room = findRoom(query);
        if (room != null) {
            result.put("attr", room + "::" + room);
        }

        String device = findDevice(query);
        if (device != null) {
            result.put("device", device + "::" + device);
        }

        String param = findParam(query);
        if (param != null) {
            result.put("param", param + "::" + param);
        }
        return result;
    }

    /**
     * Returns a new set on each call, so callers can change it without touching the static phrase
     * sets.
     */
    public static Set<String> getAllPhrases(){
        Set<String> phrases = new HashSet<String>(){};
        phrases.addAll(AIR_CONDITIONER_PHRASES);
        phrases.addAll(TV_PHRASES);
        phrases.addAll(POWER_PHRASES);
        return phrases;
    }

}
