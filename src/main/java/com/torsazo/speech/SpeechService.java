/*
 * Runs hotword detection, offline and online speech recognition, and text-to-speech; onBind
 * returns a SpeechBinder whose getService gives this instance. Most public methods only post work
 * to the single-thread initExecutor, so setup, grammar compilation and recognition commands run
 * one after another, in call order, on one foreground-priority thread. initialize has to be queued
 * first, because its readParams sets appKey, the online and offline switches and the work folder
 * that later tasks check. Static appContext and the started flag expose state to other classes,
 * and onDestroy queues recognizer release behind pending tasks before shutting the executor.
 */
package com.torsazo.speech;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.torsazo.be.speech.tts.sdk.OfflineSpeechSynthesizer;
import com.torsazo.speech.audio.AudioInjector;
import com.torsazo.speech.audio.DnnVadStream;
import com.torsazo.speech.audio.PriorityThreadFactory;
import com.torsazo.speech.hotword.HotwordModelMgr;
import com.torsazo.speech.hotword.HotwordResetable;
import com.torsazo.speech.hotword.TorsazoHotwordDetector;
import com.torsazo.speech.offline.semantic.SemanticSynonyms;
import com.torsazo.speech.onebox.UserInfoUploader;
import com.torsazo.speech.persistent.ConnectionExperimentStarter;
import com.torsazo.speech.tracking.LogTrackHelper;
import com.torsazo.speech.tts.TTSPlayer;
import com.torsazo.speech.tts.TTSRequest;
import com.torsazo.speech.update.ModelUpdateManager;
import com.torsazo.speech.util.Logger;
import com.torsazo.speech.util.SdkConfig;
import com.torsazo.speech.util.ServiceTimeSync;
import com.torsazo.speech.util.SpeechConfig;
import com.torsazo.speech.util.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A service used to run hotword detection and speech recognition. The activity can
 * bind to this service to get hotword callback.
 */
public class SpeechService extends Service {
    public class SpeechBinder extends Binder {
        public Service getService() {
            return SpeechService.this;
        }
    }

    private static final String logTag = "[SpeechSDK]" + SpeechService.class.getSimpleName();
    /**
     * Set to this service in onCreate and cleared in onDestroy, so it is null before creation and
     * after destruction.
     */
    private static Context appContext;
    /**
     * Static, so a folder set by one initialize call stays for later instances in the process;
     * each loader appends a separator when one is missing, so after the first load the path ends
     * with one.
     */
    private static String workFolder = Environment.getExternalStorageDirectory().getAbsolutePath();
    private static volatile boolean started = false;
    private static volatile boolean initialized = false;



    /**
     * With a single worker, queued tasks never overlap, and fields written by one task, such as
     * enableOffline or contactList, are seen by the tasks queued after it.
     */
    private final ExecutorService initExecutor = Executors.newSingleThreadExecutor(
            new PriorityThreadFactory("init", android.os.Process.THREAD_PRIORITY_FOREGROUND));
    /**
     * Every call on it goes through initExecutor except the cancelRecognition in onDestroy.
     */
    private final SpeechRecognizer recognitionManager = new SpeechRecognizer();
    private UserInfoUploader oneboxHelper;
    private ModelUpdateManager trackerHelper;
    private ConnectionExperimentStarter configPuller;

    /**
     * Kept so that whenever one list changes, loadRecognizerData can rebuild the grammars from all
     * three current lists.
     */
    private volatile String[] contactList = null;
    private volatile String[] appList = null;
    private volatile String[] voiceActionList = null;

    private String appKey = null;
    private boolean enableOnline = false;
    private boolean enableOffline = false;

    // Dnn vad settings
    private volatile boolean dnnVadEnabled = false;

    public static Context getAppContext() {
        return appContext;
    }

    public static boolean isStarted() {
        return started;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        Logger.debug(logTag, "onStartCommand startid:" + startId);
        // The system won't recreate this service by itself after killing it; clients bring it back
        // by binding or starting it again.
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.debug(logTag, "onBind(Intent intent)");
        // Return the communication channel to the service.
        // So the activity can get a reference of this service.
        return new SpeechBinder();
    }

    @Override
    public void onRebind(Intent intent) {
        Logger.debug(logTag, "onRebind(Intent intent)");
        super.onRebind(intent);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.debug(logTag, "onUnbind(Intent intent)");
        // Queued rather than run here, so uninit comes after any pending initialize task that
        // calls trackerHelper.init.
        initExecutor.submit(new Runnable() {
            @Override
            public void run() {
                trackerHelper.uninit(getApplicationContext());
            }
        });
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        Logger.debug(logTag, "onCreate");
        super.onCreate();
        appContext = this;
        // Created here, before any queued task can call init or uninit on it, so those tasks never
        // find it null.
        trackerHelper = new ModelUpdateManager();
        // Registers the debug receiver that queues WAV files in place of the microphone.
        AudioInjector.initialize(getApplicationContext());
    }

    private void initTimeService() {
        // Time sync is skipped entirely when LogTrackHelper reports that this build can't track.
        if (!LogTrackHelper.canTrack()) {
            Logger.debug(logTag, "abort to init time service because this version can not track");
            return;
        }
        // Sync server time
        ServiceTimeSync.syncServiceTime();
        // Sync server time once more after a delay
        new Handler(getMainLooper()).postDelayed(new Runnable() {

            @Override
            public void run() {
                // Runs on the main looper 30 000 ms after the first sync, not on the init thread.
                ServiceTimeSync.syncServiceTime();
            }
        }, 30 * 1000);
    }


    @Override
    public void onDestroy() {
        Logger.debug(logTag, "onDestroy");
        // Called directly rather than queued, so an ongoing recognition is cancelled ahead of any
        // tasks still waiting in the queue.
        recognitionManager.cancelRecognition();
        if (oneboxHelper != null) {
            oneboxHelper.stop();
            oneboxHelper = null;
        }
        // Queued after the tasks that may still use the recognizer.
        initExecutor.execute(recognitionManager::release);
        // Tasks already queued, including the release above, still run, but any later call that
        // submits work is rejected with RejectedExecutionException.
        initExecutor.shutdown();

        appContext = null;

        super.onDestroy();
    }

    public void registerListener(final HotwordResetable listener) {
        initExecutor.submit(new Runnable() {
            @Override
            public void run() {
                recognitionManager.setHotwordListener(listener);
            }
        });
    }

    public void unregisterListener(final HotwordResetable listener) {
        initExecutor.submit(new Runnable() {
            @Override
            public void run() {
                recognitionManager.removeHotwordListener(listener);
            }
        });
    }

    public void startHotword() {
        initExecutor.submit(new Runnable() {
            @Override
            public void run() {
                recognitionManager.startHotword(null);
            }
        });
    }

    public void stopHotword() {
        initExecutor.submit(new Runnable() {
            @Override
            public void run() {
                recognitionManager.stopHotword();
            }
        });
    }

    /**
     * Returns true as soon as the task is queued, before the key and mode checks below run, so the
     * result doesn't show whether recognition started.
     */
    public boolean startRecognition(String module, final RecognizerParams params) {
        initExecutor.submit(new Runnable() {
            @Override
            public void run() {
                if (appKey == null) {
                    throw new RuntimeException("appkey should not be null!");
                }
                // With online off and offline on, for example, an ONLINE task makes the second
                // clause true and throws; with both on, no clause holds.
                if (!enableOnline && !enableOffline
                        || !enableOnline && params.taskType == RecognitionTaskType.ONLINE
                        || !enableOffline && (params.taskType == RecognitionTaskType.OFFLINE
                        || params.taskType == RecognitionTaskType.CONTACT)) {
                    throw new RuntimeException(
                            "enable online " + enableOnline + "enable offline " + enableOffline);
                }

                // These fields are written onto the caller's own params object for every task
                // type, OFFLINE included, whenever initialize enabled online.
                if (enableOnline) {
                    params.networkSpeed = SpeechConfig.getNetworkType(SpeechService.this);
                    Logger.debug(logTag, "network speed is " + params.networkSpeed);
                    params.appKey = appKey;
                    params.useOnline = true;
                }

                recognitionManager.startRecognition(params);
            }
        });

        return true;
    }

    public void cancelRecognition(String module) {
        initExecutor.submit(new Runnable() {
            @Override
            public void run() {
                recognitionManager.cancelRecognition();
            }
        });
    }

    /**
     * Calls stopRecognition, unlike cancelRecognition, which cancels.
     */
    public void stopRecognition(String module) {
        initExecutor.submit(new Runnable() {
            @Override
            public void run() {
                recognitionManager.stopRecognition();
            }
        });
    }

    /**
     * Order matters inside the task: readParams must run first, because it sets the work folder
     * and the enableOffline switch that loadHotword and the offline loading read.
     */
    public boolean initialize(final Bundle params) {
        initExecutor.submit(new Runnable() {
            @Override
            public void run() {
                readParams(params);
                loadHotword();
                trackerHelper.init(getApplicationContext());
                if (enableOffline) {
                    // Loaded only when offline is enabled, so setups that use only online never
                    // load this library.
                    System.loadLibrary("torsazo_recognizer");
                    loadOfflineModels();
                    boolean onlyLoadModel = params.getBoolean("params_key_only_load_model",
                            false);
                    // With params_key_only_load_model set, the general and contact recognizers are
                    // loaded as they are, without the needsRebuild check and grammar compilation
                    // that loadRecognizerData performs.
                    if (onlyLoadModel) {
                        com.torsazo.speech.offline.recognizer.OfflineModelManager.getInstance()
                                .loadGeneralRecognizer();
                        com.torsazo.speech.offline.recognizer.OfflineModelManager.getInstance()
                                .loadContactRecognizer();
                    } else {
                        loadRecognizerData(contactList, appList, voiceActionList, true);
                    }
                }
            }
        });

        return true;
    }

    /**
     * The list is stored and the grammar rebuilt only when offline is enabled, but the upload
     * through oneboxHelper is attempted in either case.
     */
    public void setAppList(final String[] apps) {
        initExecutor.submit(new Runnable() {
            @Override
            public void run() {
                if (enableOffline) {
                    appList = apps;
                    loadRecognizerData(contactList, appList, voiceActionList, true);
                }
                updateApps(apps);
            }
        });
    }

    public void setContactList(final String[] contact) {
        initExecutor.submit(new Runnable() {
            @Override
            public void run() {
                if (enableOffline) {
                    contactList = contact;
                    loadRecognizerData(contactList, appList, voiceActionList, true);
                }
                updateContacts(contact);
            }
        });
    }

    /**
     * Ignored entirely when offline is disabled; unlike the list setters, it uploads nothing.
     */
    public void setKeywords(final String groupName, final String[] keywords) {
        initExecutor.submit(new Runnable() {
            @Override
            public void run() {
                if (enableOffline) {
                    applyKeywords(groupName, keywords);
                }
            }
        });
    }

    /**
     * Only loads the named group; compilation for a group happens in setKeywords through
     * applyKeywords.
     */
    public void activateGroup(final String groupName) {
        initExecutor.submit(new Runnable() {
            @Override
            public void run() {
                if (enableOffline) {
                    com.torsazo.speech.offline.recognizer.OfflineModelManager.getInstance()
                            .loadMultiKeywordRecognizer(groupName);
                }
            }
        });
    }

    public void setPageContent(final String pageName, final String[] content) {
        initExecutor.submit(new Runnable() {
            @Override
            public void run() {
                if (enableOffline) {
                    applyPageContent(pageName, content);
                }
            }
        });
    }

    /**
     * In global mode no helper is created, so updateContacts and updateApps then do nothing. When
     * this is reached from readParams, which already runs on the executor, the helper is created
     * only after the current initialize task ends, and by then readParams has already handed its
     * contact and app lists to updateContacts and updateApps.
     */
    public void initOneboxHelper() {
        initExecutor.submit(new Runnable() {
            @Override
            public void run() {
                if (!SdkConfig.isGlobalMode()) {
                    oneboxHelper = new UserInfoUploader(SpeechService.this);
                }
            }
        });
    }

    /**
     * configPuller is created once, with the static appContext, and started again on every call.
     */
    public void pullConfig() {
        initExecutor.submit(new Runnable() {

            @Override
            public void run() {
                if (configPuller == null) {
                    configPuller = new ConnectionExperimentStarter(appContext);
                }
                configPuller.start();
            }
        });
    }

    public void startDnnVad() {
        initExecutor.submit(new Runnable() {
            @Override
            public void run() {
                // A failed extraction leaves the flag false, so a later call tries again.
                if (dnnVadEnabled) {
                    return;
                }
                loadDnnVad();
            }
        });
    }

    /**
     * Runs on the calling thread through the shared TTSPlayer, not through initExecutor.
     */
    public void speak(TTSRequest request, TtsListener listener) {
        TTSPlayer.getInstance(this).play(request, listener);
    }

    public void stopSynthesis() {
        TTSPlayer.getInstance(this).stop();
    }

    /**
     * Codes 0 to 7 map to localized resource strings, so 6 gives error_code_silence_too_long; any
     * other code, such as -1 or 8, returns the fixed English text instead.
     */
    public String getErrorMessage(int errorCode) {
        switch (errorCode) {
            case 0:
                return getString(ResourceIds.StringIds.error_code_system_error);
            case 1:
                return getString(ResourceIds.StringIds.error_code_network_error);
            case 2:
                return getString(ResourceIds.StringIds.error_code_no_network);
            case 3:
                return getString(ResourceIds.StringIds.error_code_device_error);
            case 4:
                return getString(ResourceIds.StringIds.error_code_no_speech);
            case 5:
                return getString(ResourceIds.StringIds.error_code_long_speech);
            case 6:
                return getString(ResourceIds.StringIds.error_code_silence_too_long);
            case 7:
                return getString(ResourceIds.StringIds.error_code_network_slow);
            default:
                return "no such error code";
        }
    }

    /**
     * The started flag changes only through these two methods; the service never sets it by
     * itself.
     */
    public void markStarted() {
        started = true;
    }

    public void markStopped() {
        started = false;
    }

    private void loadHotword() {
        if (!workFolder.endsWith(File.separator)) {
            workFolder += File.separatorChar;
        }
        // A missing or unsupported hotword library is only logged, and HotwordModelMgr is
        // initialized anyway.
        try {
            System.loadLibrary("hotword");
        } catch (Throwable t) {
            Logger.debug(logTag, "hotword lib load error or not supported");
        }
        HotwordModelMgr.getInstance()
                .initHotwordModel(getApplicationContext(), workFolder);
    }

    /**
     * For a work folder of /a/b, the model dir is /a/b/torsazo_recognizer.
     */
    private void loadOfflineModels() {
        if (!workFolder.endsWith(File.separator)) {
            workFolder += File.separatorChar;
        }
        Logger.debug(logTag, "the folder is " + workFolder + "torsazo_recognizer");
        com.torsazo.speech.offline.recognizer.OfflineModelManager.getInstance()
                .setModelDir(workFolder + "torsazo_recognizer");

        // Picks the model archive by SDK mode: all four home modes use model_home, and any other
        // mode uses the default model.
        try {
            int generalModel;
            if (SdkConfig.isGlobalMode()) {
                generalModel = R.raw.model_global;
            } else if (SdkConfig.isAutoMode()) {
                generalModel = R.raw.model_auto;
            } else if (SdkConfig.isHomeMode()) {
                generalModel = R.raw.model_home;
            } else if (SdkConfig.isHomeMode2()) {
                generalModel = R.raw.model_home;
            } else if (SdkConfig.isHomeMode3()) {
                generalModel = R.raw.model_home;
            } else if (SdkConfig.isHomeMode4()) {
                generalModel = R.raw.model_home;
            } else {
                generalModel = R.raw.model;
            }

            boolean extracted = ZipUtils.extractRawZip(this, generalModel, workFolder +
                    "torsazo_recognizer");
            // OfflineModelManager's cache is cleared only when extractRawZip reports that it
            // extracted files.
            if (extracted) {
                com.torsazo.speech.offline.recognizer.OfflineModelManager.getInstance()
                        .clearCache();
            }
        } catch (IOException e) {
            File resFile = new File(workFolder + "torsazo_recognizer");
            if (resFile.exists()) {
                resFile.delete();
            }
            Logger.error(logTag, "Can't extract offline model files!");
            throw new RuntimeException("Can't extract offline model files!");
        }

        try {
            // When init tts resources failed, it will throw an exception
            // we catch the exception here so that it won't prevent from using SDK
            System.loadLibrary("tts");
            OfflineSpeechSynthesizer.initResource(getFilesDir().getAbsolutePath());
        } catch (Throwable t) {
            Logger.debug(logTag, "TTS offline load error or not supported");
        }
    }

    public void setHotwordContent(final String modelType) {
        initExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    HotwordModelMgr.getInstance()
                            .setModelType(getApplicationContext(), modelType);
                    // argv0Name is set only after setModelType returns without throwing; on
                    // failure it keeps its old value, since the exception is only logged.
                    TorsazoHotwordDetector.argv0Name = modelType;
                } catch (Exception e) {
                    Logger.debug(logTag, "set hotword content fail", e);
                }
            }
        });
    }

    /**
     * Missing booleans read as false, so a Bundle without params_key_enable_online or
     * params_key_enable_offline disables that mode.
     */
    private void readParams(Bundle params) {
        appKey = params.getString("params_key_appkey");
        enableOnline = params.getBoolean("params_key_enable_online");
        enableOffline = params.getBoolean("params_key_enable_offline");
        String workfolderTemp = params.getString("params_key_work_folder");

        // An empty or missing folder keeps the current workFolder, which defaults to the external
        // storage root.
        if (!TextUtils.isEmpty(workfolderTemp)) {
            workFolder = workfolderTemp;
        }


        if (params.getBoolean("params_key_enable_user_info_upload", false)) {
            initOneboxHelper();
        }

        String[] contacts = params
                .getStringArray("params_key_contact_list");
        // Null or empty arrays are ignored, so they never clear a list that was set earlier.
        if (contacts != null && contacts.length > 0) {
            contactList = contacts;
            updateContacts(contactList);
        }

        String[] apps = params.getStringArray("params_key_app_list");
        if (apps != null && apps.length > 0) {
            appList = apps;
            updateApps(appList);
        }

        String[] actions = params.getStringArray("params_key_voiceaction_list");
        if (actions != null && actions.length > 0) {
            voiceActionList = actions;
        }

        SdkConfig.setAppKey(appKey);

        boolean enableDnnVad = params.getBoolean("params_key_enable_dnn_vad");
        if (enableDnnVad) {
            // Called directly rather than queued, so an extraction failure throws out of
            // readParams and stops the rest of initialize.
            loadDnnVad();
        }

        boolean enablePullConfig = params.getBoolean("params_key_enable_pull_config", false);

        if (enablePullConfig) {
            // Queued, so the pull runs after the current initialize task finishes.
            pullConfig();
        }

        LogTrackHelper.init(getApplicationContext());
        initTimeService();
    }

    private void updateContacts(String[] contacts) {
        // The field is read once into a local, so the null check and the call use the same
        // reference even if onDestroy clears the field in between.
        UserInfoUploader helper = oneboxHelper;
        if (helper != null) {
            helper.uploadContacts(contacts);
        }
    }

    private void updateApps(String[] apps) {
        UserInfoUploader helper = oneboxHelper;
        if (helper != null) {
            helper.uploadApps(apps);
        }
    }

    /**
     * buildGeneralLm reaches only needsRebuild; the compile and load steps below run the same
     * whatever its value.
     */
    private void loadRecognizerData(String[] contacts, String[] apps, String[] actions,
                                    boolean buildGeneralLm) {
        //log the memory usage
        Logger.debug(logTag, "getNativeHeapAllocatedSize "
                + Debug.getNativeHeapAllocatedSize() / 1024 / 1024 + " MB");

        Logger.info(logTag, "Contacts: " + Arrays.toString(contacts));
        Logger.info(logTag, "Apps: " + Arrays.toString(apps));
        Logger.info(logTag, "VoiceActions: " + Arrays.toString(actions));
        // The synonym keys take part in the rebuild check but are not passed to the grammar
        // compilers.
        String[] keys = SemanticSynonyms.PHONE_SYNONYMS.keySet().toArray(new String[0]);
        Logger.info(logTag, "System options: " + Arrays.toString(keys));

        if (com.torsazo.speech.offline.recognizer.OfflineModelManager.getInstance()
                .needsRebuild(contacts, apps, actions, keys, buildGeneralLm)) {
            // The cap applies after needsRebuild has seen the full list; 2500 contacts, for
            // example, compile as the first 2000, indices 0 to 1999.
            if (contacts != null && contacts.length > 2000) {
                contacts = Arrays.copyOfRange(contacts, 0, 2000);
            }

            // The && short-circuits: if the general grammar fails, the contact grammar is not
            // compiled, and the recognizers are loaded only when both compiles succeed.
            if (com.torsazo.speech.offline.recognizer.OfflineModelManager.getInstance()
                    .compileGeneralGrammar(contacts, apps, actions)
                    && com.torsazo.speech.offline.recognizer.OfflineModelManager.getInstance()
                    .compileContactsGrammar(contacts)) {
                com.torsazo.speech.offline.recognizer.OfflineModelManager.getInstance()
                        .loadGeneralRecognizer();
                com.torsazo.speech.offline.recognizer.OfflineModelManager.getInstance()
                        .loadContactRecognizer();
            }
        }
    }

    private void applyKeywords(String keyword, String[] content) {
        Logger.info(logTag, "Keywords: " + Arrays.toString(content));
        // Null or empty content returns without compiling anything, and the group is loaded only
        // after a successful compile.
        if (content == null || content.length == 0) {
            return;
        } else if (com.torsazo.speech.offline.recognizer.OfflineModelManager.getInstance()
                .compileMultiKeywordsGrammar(keyword, content)) {
            com.torsazo.speech.offline.recognizer.OfflineModelManager.getInstance()
                    .loadMultiKeywordRecognizer(keyword);
        }
    }

    private void applyPageContent(String scene, String[] content) {
        Logger.info(logTag, "PageSpecific: " + Arrays.toString(content));
        // As in applyKeywords, empty content compiles nothing, and the page recognizer is loaded
        // only after a successful compile.
        if (content == null || content.length == 0) {
            return;
        } else if (com.torsazo.speech.offline.recognizer.OfflineModelManager.getInstance()
                .compilePageSpecificGrammar(scene, content)) {
            com.torsazo.speech.offline.recognizer.OfflineModelManager.getInstance()
                    .loadPageRecognizer(scene);
        }
    }

    private void loadDnnVad() {
        // The library is loaded outside the try, so a load failure propagates as an Error rather
        // than as the RuntimeException below.
        System.loadLibrary("torsazo_vad");
        if (!workFolder.endsWith(File.separator)) {
            workFolder += File.separatorChar;
        }
        try {
            ZipUtils.extractRawZip(this, R.raw.vadconfig, workFolder +
                    "vadconfig");
            DnnVadStream.setModelDir(workFolder + "vadconfig");
            dnnVadEnabled = true;
        } catch (IOException e) {
            throw new RuntimeException("Can't extract dnn vad config files!");
        }
    }
}
