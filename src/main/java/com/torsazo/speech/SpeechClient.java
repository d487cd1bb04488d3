/*
 * Wraps a bound Android SpeechService behind a single shared client so callers can set up
 * recognition, hotword and TTS before the service exists. init fills a Bundle and binds. Until
 * onServiceConnected runs, setters stash their values in pendingParams, the callback field or the
 * pending maps, and action calls go through runOrQueue into pendingTasks. On connection
 * syncToService hands all stashed state to the service and sets the ready state, and only then do
 * the queued tasks run, in the order they were added. unInit unbinds, stops the service and
 * returns the state to uninited.
 */
package com.torsazo.speech;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.google.common.base.Preconditions;
import com.torsazo.speech.audio.AudioLevelListener;
import com.torsazo.speech.hotword.HotwordResetable;
import com.torsazo.speech.location.SpeechLocation;
import com.torsazo.speech.offline.lookup.ContactManager;
import com.torsazo.speech.offline.recognizer.OfflineModelManager;
import com.torsazo.speech.onebox.OneboxClient;
import com.torsazo.speech.onebox.QueryParam;
import com.torsazo.speech.online.recognizer.OnlineRecognizerFactory;
import com.torsazo.speech.session.VoiceSessionLogger;
import com.torsazo.speech.tts.TTSRequest;
import com.torsazo.speech.util.Logger;
import com.torsazo.speech.util.SdkConfig;
import com.torsazo.speech.util.SpeechConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SpeechClient {
  /**
   * Created lazily by getInstance; every caller shares this one client, its pending state and its
   * binding.
   */
  private static SpeechClient instance;

  private static final String TAG = "[SpeechSDK]"
      + SpeechClient.class.getSimpleName();

  /**
   * Set only by onServiceConnected and cleared on unbind or disconnect. Setters check it for null
   * to choose between calling the service now and stashing the value.
   */
  private SpeechService remoteService;

  /** The pendingParams is handed to the service once it is connected. */
  private final Bundle pendingParams = new Bundle();
  /**
   * Shared defaults for every recognition start, and the lock most setters take. Each start builds
   * its own RecognizerParams object from it, so field assignments on one object do not land on the
   * other.
   */
  private final RecognizerParams recognizerParams = new RecognizerParams();

  /**
   * syncToService replays each entry to setKeywords or setPageContent, then clears the map, so a
   * later reconnect does not send the entries twice.
   */
  private final Map<String, String[]> pendingWordLists = new HashMap<>();
  private final Map<String, String[]> pendingGrammarLists = new HashMap<>();
  /**
   * Group texts that syncToService passes to activateGroup one by one and then clears.
   */
  private final ArrayList<String> pendingTexts = new ArrayList<>();

  /**
   * A concurrent queue because startTts and stopTts reach runOrQueue without holding the monitor,
   * while draining and clearing happen under the SpeechClient monitor.
   */
  private final Queue<Runnable> pendingTasks = new ConcurrentLinkedQueue<>();

  /**
   * Holds at most one hotword callback while disconnected. A second addCallback before connection
   * replaces the first, and syncToService registers whichever is left.
   */
  private volatile HotwordResetable callback = null;

  // 0: uninited, 1: initing, 2: inited, 3: ready, -1: failed
  private volatile int state = 0;
  /**
   * Tells onServiceDisconnected whether the loss follows unInit, which drops queued work, or was
   * unexpected, which binds again. bindSpeechService clears it and unbindSpeechService sets it.
   */
  private boolean stopRequested = false;
  private Context context;

  private SpeechClient() {
  }

  /**
   * Synchronized so two threads calling it first cannot each create a client.
   */
  public static synchronized SpeechClient getInstance() {
    if (null == instance) {
      instance = new SpeechClient();
    }
    return instance;
  }

  public void setRecognizerListener(String sessionId, final RecognizerListener listener) {
    synchronized (recognizerParams) {
      // The listener is stored in recognizerListener, which every start task needs non-null.
      // Passing null clears it but keeps the previous audio level wrapper.
      recognizerParams.recognizerListener = listener;
      if (null == listener) {
        return;
      }
      // Adapts the float audio level callback to the listener's double onVolumeChanged. A new
      // wrapper is made for each listener, so each start copy carries the wrapper of the listener
      // set at that time.
      recognizerParams.audioLevelListener = new AudioLevelListener() {
        @Override
        public void onAudioLevel(float audioLevel) {
          listener.onVolumeChanged(audioLevel);
        }
      };
    }
  }

  /**
   * Only the device id is used. It goes both to the params copied into each start and to
   * SdkConfig.
   */
  public void setSessionId(String sessionId, String deviceId) {
    synchronized (recognizerParams) {
      recognizerParams.deviceId = deviceId;
      SdkConfig.setDeviceId(deviceId);
    }
  }

  public void setHotwordFile(String hotwordFileName) {
    synchronized (recognizerParams) {
      recognizerParams.modelName = hotwordFileName;
    }
  }

  /**
   * SdkConfig receives the VAD type, bos and eos on every call, whatever the connection state.
   * Only DNNBasedVad also reaches the service: it is started at once when connected, or flagged in
   * pendingParams for initialize.
   */
  public void setVad(
      String sessionId,
      VadType vadType,
      int bos,
      int eos) {
    synchronized (recognizerParams) {
      SdkConfig.setVadType(vadType);
      SdkConfig.setVadBos(bos);
      SdkConfig.setVadEos(eos);
      if (vadType == VadType.DNNBasedVad) {
        if (null != remoteService) {
          remoteService.startDnnVad();
        } else {
          pendingParams.putBoolean(
              "params_key_enable_dnn_vad",
              true);
        }
      }
    }
  }

  public void setLocation(
      String sessionId,
      SpeechLocation location) {
    synchronized (recognizerParams) {
      recognizerParams.location = location;
      // A null location is stored in the params but leaves the CSV string already in SdkConfig
      // unchanged.
      if (null != location) {
        SdkConfig.setLocation(location.toCsvString());
      }
    }
  }

  public void setUserInfo(String sessionId, String userInfo) {
    SdkConfig.setUserInfo(userInfo);
  }

  /**
   * Calls the service directly when connected, and otherwise records a flag in pendingParams that
   * reaches the service through initialize at the next connection.
   */
  public void enableUserInfoUpload() {
    synchronized (pendingParams) {
      if (null != remoteService) {
        remoteService.initOneboxHelper();
      } else {
        pendingParams.putBoolean(
            "params_key_enable_user_info_upload",
            true);
      }
    }
  }

  /**
   * Headers accumulate in the shared map, where a repeated key overwrites its value. queryOnebox
   * passes the same map with its search.
   */
  public void addExtraHeader(String key, String val) {
    Logger.debug(TAG, "addExtraHeader key = " + key + ", val = " + val);
    synchronized (recognizerParams) {
      recognizerParams.extraParams.put(key, val);
    }

  }

  public void setAppList(String[] appList) {
    synchronized (pendingParams) {
      if (null != remoteService) {
        remoteService.setAppList(appList);
      } else {
        // A second call before connection replaces the array under the same key, so only the last
        // list reaches initialize.
        pendingParams.putStringArray(
          "params_key_app_list",
          appList);
      }
    }
  }

  public void setContactList(String[] contactList) {
    synchronized (pendingParams) {
      if (null != remoteService) {
        remoteService.setContactList(contactList);
      } else {
        // As with the app list, only the last array stashed before connection is handed over.
        pendingParams.putStringArray(
          "params_key_contact_list",
          contactList);
      }
    }
  }

  /**
   * 如果不需要语音功能时，可以调用此接口销毁SDK
   */
  public void unInit() {
    Logger.debug(TAG, "unInit");
    // Does nothing unless the state is inited or ready, so a call while binding is still in flight
    // leaves that bind to complete.
    unbindSpeechService();
  }

  /**
   * 设定Hotword识别内容
   */
  public synchronized void setHotwordContent(final String xmlContent) {
    Logger.info(TAG, "setHotwordContent()");
    // Runs at once when ready and is queued otherwise. The null check covers a service lost after
    // the ready state was reached.
    runOrQueue(new Runnable() {
      @Override
      public void run() {
        Logger.debug(TAG, "run setHotwordContent()");
        if (null != remoteService) {
          remoteService.setHotwordContent(xmlContent);
        } else {
          Logger.e(TAG, "RemoteService is null");
        }
      }
    });
  }

  public synchronized void addCallback(HotwordResetable callback) {
    if (null != remoteService) {
      remoteService.registerListener(callback);
    } else {
      // Kept for syncToService, which registers it once the service is bound.
      this.callback = callback;
    }
  }

  public synchronized void removeCallback(HotwordResetable callback) {
    if (null != remoteService) {
      remoteService.unregisterListener(callback);
    } else {
      // While disconnected, checkState throws IllegalStateException unless the same instance given
      // to addCallback is removed; this includes a removal when none was added.
      Preconditions.checkState(this.callback == callback,
          "The callback to remove is not the one registered before");
      this.callback = null;
    }
  }

  public synchronized void startHotword() {
    Logger.info(TAG, "startHotword()");
    runOrQueue(new Runnable() {
      @Override
      public void run() {
        Logger.debug(TAG, "run startHotword()");
        if (null != remoteService) {
          remoteService.startHotword();
        } else {
          Logger.e(TAG, "RemoteService is null");
        }
      }
    });
  }

  /* hotword */
  public synchronized void stopHotword() {
    Logger.info(TAG, "stopHotword()");
    runOrQueue(new Runnable() {
      @Override
      public void run() {
        Logger.debug(TAG, "run stopHotword()");
        if (null != remoteService) {
          remoteService.stopHotword();
        } else {
          Logger.e(TAG, "RemoteService is null");
        }
      }
    });
  }

  public synchronized void stopRecognizer(final String sessionId) {
    Logger.info(TAG, "stopRecognizer()");
    // The session id is captured now and passed unchanged when the task runs, which may be after
    // connection.
    runOrQueue(new Runnable() {
      @Override
      public void run() {
        Logger.debug(TAG, "run stopRecognizer()");
        if (null != remoteService) {
          remoteService.stopRecognition(sessionId);
        } else {
          Logger.e(TAG, "RemoteService is null");
        }
      }
    });
  }

  public synchronized void cancelRecognizer(final String sessionId) {
    Logger.info(TAG, "cancelReconizer()");
    runOrQueue(new Runnable() {
      @Override
      public void run() {
        Logger.debug(TAG, "run cancelReconizer()");
        if (null != remoteService) {
          remoteService.cancelRecognition(sessionId);
        } else {
          Logger.e(TAG, "RemoteService is null");
        }
      }
    });
  }

  public synchronized void startRecordRecognizer(final String sessionId) {
    synchronized (recognizerParams) {
      // The copy is made under the lock and then queued. The listener check runs with the task, so
      // a missing listener throws on the caller's thread when ready, or inside onServiceConnected
      // when queued.
      final RecognizerParams curParams = new RecognizerParams(recognizerParams);
      curParams.inputType = RecognizerParams.InputType.Record;
      startAsrRecognizer(sessionId, curParams);
    }
  }

  private void startAsrRecognizer(final String sessionId,
      final RecognizerParams params) {
    Logger.info(TAG, "startAsrRecognizer");
    runOrQueue(new Runnable() {
      @Override
      public void run() {
        Logger.debug(TAG, "run startAsrRecognizer");
        /* throw exception */
        synchronized (recognizerParams) {
          if (params.recognizerListener == null) {
            throw new RuntimeException("start Recognizer without a listener");
          }
          // These assignments replace whatever type, task or audio queue the copy took from the
          // shared params, fixing an online ASR start.
          params.recognizerType = OnlineRecognizerFactory.RecognizerType.ASR;
          params.taskType = RecognitionTaskType.ONLINE;
          params.audioQueue = null;
          remoteService.startRecognition(sessionId, params);
        }
      }
    });
  }

  public synchronized void startRecordVoiceInput(final String sessionId) {
    synchronized (recognizerParams) {
      final RecognizerParams curParams = new RecognizerParams(recognizerParams);
      curParams.inputType = RecognizerParams.InputType.Record;
      startVoiceInput(sessionId, curParams);
    }
  }

  private void startVoiceInput(final String sessionId,
      final RecognizerParams params) {
    Logger.info(TAG, "startVoiceInput");
    runOrQueue(new Runnable() {
      @Override
      public void run() {
        Logger.debug(TAG, "run startVoiceInput");
        if (params.recognizerListener == null) {
          throw new RuntimeException("start Recognizer without a listener");
        }
        // Same steps as the ASR start, but with the voice input recognizer type and without
        // holding the shared lock.
        params.recognizerType = OnlineRecognizerFactory.RecognizerType.VOICE_INPUT;
        params.taskType = RecognitionTaskType.ONLINE;
        params.audioQueue = null;
        remoteService.startRecognition(sessionId, params);
      }
    });
  }

  /** onebox识别 */
  public synchronized void startOnebox(String sessionId) {
    // A null key leaves sceneId null on the copy.
    startOneboxWithKey(sessionId, null);
  }


  /**
   * onebox识别
   */
  public synchronized void startOneboxWithKey(final String sessionId, final String key) {
    synchronized (recognizerParams) {
      final RecognizerParams curParams = new RecognizerParams(recognizerParams);
      // The caller's key travels as sceneId for the onebox start.
      curParams.sceneId = key;
      curParams.inputType = RecognizerParams.InputType.Record;
      startOneboxRecognizer(sessionId, curParams);
    }
  }

  private void startOneboxRecognizer(final String sessionId,
      final RecognizerParams params) {
    Logger.info(TAG, "startOneboxRecognizer");
    runOrQueue(new Runnable() {
      @Override
      public void run() {
        Logger.info(TAG, "run startOneboxRecognizer");
        if (params.recognizerListener == null) {
          throw new RuntimeException("start Recognizer without a listener");
        }
        params.recognizerType = OnlineRecognizerFactory.RecognizerType.ONEBOX;
        params.taskType = RecognitionTaskType.ONLINE;
        params.audioQueue = null;

        remoteService.startRecognition(sessionId, params);
      }
    });
  }

  /** 开启mix识别，使用默认识别器 */
  public synchronized void startMix(final String sessionId) {
    // With both names null, sceneId stays null and traceId falls back to the general recognizer
    // name.
    startMixWithKey(sessionId, null, null);
  }

  /**
   * 开启mix识别
   *
   * @param recognizerName 为空时使用默认识别器
   */
  public synchronized void startMixWithKey(final String sessionId, final String recognizerName,
      final String grammarName) {
    synchronized (recognizerParams) {
      final RecognizerParams curParams = new RecognizerParams(recognizerParams);
      curParams.inputType = RecognizerParams.InputType.Record;
      curParams.sceneId = grammarName;
      startMixRecognizer(sessionId, recognizerName, curParams);
    }
  }

  private void startMixRecognizer(final String sessionId,
      final String recognizerName, final RecognizerParams params) {
    Logger.info(TAG, "startMixRecognizer");
    runOrQueue(new Runnable() {
      @Override
      public void run() {
        if (params.recognizerListener == null) {
          throw new RuntimeException("start Recognizer without a listener");
        }
        // Mix reuses the onebox recognizer type, but marks the task MIX, forces offline handling
        // and turns off the cache. Example: startMixWithKey(id, null, "menu") gives sceneId "menu"
        // and traceId from getGeneralRecognizerName.
        params.recognizerType = OnlineRecognizerFactory.RecognizerType.ONEBOX;
        params.taskType = RecognitionTaskType.MIX;
        params.audioQueue = null;
        params.forceOffline = true;
        params.useCache = false;
        // 传入的识别器名字为空时，使用默认的通用识别器
        params.traceId = (recognizerName == null) ? OfflineModelManager
            .getInstance().getGeneralRecognizerName() : recognizerName;
        remoteService.startRecognition(sessionId, params);
      }
    });
  }

  public synchronized void startContact(final String sessionId) {
    synchronized (recognizerParams) {
      final RecognizerParams curParams = new RecognizerParams(recognizerParams);
      curParams.inputType = RecognizerParams.InputType.Record;
      // No recognizer name can be passed from here, so traceId always comes from
      // getContactRecognizerName.
      startContactRecognizer(sessionId, null, curParams);
    }
  }

  private void startContactRecognizer(final String sessionId,
      final String recognizerName,
      final RecognizerParams params) {
    Logger.info(TAG, "startContactRecognizer");
    runOrQueue(new Runnable() {
      @Override
      public void run() {
        Logger.debug(TAG, "run startContactRecognizer");
        /* throw exception */
        synchronized (recognizerParams) {
          if (params.recognizerListener == null) {
            throw new RuntimeException("start Recognizer without a listener");
          }
          // recognizerType is cleared on the copy; the CONTACT task type, forceOffline and the
          // disabled cache describe this start instead.
          params.recognizerType = null;
          params.taskType = RecognitionTaskType.CONTACT;
          params.audioQueue = null;
          params.traceId = (recognizerName == null) ? OfflineModelManager
              .getInstance().getContactRecognizerName() : recognizerName;
          params.forceOffline = true;
          params.useCache = false;
          remoteService.startRecognition(sessionId, params);
        }
      }
    });
  }

  /**
   * 初始化方法
   * 
   * @param context 上下文对象
   * @param appKey appKey
   * @param isOnline 是否使用online 服务
   * @param isOffline 是否使用offline服务
   */
  public void init(Context context, String appKey, boolean isOnline, boolean isOffline) {
    synchronized (pendingParams) {
      // Stored before binding, so initialize receives these together with anything the setters
      // stashed earlier.
      pendingParams.putString("params_key_appkey", appKey);
      pendingParams.putBoolean("params_key_enable_online", isOnline);
      pendingParams.putBoolean("params_key_enable_offline", isOffline);
    }
    // Set before binding because bindSpeechService and setState need it to build intents and send
    // broadcasts.
    this.context = context;
    // A second init while the state is not uninited skips the bind, so its new values wait in
    // pendingParams until a later connection.
    bindSpeechService();
    VoiceSessionLogger.initialize(context);
    // The contact index that the mix path and the app read; its names go to the recognizer.
    ContactManager.init(context);
    ContactManager.getInstance().scan(true, null);
  }

  /**
   * 启动Tts
   * 
   * @param request tts播报配置
   * @param listener 播报回调
   */
  public void startTts(final TTSRequest request, final TtsListener listener) {
    // Not synchronized, but still routed through runOrQueue, so before the ready state the request
    // and listener wait in the queue.
    runOrQueue(new Runnable() {
      @Override
      public void run() {
        Logger.debug(TAG, "run startTTS");
        if (null != remoteService) {
          remoteService.speak(request, listener);
        } else {
          Logger.e(TAG, "RemoteService is null");
        }
      }
    });
  }

  /**
   * 强制停止tts播报
   */
  public void stopTts() {
    runOrQueue(new Runnable() {
      @Override
      public void run() {
        Logger.debug(TAG, "run stopTTS");
        if (null != remoteService) {
          remoteService.stopSynthesis();
        } else {
          Logger.e(TAG, "RemoteService is null");
        }
      }
    });
  }

  /**
   * 自定义调用Onebox Service
   * 
   * @param keyword 请求的关键词
   * @param location 位置信息
   */
  public void queryOnebox(String keyword, String location,
      TaskCallback callback) {
    QueryParam queryParam = new QueryParam();
    queryParam.keyword = keyword;
    queryParam.queryType = "text";
    queryParam.versionCode = SdkConfig.getVersionCode();
    synchronized (recognizerParams) {
      // Sent through a new OneboxClient without the service or the queue, so it does not depend on
      // the connection state. The lock keeps extraParams from changing while it is handed over.
      new OneboxClient().searchQa(queryParam, SdkConfig.getUserId(), location,
          callback, recognizerParams.extraParams);
    }
  }

  /**
   * 清空服务器端当前用户的多轮会话状态
   */
  public void queryOneboxDefault() {
    // The empty callback discards the outcome, so callers cannot learn whether the reset
    // succeeded.
    new OneboxClient().resetDialogue(SdkConfig.getAppKey(), new TaskCallback() {

      @Override
      public void onTaskError(int ReasonCode) {
      }

      @Override
      public void onTaskResult(String result) {
      }

      @Override
      public void onTaskStarted() {
      }
    });
  }

  /** Actually excute to bind the service here. */
  private void bindSpeechService() {
    Logger.debug(TAG, "doBindSpeechService");
    // Only an uninited client binds. States 1 to 3 return at once, and so does -1, so a failed
    // client cannot bind again through init.
    if (state == 0) {
      setState(1);
      Intent service = new Intent(context, SpeechService.class);
      boolean bindRet = context.bindService(service, connection,
          Context.BIND_AUTO_CREATE);
      // When bindService returns false, the state becomes -1 and setState throws, so stopRequested
      // below is not reset on that call.
      if (!bindRet) {
        setState(-1);
      }
      stopRequested = false;
    }
  }

  private void unbindSpeechService() {
    if (state > 1) {
      Logger.debug(TAG, "doUnbindSpeechServie");
      // Unbinds, stops the service and clears remoteService here rather than waiting for
      // onServiceDisconnected, so calls after unInit take the stash and queue paths at once.
      context.unbindService(connection);
      Intent service = new Intent(context, SpeechService.class);
      context.stopService(service);
      remoteService = null;
      setState(0);
      // A disconnect arriving after this clears queued tasks instead of binding again.
      stopRequested = true;
    }
  }

  private ServiceConnection connection = new ServiceConnection() {
    @Override
    public void onServiceDisconnected(ComponentName name) {
      Logger.debug(TAG, "onServiceDisconnected ComponentName: " + name);
      // Cleared first so setters that check remoteService stash their values instead of calling
      // the lost service.
      remoteService = null;
      if (stopRequested) {
        synchronized (SpeechClient.this) {
          pendingTasks.clear();
        }
        setState(0);
      } else {
        // The service went away unexpectedly, bind it again.
        Intent service = new Intent(context, SpeechService.class);
        // Uses the same connection, so the next onServiceConnected repeats syncToService with the
        // pendingParams bundle, which nothing in this class empties.
        context.bindService(service, connection, Context.BIND_AUTO_CREATE);
      }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      Logger.debug(TAG, "onServiceConnected ComponentName: " + name);
      // The cast succeeds only for the SpeechBinder that SpeechService returns; any other binder
      // type throws ClassCastException.
      SpeechService.SpeechBinder localBinder = (SpeechService.SpeechBinder) service;
      remoteService = (SpeechService) localBinder.getService();
      setState(2);
      syncToService();
      // Drains only after syncToService reaches the ready state. It holds the monitor, so
      // synchronized public methods wait until the queue is empty.
      if (3 == state) {
        synchronized (SpeechClient.this) {
          while (!pendingTasks.isEmpty()) {
            pendingTasks.poll().run();
          }
        }
      }
    }
  };

  // Hands everything collected before the connection over to the service.
  private void syncToService() {
    if (null != remoteService) {
      synchronized (pendingParams) {
        // initialize runs first, before the callback and the lists are sent.
        remoteService.initialize(pendingParams);
      }
      synchronized (SpeechClient.this) {
        if (null != callback) {
          remoteService.registerListener(callback);
        }
      }
      synchronized (pendingWordLists) {
        for (Map.Entry<String, String[]> entry : pendingWordLists.entrySet()) {
          remoteService.setKeywords(entry.getKey(), entry.getValue());
        }
        pendingWordLists.clear();
      }
      synchronized (pendingTexts) {
        for (String text : pendingTexts) {
          remoteService.activateGroup(text);
        }
        pendingTexts.clear();
      }
      synchronized (pendingGrammarLists) {
        for (Map.Entry<String, String[]> entry : pendingGrammarLists
            .entrySet()) {
          remoteService.setPageContent(entry.getKey(), entry.getValue());
        }
        pendingGrammarLists.clear();
      }

      // Ready is set only after every pending item has been handed over; from then on runOrQueue
      // runs tasks directly.
      setState(3);
    } else {
      // Without a service the sync fails, and setState(-1) throws after broadcasting.
      setState(-1);
    }
  }

  /**
   * Broadcasts each new state, with the extra set to 0, 1, 2, 3 or -1, once a context exists;
   * before init, state changes are not broadcast.
   */
  private void setState(int value) {
    state = value;
    if (null != context) {
      Logger.debug(TAG, "send broadcast :"
              + "com.torsazo.streaming.speechclient.action.STATE_CHANGED"
              + " ,extras:" + state);

      Intent intent = new Intent(
          "com.torsazo.streaming.speechclient.action.STATE_CHANGED");
      intent.putExtra("com.torsazo.streaming.speechclient.extra.STATE", state);

      context.sendBroadcast(intent);
    }
    // The throw comes after the broadcast, so receivers see -1 even though the caller gets an
    // exception.
    if (state == -1) {
      throw new RuntimeException("Init speech failed");
    }
  }

  /**
   * 返回配置项字符串
   */
  public String getConfigString(int configKey) {
    // Returns null until connected, and again after unInit or a lost connection.
    if (null != remoteService) {
      return remoteService.getErrorMessage(configKey);
    }
    return null;
  }

  public synchronized void pause() {
    // Goes through runOrQueue like the other actions, so before the ready state it waits in the
    // queue.
    this.runOrQueue(new Runnable() {
      @Override
      public void run() {
        if (null != remoteService) {
          remoteService.markStarted();
        } else {
          Logger.e(TAG, "RemoteService is null");
        }
      }
    });
  }

  public synchronized void resume() {
    this.runOrQueue(new Runnable() {
      @Override
      public void run() {
        Logger.debug(TAG, "run resume");
        if (null != remoteService) {
          remoteService.markStopped();
        } else {
          Logger.e(TAG, "RemoteService is null");
        }
      }
    });
  }

  /**
   * State 3 runs the task on the calling thread, -1 throws, and 0, 1 and 2 queue it. Example:
   * startHotword during binding (state 1) is queued and runs inside onServiceConnected once
   * syncToService sets 3. A task queued after unInit waits for the next init's connection, unless
   * a disconnect with stopRequested set clears it.
   */
  private void runOrQueue(Runnable task) {
    if (3 == state) {
      task.run();
    } else if (-1 == state) {
      throw new RuntimeException("Speech Client state is failed");
    } else {
      pendingTasks.add(task);
    }
  }

  /**
   * 设置服务地址
   */
  public void setServer(String serverUrl) {
    // Written straight to SdkConfig without touching the service or the queue, like the service
    // host and record mode setters below.
    SdkConfig.setServer(serverUrl);
  }

  /**
   * Points the online TTS, time, model update and user info hosts at another scheme, host and port.
   */
  public void setServiceHost(String hostUrl) {
    SpeechConfig.setOverrideServiceHost(hostUrl);
  }
  
  /**
   * 设置录音模式。
   */
  public void setRecordMode(int mode) {
    SdkConfig.setRecordMode(mode);
  }

}
