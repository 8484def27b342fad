package com.zenverex.vr.net;

//HTTP连接监听
public interface HttpConnectionListener {
    //连接中
    void onConnecting();

    //连接进行中
    void onProgress();

    //连接成功
    void onConnected();

    //连接成功后的数据
    void onSucceed(byte[] data);

    //连接错误
    void onError(int code, String content);
}
