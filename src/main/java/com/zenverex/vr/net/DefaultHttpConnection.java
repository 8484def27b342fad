/*
 * Runs one HTTP request on its own thread and reports the outcome to a listener. run calls the
 * base class steps in order: connect, perform, getResponseCode and, for status 200 or 201,
 * getResponseData. It then always closes the connection. Any other status reaches onError with
 * that code, while any exception reaches onError with code 0.
 */
package com.zenverex.vr.net;

import com.zenverex.d.metadata.DebugLog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;

public class DefaultHttpConnection extends HttpConnection {

    //创建新连接
    public DefaultHttpConnection(HttpRequest request, HttpConnectionListener listener) {
        // The two-argument form uses type 0, the java.net URL transport, instead of the base
        // class's Apache default.
        this(request, listener, 0);
    }

    //创建新连接
    public DefaultHttpConnection(HttpRequest request, HttpConnectionListener listener, int connType) {
        super(request, listener);
        connectionType = connType;
    }

    @Override
    public void run() {
        try {
            // Must be true before the body is read, since readStream stops as soon as isRunning
            // turns false.
            isRunning = true;
            if (listener != null) {
                listener.onConnecting();
            }
            connect();
            perform();

            int code = getResponseCode();
            DebugLog.log("tmpcode", code + "");
            if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_CREATED) {
                final byte[] data = getResponseData();
                DebugLog.log("tmp", data.toString());
                if (listener != null) {
                    listener.onSucceed(data);
                }
            } else {
                //请求失败
                if (listener != null) {
                    listener.onError(code, null);
                }
            }
        } catch (MalformedURLException e2) {
            e2.printStackTrace();
            if (listener != null) {
                listener.onError(0, null);
            }
        } catch (IOException e2) {
            e2.printStackTrace();
            if (listener != null) {
                listener.onError(0, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onError(0, null);
            }
        } finally {
            isRunning = false;
            close();
        }
    }
}
