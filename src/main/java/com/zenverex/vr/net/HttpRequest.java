/*
 * Describes one HTTP call for the network layer to perform. The constructors choose GET when there
 * are no parameters and POST when a parameter list is given, unless a method is named. url, method
 * and parameters are fixed at construction, while headers stay changeable through getHeaders.
 */
package com.zenverex.vr.net;

import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

//HTTP请求: 地址、方法、头参数和POST参数
public class HttpRequest {

    private final String url;
    private final String method;
    /**
     * Null for GET requests and for the (url, method) constructor, so a reader must check it
     * before iterating.
     */
    private final List<NameValuePair> param;
    /**
     * getHeaders returns this map itself, so callers add headers by putting into it before the
     * request is sent.
     */
    private final HashMap<String, String> headers = new HashMap<String, String>();

    public HttpRequest(String url) {
        this(url, "GET", null);
    }

    public HttpRequest(String url, List<NameValuePair> param) {
        this(url, "POST", param);
    }

    public HttpRequest(String url, String method) {
        this(url, method, null);
    }

    /**
     * method is stored unchecked, e.g. new HttpRequest(u, "PUT") keeps "PUT" with a null param.
     */
    public HttpRequest(String url, String method, List<NameValuePair> param) {
        this.url = url;
        this.method = method;
        this.param = param;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public List<NameValuePair> getParam() {
        return param;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }
}
