/*
 * Defines a Binder interface through which another process can list smart-home devices and
 * scenarios, read a device's state, control devices by text or by an action code, trigger
 * scenarios and query a protocol version. Callers get an implementation from Stub.asInterface. It
 * returns the service object directly when it lives in the same process, and otherwise wraps the
 * IBinder in Proxy. Proxy writes the interface token and the arguments into a Parcel, sends it
 * under a transaction code, and reads the result from the reply. Stub.dispatchTransaction reads
 * the same arguments in the same order, calls the abstract method, and writes a no-exception
 * marker followed by the result.
 */
package com.google.android.wearable.smarthome.voice.contract;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.aidl.BaseProxy;
import com.google.android.aidl.BaseStub;
import com.google.android.aidl.Codecs;

public interface ISmartHomeVoiceCommandService extends IInterface {
  public GetDeviceListResponse getDeviceList() throws RemoteException;

  public int controlDeviceByText(String text) throws RemoteException;

  public GetScenarioListResponse getScenarioList() throws RemoteException;

  public GetDeviceStateResponse getDeviceState(String deviceUid) throws RemoteException;

  public int getProtocolVersion() throws RemoteException;

  public int triggerActionOnDevice(String deviceUid, int action, Bundle data) throws RemoteException;

  public int triggerScenario(String scenarioUid) throws RemoteException;

  public static abstract class Stub extends BaseStub implements ISmartHomeVoiceCommandService {
    /**
     * Serves both as the token written at the start of every request and as the key for the
     * local-interface lookup in asInterface, so the two ends must use the identical string.
     */
    private static final String DESCRIPTOR = "com.google.android.wearable.smarthome.voice.contract.ISmartHomeVoiceCommandService";

    /**
     * Codes 1 to 7 pick the method on the receiving side; both ends must use the same numbers, or
     * a call reaches the wrong method or is not handled.
     */
    static final int TRANSACTION_getDeviceList = 1;
    static final int TRANSACTION_controlDeviceByText = 2;
    static final int TRANSACTION_getScenarioList = 3;
    static final int TRANSACTION_getDeviceState = 4;
    static final int TRANSACTION_getProtocolVersion = 5;
    static final int TRANSACTION_triggerActionOnDevice = 6;
    static final int TRANSACTION_triggerScenario = 7;

    public Stub() {
      super(DESCRIPTOR);
    }

    /**
     * A null binder gives null. A same-process object is returned as is, so its calls skip
     * parceling entirely. Any other binder is wrapped in a new Proxy.
     */
    public static ISmartHomeVoiceCommandService asInterface(IBinder obj) {
      if (obj == null) {
        return null;
      }
      IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (iin instanceof ISmartHomeVoiceCommandService) {
        return (ISmartHomeVoiceCommandService) iin;
      }
      return new Proxy(obj);
    }

    @Override
    protected boolean dispatchTransaction(
        int i, Parcel data, Parcel reply, int flags) throws RemoteException {
      // An unrecognized code matches no case and falls through to return false, reporting the
      // transaction as not handled.
      switch (i) {
        case TRANSACTION_getDeviceList: {
          GetDeviceListResponse result = getDeviceList();
          // The no-exception marker goes before the result so the reply has the layout the proxy
          // reads: status header first, then the value.
          reply.writeNoException();
          Codecs.writeParcelableAsReturnValue(reply, result);
          return true;
        }
        case TRANSACTION_controlDeviceByText: {
          String _arg0 = data.readString();
          int result = controlDeviceByText(_arg0);
          reply.writeNoException();
          reply.writeInt(result);
          return true;
        }
        case TRANSACTION_getScenarioList: {
          GetScenarioListResponse result = getScenarioList();
          reply.writeNoException();
          Codecs.writeParcelableAsReturnValue(reply, result);
          return true;
        }
        case TRANSACTION_getDeviceState: {
          String _arg0 = data.readString();
          GetDeviceStateResponse result = getDeviceState(_arg0);
          reply.writeNoException();
          Codecs.writeParcelableAsReturnValue(reply, result);
          return true;
        }
        case TRANSACTION_getProtocolVersion: {
          int result = getProtocolVersion();
          reply.writeNoException();
          reply.writeInt(result);
          return true;
        }
        case TRANSACTION_triggerActionOnDevice: {
          String _arg0 = data.readString();
          int _arg1 = data.readInt();
          // The read order of string, int, then Bundle must match the writes in
          // Proxy.triggerActionOnDevice.
          Bundle _arg2 = Codecs.createParcelable(data, Bundle.CREATOR);
          int result = triggerActionOnDevice(_arg0, _arg1, _arg2);
          reply.writeNoException();
          reply.writeInt(result);
          return true;
        }
        case TRANSACTION_triggerScenario: {
          String _arg0 = data.readString();
          int result = triggerScenario(_arg0);
          reply.writeNoException();
          reply.writeInt(result);
          return true;
        }
      }
      return false;
    }

    public static class Proxy extends BaseProxy implements ISmartHomeVoiceCommandService {
      Proxy(IBinder obj) {
        super(obj, DESCRIPTOR);
      }

      @Override
      public GetDeviceListResponse getDeviceList() throws RemoteException {
        // Each proxy method follows the same pattern: token, arguments, transaction, result read,
        // then the reply is recycled only after the result has been taken out.
        Parcel data = obtainAndWriteInterfaceToken();

        Parcel reply = transactAndReadException(TRANSACTION_getDeviceList, data);

        GetDeviceListResponse result = Codecs.createParcelable(
            reply, GetDeviceListResponse.CREATOR);

        reply.recycle();
        return result;
      }

      @Override
      public int controlDeviceByText(String text) throws RemoteException {
        Parcel data = obtainAndWriteInterfaceToken();
        data.writeString(text);

        Parcel reply = transactAndReadException(TRANSACTION_controlDeviceByText, data);

        int result = reply.readInt();

        reply.recycle();
        return result;
      }

      @Override
      public GetScenarioListResponse getScenarioList() throws RemoteException {
        Parcel data = obtainAndWriteInterfaceToken();

        Parcel reply = transactAndReadException(TRANSACTION_getScenarioList, data);

        GetScenarioListResponse result = Codecs.createParcelable(
            reply, GetScenarioListResponse.CREATOR);

        reply.recycle();
        return result;
      }

      @Override
      public GetDeviceStateResponse getDeviceState(String deviceUid) throws RemoteException {
        Parcel data = obtainAndWriteInterfaceToken();
        data.writeString(deviceUid);

        Parcel reply = transactAndReadException(TRANSACTION_getDeviceState, data);

        GetDeviceStateResponse result = Codecs.createParcelable(
            reply, GetDeviceStateResponse.CREATOR);

        reply.recycle();
        return result;
      }

      @Override
      public int getProtocolVersion() throws RemoteException {
        Parcel data = obtainAndWriteInterfaceToken();

        Parcel reply = transactAndReadException(TRANSACTION_getProtocolVersion, data);

        int result = reply.readInt();

        reply.recycle();
        return result;
      }

      @Override
      public int triggerActionOnDevice(
          String deviceUid, int action, Bundle data) throws RemoteException {
        // The parcel is named _data because the method parameter already uses the name data.
        Parcel _data = obtainAndWriteInterfaceToken();

        _data.writeString(deviceUid);
        _data.writeInt(action);
        Codecs.writeParcelable(_data, data);

        Parcel reply = transactAndReadException(TRANSACTION_triggerActionOnDevice, _data);

        int result = reply.readInt();

        reply.recycle();
        return result;
      }

      @Override
      public int triggerScenario(String scenarioUid) throws RemoteException {
        Parcel _data = obtainAndWriteInterfaceToken();

        _data.writeString(scenarioUid);

        Parcel reply = transactAndReadException(TRANSACTION_triggerScenario, _data);

        int result = reply.readInt();

        reply.recycle();
        return result;
      }
    }
  }
}
