package com.zenverex.vr.net;

import java.util.List;

import org.apache.http.NameValuePair;

public class HttpConnectionManager {

    //创建HTTP GET 请求
    public HttpRequest createHttpGet(String url) {
        return new HttpRequest(url);
    }

    //创建HTTP POST 请求
    public HttpRequest createHttpPost(String url, List<NameValuePair> params) {
        return new HttpRequest(url, params);
    }

    //通过请求方法 创建HTTP请求
    public HttpRequest createHttpRequest(String url , String method){
        return new HttpRequest(url , method);
    }

    //创建 新的请求HTTP连接
    public HttpRequest createHttpRequest(String url,String method,List<NameValuePair> param){
        return new HttpRequest(url,method,param);
    }

    //发送HTTP请求
    public HttpConnection startRequest(HttpRequest request,HttpConnectionListener listener){
        // Defaults to the URL type, not the Apache default in HttpConnection.
        return startRequest(request,listener,HttpConnection.CONNECTION_TYPE_URL);
    }

    /**
     * 开始请求
     * @param request   Http请求
     * @param listener  连接监听
     * @param connType  连接的类型 0 URL ，1 Apache
     * @return HTTP 连接
     */
    public HttpConnection startRequest(HttpRequest request,HttpConnectionListener listener , int connType){
        // Each call starts its own thread, so listener callbacks run on that thread and not on the
        // caller's.
        DefaultHttpConnection mDefaultHttpConnection = new DefaultHttpConnection(request,listener,connType);
        //启动线程
        new Thread(mDefaultHttpConnection).start();
        return mDefaultHttpConnection;
    }

    //取消连接
    public void cancelConnection(HttpConnection conn){
        // Only clears the listener and the running flag. The thread keeps going to the end of
        // run(), where close() still runs.
        conn.cancel();
    }
}
