package com.torsazo.speech;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

/** What the speech tests share: the host's service binding, a microphone and a listener. */
public final class SpeechTestSupport {
    private SpeechTestSupport() {
    }

    /**
     * Plays the host's part in bindService: creates SpeechService as Android would and hands its
     * binder to Robolectric's binding for the intent SpeechClient binds with.
     */
    static SpeechService provideSpeechService(Application app) {
        awaitAppStart();
        Intent intent = new Intent(app, SpeechService.class);
        SpeechService service = Robolectric.buildService(SpeechService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, SpeechService.class), service.onBind(intent));
        return service;
    }

    /**
     * The app start (MainApplication) inits the engine, whose request thread then binds
     * SpeechClient with the app's key and sets the engine's listener. Lets that finish, then
     * unbinds it, so that the test's own init binds again with the test's key and flags.
     */
    public static void awaitAppStart() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("RequestHandler".equals(looper.getThread().getName())) {
                shadowOf(looper).idle();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        SpeechClient.getInstance().unInit();
        // The app's engine starts once per JVM (VoiceSearchManager is a singleton); a bind it made
        // under an earlier test's main looper never connects, so the client is set back to unbound.
        try {
            java.lang.reflect.Field state = SpeechClient.class.getDeclaredField("state");
            state.setAccessible(true);
            state.setInt(SpeechClient.getInstance(), 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // The app's own STATE_CHANGED broadcasts are not the test's.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
    }

    /** Runs the main looper until the condition holds or the time is up. */
    public static boolean waitFor(long timeoutMs, java.util.function.BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /**
     * The threads started since {@code kept} that are still alive after up to 5 s. OkHttp's own
     * idle worker, which ends after a minute, is left out.
     */
    static Set<Thread> threadsLeftBeside(Set<Thread> kept) {
        Set<Thread> left = new HashSet<>();
        waitFor(5000, () -> {
            left.clear();
            left.addAll(Thread.getAllStackTraces().keySet());
            left.removeAll(kept);
            left.removeIf(thread -> thread.getName().startsWith("OkHttp"));
            return left.isEmpty();
        });
        return left;
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * The microphone: 16 kHz mono PCM given in real time, silence (zeros) after the clip. The clip
     * is quiet for silenceMs, then a 440 Hz tone for toneMs.
     */
    public static class Microphone implements ShadowAudioRecord.AudioRecordSource {
        private final byte[] pcm;
        private int position;

        public Microphone(int silenceMs, int toneMs) {
            int silence = 16 * silenceMs;
            int tone = 16 * toneMs;
            pcm = new byte[(silence + tone) * 2];
            for (int i = 0; i < tone; i++) {
                short s = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 16000.0));
                pcm[2 * (silence + i)] = (byte) s;
                pcm[2 * (silence + i) + 1] = (byte) (s >> 8);
            }
        }

        @Override
        public synchronized int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes,
                boolean isBlocking) {
            // 32 bytes a millisecond.
            sleep(Math.max(1, sizeInBytes / 32));
            for (int i = 0; i < sizeInBytes; i++) {
                audioData[offsetInBytes + i] = position < pcm.length ? pcm[position] : 0;
                position++;
            }
            return sizeInBytes;
        }
    }

    /** Records each RecognizerListener call as "name" or "name:argument". */
    static class RecordingListener implements RecognizerListener {
        final LinkedBlockingQueue<String> events = new LinkedBlockingQueue<>();
        private final java.util.List<String> all =
                java.util.Collections.synchronizedList(new java.util.ArrayList<String>());

        private void add(String e) {
            all.add(e);
            events.add(e);
        }

        /** Waits (idling the main looper) for the first event that starts with the prefix. */
        String await(String prefix, long timeoutMs) {
            final String[] found = new String[1];
            waitFor(timeoutMs, () -> {
                synchronized (all) {
                    for (String e : all) {
                        if (e.startsWith(prefix)) {
                            found[0] = e;
                            return true;
                        }
                    }
                }
                return false;
            });
            return found[0];
        }

        java.util.List<String> all() {
            synchronized (all) {
                return new java.util.ArrayList<>(all);
            }
        }

        @Override public void onFinalResult(String result) { add("final:" + result); }
        @Override public void onPartialResult(String result) { add("partial:" + result); }
        @Override public void onVolumeChanged(double audioLevel) { }
        @Override public void onTaskResult(String ret) { add("answer:" + ret); }
        @Override public void onBegin() { add("begin"); }
        @Override public void onEnd() { add("end"); }
        @Override public void onTaskError(int error) { add("error:" + error); }
        @Override public void onSpeechStart() { add("speechDone"); }
        @Override public void onSpeechEnd() { add("noSpeech"); }
        @Override public void onCancel() { add("speechDetected"); }
    }
}
