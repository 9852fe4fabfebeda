/*
 * A started-only Android service that holds one socket.io client and listens for the "paymsgevent"
 * event. It decrypts each payload with AES and rebroadcasts the text inside the app. onCreate
 * attaches the listener, onStart opens the connection, and onDestroy undoes both.
 */
package com.peltevo.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import cn.bc.utils.AES;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;

public class MLSocketService extends Service {

    private Socket mSocket;

    {
        try {
            // The server address comes from the "nmagent.socket" system property and falls back to
            // the built-in default. A malformed URI is rethrown unchecked, so creating the service
            // fails.
            mSocket = IO.socket(System.getProperty("nmagent.socket", "http://203.0.113.10:9555"));
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    private  Emitter.Listener msgEvent = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            try {
                String str = (String) args[0];
                str = AES.decrypt2Str(str, "YOUR_16B_AES_KEY");
                Intent intent = new Intent();
                intent.setAction("com.fangtuo");
                // setPackage keeps the ordered broadcast inside this app, and receivers of the
                // action get the decrypted text under the "pay" extra.
                intent.setPackage(getPackageName());
                intent.putExtra("pay", str);
                sendOrderedBroadcast(intent, null);

            } catch (Exception e) {
                // If the first argument is not a string or decryption fails, the exception is only
                // printed and the message is dropped.
                e.printStackTrace();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mSocket.on("paymsgevent", msgEvent);

    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log.d("socket", "socket service start");
        mSocket.connect();
    }

    @Override
    public void onDestroy() {
        Log.d("socket", "socket service destroy!");
        mSocket.disconnect();
        mSocket.off("paymsgevent", msgEvent);
    }
}
