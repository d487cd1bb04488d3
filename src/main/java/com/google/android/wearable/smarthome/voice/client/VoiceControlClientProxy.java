package com.google.android.wearable.smarthome.voice.client;

import com.google.android.wearable.smarthome.voice.contract.TargetVoiceControlApi;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

/**
 * Create a proxy for the actual implementation so that the Java runtime can check whether the
 * methods used by the developers is connected to smart home service and whether the underlying
 * implementation supports it based on its API level.
 */
public class VoiceControlClientProxy implements InvocationHandler {
  private static final List<String> METHOD_ALWAYS_AVAILABLE =
      Arrays.asList("connect", "disconnect", "isConnected");
  private final SmartHomeVoiceControlClient voiceControlClient;

  public VoiceControlClientProxy(SmartHomeVoiceControlClient voiceControlClient) {
    this.voiceControlClient = voiceControlClient;
  }

  @Override
  public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
    // These three skip the checks because they must work before a connection exists.
    if (!METHOD_ALWAYS_AVAILABLE.contains(method.getName())) {
      if (!voiceControlClient.isConnected()) {
        throw new IllegalStateException("Client not connected.");
      }
      // A method without the annotation skips the level check. An annotated value above the
      // service level is rejected, e.g. 1 against level 0.
      TargetVoiceControlApi targetApi = method.getAnnotation(TargetVoiceControlApi.class);
      if (targetApi != null
          && targetApi.value() > voiceControlClient.getServiceApiLevel()) {
        throw new IllegalStateException("Function not supported in the current API level.");
      }
    }
    // Callers get the declared exception (RemoteException, Get*Exception), not its reflective wrapper.
    try {
      return method.invoke(voiceControlClient, args);
    } catch (InvocationTargetException e) {
      throw e.getCause();
    }
  }
}
