/*
 * Receives push message strings from the service and queues each on a Handler, wrapped in a
 * PushMessage, so they are handled on the handler's thread.
 */
package com.torsazo.android.push.internal;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.torsazo.util.Logger;

public class PushServiceListener extends IPushListener.Stub {

    private Handler handler;

    // Push messages reach the handler as PushMessage objects.
    public PushServiceListener(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onPushMessage(String msg) throws RemoteException {
        Logger.log("PushServiceListener", "onPushMessage: " + msg);
        // obtainMessage sets this handler as the target, which sendToTarget needs in order to
        // queue the message.
        Message message = handler.obtainMessage();
        message.obj = new PushMessage(msg);
        message.sendToTarget();
    }

    class PushMessage {
        String content;

        PushMessage(String content) {
            this.content = content;
        }
    }
}
