/*
 * Performs an HTTP request through either java.net's HttpURLConnection or Apache HttpClient,
 * chosen by connectionType. A subclass calls the steps in order: connect, perform,
 * getResponseCode, getResponseData, then close. connect builds the transport from the
 * HttpRequest's URL, method and headers, and perform writes form parameters for POST and PUT. The
 * fields hold the state these steps share, and cancel clears isRunning and the listener so a body
 * read in progress stops early.
 */
package com.zenverex.vr.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpOptions;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public abstract class HttpConnection implements Runnable {

    // 使用java 原生URL连接服务器
    public static final int CONNECTION_TYPE_URL = 0;
    // 使用apache 附带的httpclient 工具包连接服务器
    public static final int CONNECTION_TYPE_APACHE = 1;

    //HTTP请求
    protected HttpRequest request = null;
    //HTTP连接
    protected HttpURLConnection conn = null;
    //连接监听器
    protected HttpConnectionListener listener = null;
    //输入流
    protected InputStream in = null;
    //线程是否正在运行
    protected boolean isRunning = false;
    //连接方式
    protected int connectionType = CONNECTION_TYPE_APACHE;

    //Apache 连接
    HttpClient client = null;
    /**
     * With the connect, perform, getResponseCode order, the Apache request is executed once: by
     * sendData or perform when they send it, otherwise by getResponseCode. apachResponse stays
     * null until then.
     */
    HttpRequestBase apacheReq = null;
    HttpResponse apachResponse = null;

    public HttpConnection(HttpRequest request, HttpConnectionListener listener) {
        this.request = request;
        this.listener = listener;
    }

    //连接HTTP服务器
    protected void connect() throws MalformedURLException, IOException {
        // The URL is parsed in both modes, so a malformed address throws MalformedURLException
        // before any connection object exists.
        URL url = new URL(request.getUrl());
        if (connectionType == CONNECTION_TYPE_URL) {
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(60 * 1000);
            conn.setReadTimeout(60 * 1000);
            conn.setRequestMethod(request.getMethod());
            conn.setDoInput(true);
            // Enabled only for POST and PUT, the methods for which sendData writes a body.
            conn.setDoOutput("POST".equalsIgnoreCase(request.getMethod()) || "PUT".equalsIgnoreCase(request.getMethod()));
            //HTTP头参数
            HashMap<String, String> headers = request.getHeaders();
            if (headers != null) {
                Set<Entry<String, String>> set = headers.entrySet();
                for (Entry<String, String> entry : set) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            // Headers must be set before this call; setRequestProperty on a connected
            // HttpURLConnection throws IllegalStateException.
            conn.connect();
        } else {
            //连接到Apache服务器
            client = new DefaultHttpClient();
            // Methods match case-insensitively and OPTION is accepted as OPTIONS. Any other method
            // leaves apacheReq null, so the header loop or execute then throws
            // NullPointerException.
            final String method = request.getMethod();
            if ("POST".equalsIgnoreCase(method)) {
                apacheReq = new HttpPost(url.toString());
            } else if ("GET".equalsIgnoreCase(method)) {
                apacheReq = new HttpGet(url.toString());
            } else if ("PUT".equalsIgnoreCase(method)) {
                apacheReq = new HttpPut(url.toString());
            } else if ("HEAD".equalsIgnoreCase(method)) {
                apacheReq = new HttpHead(url.toString());
            } else if ("DELETE".equalsIgnoreCase(method)) {
                apacheReq = new HttpDelete(url.toString());
            } else if ("OPTION".equalsIgnoreCase(method) || "OPTIONS".equalsIgnoreCase(method)) {
                apacheReq = new HttpOptions(url.toString());
            }
            //HTTP头参数
            HashMap<String, String> headers = request.getHeaders();
            if (headers != null) {
                Set<Entry<String, String>> set = headers.entrySet();
                for (Entry<String, String> entry : set) {
                    apacheReq.addHeader(entry.getKey(), entry.getValue());
                }
            }
        }
    }

    //发送数据给HTTP服务器
    protected void sendData(List<NameValuePair> params) throws IOException {
        if (connectionType == CONNECTION_TYPE_URL) {
            OutputStream opst = conn.getOutputStream();
            // The form is UTF-8 percent-encoded and therefore plain ASCII, so the default-charset
            // getBytes() yields the same bytes; e.g. a=1 and b="x y" become a=1&b=x+y.
            opst.write(EntityUtils.toString(new UrlEncodedFormEntity(params, HTTP.UTF_8)).getBytes());
            opst.flush();
            opst.close();
        } else {
            final String method = request.getMethod();
            // Only HttpPost and HttpPut carry a request body, so the cast is limited to those
            // methods.
            if ("POST".equalsIgnoreCase(method) || "PUT".equalsIgnoreCase(method)) {
                ((HttpEntityEnclosingRequestBase) apacheReq).setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
            }

            apachResponse = client.execute(apacheReq);
        }
    }

    //设置连接PERFORM
    protected void perform() throws IOException {
        // POST or PUT with null params sends nothing here; in both modes the request then goes out
        // in getResponseCode.
        if ("POST".equalsIgnoreCase(request.getMethod()) || "PUT".equalsIgnoreCase(request.getMethod())) {
            //如果是POST方法，发送HTTP请求的参数
            if (request.getParam() != null) {
                sendData(request.getParam());
            }
        } else if (connectionType != CONNECTION_TYPE_URL) {
            // GET方式不用发送参数；URL方式在获取返回码时发出请求
            apachResponse = client.execute(apacheReq);
        }
    }

    //获取HTTP 返回码
    protected int getResponseCode() throws IOException {
        int code = 0;
        if (connectionType == CONNECTION_TYPE_URL) {
            code = conn.getResponseCode();
        } else {
            if (apachResponse == null) {
                apachResponse = client.execute(apacheReq);
            }
            code = apachResponse.getStatusLine().getStatusCode();
        }
        return code;
    }

    //通过连接 获取 输入流
    protected InputStream getInputStream() throws IOException {
        // In URL mode getInputStream throws for error statuses; DefaultHttpConnection's run
        // reaches it only for 200 or 201.
        if (connectionType == CONNECTION_TYPE_URL) {
            in = conn.getInputStream();
        } else {
            in = apachResponse.getEntity().getContent();
        }
        return in;
    }

    protected byte[] getResponseData() throws IOException {
        return readStream(getInputStream());
    }

    public String getContentType() {
        if (connectionType == CONNECTION_TYPE_APACHE) {
            // Needs a response that has already been executed, and throws NullPointerException
            // when the response has no Content-Type header.
            return apachResponse.getFirstHeader(HTTP.CONTENT_TYPE).getValue();
        } else {
            return conn.getContentType();
        }
    }

    // 关闭连接，释放链接资源
    protected void close() {
        // Each resource is null-checked because connect may have failed before creating it; the
        // stream is closed before the client and connection are released.
        try {
            if (in != null)
                in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The Apache client is shut down here, releasing its connections.
        if (client != null)
            client.getConnectionManager().shutdown();
        if (conn != null)
            conn.disconnect();
    }

    //取消连接
    public void cancel() {
        // Does not interrupt the thread or close anything. Clearing isRunning makes readStream
        // stop after its current chunk, and clearing listener suppresses later callbacks.
        isRunning = false;
        listener = null;
    }

    //读取输入流
    private byte[] readStream(InputStream in1) throws IOException {
        // Reads up to 4096 bytes per call, so a 10000-byte body takes at least three reads, e.g.
        // 4096, 4096 and 1808.
        byte[] buf = new byte[4096];
        int len = 0;

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        while (true) {
            len = in1.read(buf);
            // isRunning is checked after each read, so after cancel the chunk just read is dropped
            // and the partial body read so far is returned.
            if (len == -1 || !isRunning) {
                break;
            }
            baos.write(buf, 0, len);
        }
        byte[] b = baos.toByteArray();
        baos.close();
        return b;
    }

}
