/*
 * Drives a DialogListener through a scripted recognition session on a Handler, as if a real engine
 * were listening. start() loads the script into a static queue and schedules message 0. That
 * message switches to running, after which steps are played one per message 1 while message 2
 * reports random volume every 50 ms. Steps are partial results, silent error gaps, a final result
 * and a JSON answer. After start, the timing runs as follows: running at 1000 ms; the three
 * partials at 2000, 2500 and 3000 ms; an error gap at 3500; the final result at 4000, which stops
 * the volume ticks; another gap at 4500; and the answer at 5000, which ends the run.
 */
package com.torsazo.ticwear.voicesearch.stream;

import android.os.Handler;
import android.os.Message;

import com.torsazo.assistant.engine.DialogListener;
import com.torsazo.assistant.engine.SpeechResult;
import com.torsazo.assistant.engine.answer.OnlineAnswer;
import com.torsazo.assistant.engine.answer.ResponseParser;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.Random;

public class StreamSimulator {
    /**
     * Static, so every simulator instance reads from and writes to this one queue.
     */
    private static final Queue<Step> pending = new ArrayDeque<>();

    private final DialogListener engine;
    private final Random random = new Random();
    /**
     * Built without an explicit Looper, so it binds to the looper of the thread that constructs
     * the simulator, and every callback and state change runs on that thread.
     */
    private final Handler handler = new Handler(new MessageCallback());
    // 0: waiting to start, 1: running, 2: stopped
    private int state = 0;

    public StreamSimulator(DialogListener engine) { this.engine = engine; }

    private void enqueueSteps() {
        // Each partial text is a prefix of the next one and of the final result text, so the
        // listener sees the query grow.
        pending.add(new Step(Step.TYPE_PARTIAL_RESULT, "附近"));
        pending.add(new Step(Step.TYPE_PARTIAL_RESULT, "附近的"));
        pending.add(new Step(Step.TYPE_PARTIAL_RESULT, "附近的川菜"));
        // Error steps have no case in the callback's switch, so the listener is not called; they
        // only add a 500 ms gap before the next step.
        pending.add(new Step(Step.TYPE_ERROR, null));
        pending.add(new Step(Step.TYPE_FINAL_RESULT, "附近的川菜馆"));
        pending.add(new Step(Step.TYPE_ERROR, null));
        // The answer is the raw response JSON, and its query field equals the final result text.
        // It is parsed by ResponseParser when played, and the parsed form and the raw string both
        // go to onOnlineAnswer.
        pending.add(new Step(Step.TYPE_ANSWER, "{  \"clientAction\": {},  \"query\": \"附近的川菜馆\",  \"domain\": \"public.restaurant\",  \"queryTime\": 1511428531347,  \"messageId\": \"1425f70c-4ba1-4ce4-9af5-9987fd4e1d84\",  \"control\": {    \"voiceControl\": \"end\",    \"execType\": \"show_onebox\"  },  \"languageOutput\": {    \"displayText\": \"为您找到以下商铺, 请您过目\",    \"tts\": \"<speak version=\\\"1.0\\\" xml:lang=\\\"zh-cn\\\" xmlns=\\\"http://www.w3.org/2001/10/synthesis\\\"><tts::prompt domain=\\\"public.restaurant\\\"/>为您找到以下商铺, 请您过目</speak>\"  },  \"clientData\": {    \"dataSummary\": {      \"hint\": \"找到 4 条结果\",      \"title\": \"找餐馆\",      \"type\": \"restaurant_one\",      \"tips\": \"附近的川菜馆\"    },    \"data\": {      \"sourceHost\": \"www.dianping.com\",      \"source\": \"大众点评\",      \"params\": {        \"tts\": \"为您找到以下商铺, 请您过目\",        \"locationMarkersImage\": \"\",        \"background\": \"restaurant\",        \"details\": [          {            \"address\": \"海淀区科贸8层美食城\",            \"distance\": \"82m\",            \"priceTag\": \"\",            \"businessHours\": \"\",            \"startPoint\": \"39.989956,116.323066\",            \"onlineReservationUrl\": \"\",            \"navigationUrl\": \"http://api.map.baidu.com/direction?origin=latlng:39.989956,116.323066|name:当前位置&destination=latlng:39.98945734023917,116.32378212869497|name:鱼你在一起(酸菜鱼米饭)&mode=driving&origin_region=北京市&destination_region=undefined&output=html&src=examplecorp|exampleapp\",            \"title\": \"鱼你在一起(酸菜鱼米饭)\",            \"labels\": [              8            ],            \"imgUrl\": \"https://p1.meituan.net/shopmainpic/aa9aa3d28ffacd2b58adb87673cc632f90868.jpg%40278w_200h_0e_1l%7Cwatermark%3D1%26%26r%3D1%26p%3D9%26x%3D2%26y%3D2%26relative%3D1%26o%3D20\",            \"score\": \"3.5\",            \"recommendDish\": \"\",            \"endPoint\": \"39.98945734023917,116.32378212869497\",            \"phone\": \"13800000001\",            \"price\": \"未知\",            \"deals\": [],            \"linkUrl\": \"http://m.dianping.com/shop/92915147\",            \"detailUrl\": \"http://m.voicesearch.example/search/detail/restaurant?appkey=YOUR_APP_KEY&task=public.restaurant&user_id=default_user_id&device_id=&output=json&msg_id=1425f70c-4ba1-4ce4-9af5-9987fd4e1d84&id=dianping-92915147\",            \"tag\": \"中关村 川菜\",            \"id\": \"dianping-92915147\",            \"dealCount\": 0          },          {            \"address\": \"海淀区中关村大街3号鼎好电子大厦5楼\",            \"distance\": \"169m\",            \"priceTag\": \"\",            \"businessHours\": \"\",            \"startPoint\": \"39.989956,116.323066\",            \"onlineReservationUrl\": \"\",            \"navigationUrl\": \"http://api.map.baidu.com/direction?origin=latlng:39.989956,116.323066|name:当前位置&destination=latlng:39.98987200825864,116.32108621840962|name:干锅派(鼎好店)&mode=driving&origin_region=北京市&destination_region=undefined&output=html&src=examplecorp|exampleapp\",            \"title\": \"干锅派(鼎好店)\",            \"labels\": [              4,              8,              32            ],            \"imgUrl\": \"http://p1.meituan.net/deal/9ac2846daefff43028aed9a46281078a294348.jpg%40278w_200h_0e_1l%7Cwatermark%3D1%26%26r%3D1%26p%3D9%26x%3D2%26y%3D2%26relative%3D1%26o%3D20\",            \"score\": \"3.0\",            \"recommendDish\": \"\",            \"endPoint\": \"39.98987200825864,116.32108621840962\",            \"phone\": \"010-82699289\",            \"price\": \"￥57/人\",            \"deals\": [              {                \"description\": \"干锅派!仅售45元！价值50元的代金券1张，全场通用，可叠加使用。\",                \"id\": \"2-15040413\",                \"url\": \"http://m.dianping.com/tuan/deal/15040413?utm_source=open&appKey=YOUR_DIANPING_APP_KEY\"              }            ],            \"linkUrl\": \"http://m.dianping.com/shop/2381614\",            \"detailUrl\": \"http://m.voicesearch.example/search/detail/restaurant?appkey=YOUR_APP_KEY&task=public.restaurant&user_id=default_user_id&device_id=&output=json&msg_id=1425f70c-4ba1-4ce4-9af5-9987fd4e1d84&id=dianping-2381614\",            \"tag\": \"苏州桥 香锅\",            \"id\": \"dianping-2381614\",            \"dealCount\": 1          },          {            \"address\": \"海淀区海淀大街3号（中关村西区13号地）B座5层702\",            \"distance\": \"174m\",            \"priceTag\": \"\",            \"businessHours\": \"\",            \"startPoint\": \"39.989956,116.323066\",            \"onlineReservationUrl\": \"\",            \"navigationUrl\": \"http://api.map.baidu.com/direction?origin=latlng:39.989956,116.323066|name:当前位置&destination=latlng:39.98979488808313,116.3210358888402|name:巫山烤鱼\u6e44洲菜&mode=driving&origin_region=北京市&destination_region=undefined&output=html&src=examplecorp|exampleapp\",            \"title\": \"巫山烤鱼\u6e44洲菜\",            \"labels\": [              8            ],            \"imgUrl\": \"http://p0.meituan.net/xianfu/32f2d00aae5c301d1dec417f20d1e74736864.jpg%40278w_200h_0e_1l%7Cwatermark%3D1%26%26r%3D1%26p%3D9%26x%3D2%26y%3D2%26relative%3D1%26o%3D20\",            \"score\": \"0.0\",            \"recommendDish\": \"\",            \"endPoint\": \"39.98979488808313,116.3210358888402\",            \"phone\": \"13800000002\",            \"price\": \"未知\",            \"deals\": [],            \"linkUrl\": \"http://m.dianping.com/shop/91594651\",            \"detailUrl\": \"http://m.voicesearch.example/search/detail/restaurant?appkey=YOUR_APP_KEY&task=public.restaurant&user_id=default_user_id&device_id=&output=json&msg_id=1425f70c-4ba1-4ce4-9af5-9987fd4e1d84&id=dianping-91594651\",            \"tag\": \"海淀区 香锅\",            \"id\": \"dianping-91594651\",            \"dealCount\": 0          },          {            \"address\": \"海淀区鼎好电子城5楼\",            \"distance\": \"191m\",            \"priceTag\": \"\",            \"businessHours\": \"\",            \"startPoint\": \"39.989956,116.323066\",            \"onlineReservationUrl\": \"\",            \"navigationUrl\": \"http://api.map.baidu.com/direction?origin=latlng:39.989956,116.323066|name:当前位置&destination=latlng:39.98995664114286,116.32082465336724|name:A+私厨&mode=driving&origin_region=北京市&destination_region=undefined&output=html&src=examplecorp|exampleapp\",            \"title\": \"A+私厨\",            \"labels\": [              4            ],            \"imgUrl\": \"http://p0.meituan.net/deal/31b92a892eb85ca1c3a9d805dc91afab67347.jpg%40278w_200h_0e_1l%7Cwatermark%3D1%26%26r%3D1%26p%3D9%26x%3D2%26y%3D2%26relative%3D1%26o%3D20\",            \"score\": \"3.0\",            \"recommendDish\": \"\",            \"endPoint\": \"39.98995664114286,116.32082465336724\",            \"phone\": \"010-82697669\",            \"price\": \"￥35/人\",            \"deals\": [              {                \"description\": \"A+私厨!仅售49元！最高价值104元的水煮鱼2人套餐，提供免费WiFi。\",                \"id\": \"2-24426930\",                \"url\": \"http://m.dianping.com/tuan/deal/24426930?utm_source=open&appKey=YOUR_DIANPING_APP_KEY\"              },              {                \"description\": \"A+私厨!仅售156元！最高价值224元的水煮鱼套餐，建议6-7人使用，提供免费WiFi。\",                \"id\": \"2-24427355\",                \"url\": \"http://m.dianping.com/tuan/deal/24427355?utm_source=open&appKey=YOUR_DIANPING_APP_KEY\"              },              {                \"description\": \"A+私厨!仅售78元！最高价值104元的2人套餐，提供免费WiFi。\",                \"id\": \"2-27390881\",                \"url\": \"http://m.dianping.com/tuan/deal/27390881?utm_source=open&appKey=YOUR_DIANPING_APP_KEY\"              }            ],            \"linkUrl\": \"http://m.dianping.com/shop/66267995\",            \"detailUrl\": \"http://m.voicesearch.example/search/detail/restaurant?appkey=YOUR_APP_KEY&task=public.restaurant&user_id=default_user_id&device_id=&output=json&msg_id=1425f70c-4ba1-4ce4-9af5-9987fd4e1d84&id=dianping-66267995\",            \"tag\": \"中关村 川菜/家常菜\",            \"id\": \"dianping-66267995\",            \"dealCount\": 3          }        ]      },      \"type\": \"restaurant_one\"    },    \"type\": \"restaurant_one\",    \"status\": \"success\"  },  \"status\": \"success\"}"));
    }

    public void start() {
        // Clearing first stops repeated start() calls from stacking copies of the script in the
        // shared queue.
        pending.clear();
        enqueueSteps();
        // Resetting to 0 lets a stopped simulator (state 2) run again, since message 0 is only
        // acted on in state 0.
        state = 0;
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    public void stop() {
        // Setting state 2 makes the callback ignore any message still delivered. The removals
        // below drop every scheduled what value, so nothing stays queued on the Handler.
        state = 2;
        handler.removeMessages(0);
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.removeMessages(Step.TYPE_PARTIAL_RESULT);
        handler.removeMessages(Step.TYPE_FINAL_RESULT);
        handler.removeMessages(Step.TYPE_ERROR);
        handler.removeMessages(Step.TYPE_ANSWER);
    }

    // Message 0 starts the run, 1 plays the next step, 2 reports a random volume level
    private class MessageCallback implements Handler.Callback {
        @Override
        public boolean handleMessage(Message msg) {
            // Once stopped, every message is swallowed until start() resets the state.
            if (state == 2) {
                return true;
            }

            // Message 0 only counts in state 0. It schedules the first step 1 s later and starts
            // the 50 ms volume loop.
            if (state == 0 && msg.what == 0) {
                state = 1;
                handler.sendEmptyMessageDelayed(1, 1000);
                handler.sendEmptyMessageDelayed(2, 50);
            } else if (state == 1 && msg.what == 1) {
                // Every played step is appended back at the tail below, so the queue keeps its
                // seven steps and the script replays in the same order across runs.
                Step step = pending.poll();
                switch (step.type) {
                    case Step.TYPE_FINAL_RESULT:
                        // Recognition is over, so the pending volume tick is dropped and the
                        // volume loop stops.
                        handler.removeMessages(2);
                        // The boolean passed is false here and true for partial steps.
                        engine.onSpeechRecognition(new SpeechResult(step.text, false));
                        break;
                    case Step.TYPE_PARTIAL_RESULT:
                        engine.onSpeechRecognition(new SpeechResult(step.text, true));
                        break;
                    case Step.TYPE_ANSWER: {
                        // Cleared again for a script whose answer arrives without a final result
                        // first.
                        handler.removeMessages(2);
                        final String answer = step.text;
                        // A null parse skips onOnlineAnswer but still ends the run.
                        final OnlineAnswer parsed = ResponseParser.parseAnswer(answer);
                        if (parsed != null) {
                            engine.onOnlineAnswer(parsed, answer);
                        }
                        // Back to state 0: the step message scheduled below then matches no
                        // branch, so playback halts until start() is called.
                        state = 0;
                        break;
                    }
                }
                // Re-queued after handling, so the script loops. The next step comes 500 ms later,
                // even after an error gap.
                pending.add(step);
                handler.sendEmptyMessageDelayed(1, 500);
            } else if (state == 1 && msg.what == 2) {
                // nextDouble is in [0, 1), so the reported level is in [0, 14); a draw of 0.5
                // reports 7.0.
                double db = random.nextDouble() * 14.0;
                engine.onVolume(db);
                // The loop reschedules itself while running; it ends when a final result or answer
                // removes message 2, or when stop() runs.
                handler.sendEmptyMessageDelayed(2, 50);
            }
            // Returning true marks every message as handled by this callback.
            return true;
        }
    }

    /**
     * One scripted event: a type constant and its text, which is null for error steps.
     */
    private static class Step {
        public static final int TYPE_PARTIAL_RESULT = 0;
        public static final int TYPE_FINAL_RESULT = 1;
        public static final int TYPE_ANSWER = 3;
        public static final int TYPE_ERROR = 2;

        public int type;
        public String text;

        public Step(int type, String text) {
            this.type = type;
            this.text = text;
        }
    }
}
