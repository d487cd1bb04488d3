package com.torsazo.ticwear.voicesearch;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.torsazo.android.common.utils.LogUtil;
import com.torsazo.assistant.engine.AssistantEngine;
import com.torsazo.assistant.engine.EngineEvent;
import com.torsazo.assistant.engine.EngineSettings;
import com.torsazo.speech.SpeechClient;
import com.torsazo.speech.offline.lookup.ContactManager;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.appdata.AppDataManager;
import com.torsazo.ticwear.voicesearch.settings.SettingsStore;
import com.torsazo.wear.util.DeviceUtil;
import com.torsazo.wear.util.RegionUtil;
import com.torsazo.wear.util.SimUtils;

/**
 * The app's core: created at the app's start, it points the speech SDK at the configured server,
 * inits the assistant engine, keeps the app-name data store in sync with the engine and holds
 * what the screens share (main handler, audio manager, location config, device facts).
 */
public class VoiceSearchManager {
    private static final String TAG = "VoiceSearchManager";
    private static volatile VoiceSearchManager instance;

    private final Context context;
    private final Handler mainHandler;
    private final AudioManager audioManager;
    private final EngineEvent engineConfig = new EngineEvent();
    private final AppDataManager dataStore;
    /** Kept in a field: SharedPreferences holds its listeners weakly. */
    private final SharedPreferences.OnSharedPreferenceChangeListener serverListener =
            (prefs, key) -> applyServerSettings();

    public static VoiceSearchManager getInstance(Context context) {
        if (instance == null) {
            synchronized (VoiceSearchManager.class) {
                if (instance == null) {
                    instance = new VoiceSearchManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private VoiceSearchManager(Context context) {
        this.context = context;
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        applyServerSettings();
        PreferenceManager.getDefaultSharedPreferences(context)
                .registerOnSharedPreferenceChangeListener(serverListener);
        EngineSettings settings = new EngineSettings(Looper.getMainLooper(),
                context.getString(R.string.voice_engine_app_key));
        settings.setTtsStreamType(getMode());
        settings.setTtsEnabled(isVoiceAvailable());
        // VoicePresenter listens again itself when an answer asks (after the answer is spoken).
        settings.setAutoListenEnabled(false);
        AssistantEngine.getInstance().init(context, settings);
        LogUtil.info(TAG, "engine initialised");

        dataStore = new AppDataManager(context);
        mainHandler.post(dataStore::sync);
    }

    /**
     * Configured servers replace the speech SDK's built-in dialogue server and service host (TTS,
     * time, model updates, user info); none keeps the defaults. A change applies at once.
     */
    private void applyServerSettings() {
        SettingsStore settings = new SettingsStore(context);
        String server = settings.getSpeechServer();
        if (!TextUtils.isEmpty(server)) {
            SpeechClient.getInstance().setServer(server);
        }
        String serviceHost = settings.getSpeechServiceHost();
        if (!TextUtils.isEmpty(serviceHost)) {
            SpeechClient.getInstance().setServiceHost(serviceHost);
        }
    }

    /**
     * The global region has no dialogue service: the voice screen plays the built-in demo
     * (StreamSimulator) and needs no permission. It is the settings' demo mode.
     */
    public static boolean isGlobalRegion(Context context) {
        return new SettingsStore(context).isDemoMode();
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    public AudioManager getAudioManager() {
        return audioManager;
    }

    /** Re-reads the contacts into the speech SDK's contact index (after READ_CONTACTS). */
    public void syncContactsNow() {
        ContactManager contacts = ContactManager.getInstance();
        if (contacts == null) {
            ContactManager.init(context);
            contacts = ContactManager.getInstance();
        }
        contacts.scan(false, null);
    }

    public boolean isOverseas() {
        return RegionUtil.isOverseas();
    }

    /** The watch has its own cellular radio, so calls go out through its SIM, not the phone. */
    public boolean isNarrowband() {
        TelephonyManager telephony =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephony != null && telephony.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    public boolean hasSim() {
        return SimUtils.isSimReady(context);
    }

    public AppDataManager getDataStore() {
        return dataStore;
    }

    /** The location sent along with queries; its fields are empty until a location is known. */
    public EngineEvent getEngineConfig() {
        return engineConfig;
    }

    /** Spoken answers: off when the device has no TTS or the user turned "use_tts" off. */
    public boolean isVoiceAvailable() {
        return !DeviceUtil.isTtsUnavailable()
                && PreferenceManager.getDefaultSharedPreferences(context).getBoolean("use_tts", true);
    }

    /** The audio stream that speech is played on. */
    public int getMode() {
        return AudioManager.STREAM_MUSIC;
    }

    /**
     * Sends a message to the companion app on the phone. The watch build here has no companion
     * connection, so nothing is sent and false is returned.
     */
    public boolean sendMessage(String json, String path) {
        LogUtil.warn(TAG, "no companion connection, message to %s dropped", path);
        return false;
    }

    /** The device id sent with card requests. */
    public String getLanguage() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The address sent with card requests:
     * country,province,city,district,street,streetNumber,latitude,longitude.
     */
    public String getEngineName() {
        EngineEvent e = engineConfig;
        String lat = e.point == null ? "0.0" : String.valueOf(e.point.latitude);
        String lng = e.point == null ? "0.0" : String.valueOf(e.point.longitude);
        return TextUtils.join(",", new String[]{nonNull(e.country), nonNull(e.province),
                nonNull(e.city), nonNull(e.district), nonNull(e.street), nonNull(e.streetNumber),
                lat, lng});
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
