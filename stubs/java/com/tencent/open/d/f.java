// Stand-in for the QQ sign-in SDK (com.tencent.open): its HTTP helper, as called by i.
package com.tencent.open.d;

import android.content.Context;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

class f
{
  static class Response
  {
    final String a;
    final int b;

    Response(String body, int code)
    {
      a = body;
      b = code;
    }
  }

  // Sends params as a query (GET) or a form body (other methods) and returns the response text.
  static Response a(Context context, String url, String method, Bundle params) throws IOException
  {
    StringBuilder query = new StringBuilder();
    if (params != null)
    {
      for (String key : params.keySet())
      {
        Object value = params.get(key);
        if (query.length() > 0)
          query.append('&');
        query.append(URLEncoder.encode(key, "UTF-8")).append('=')
            .append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
      }
    }
    boolean get = "GET".equalsIgnoreCase(method);
    if (get && query.length() > 0)
      url += (url.indexOf('?') < 0 ? "?" : "&") + query;
    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
    try
    {
      conn.setRequestMethod(method.toUpperCase());
      conn.setConnectTimeout(15000);
      conn.setReadTimeout(30000);
      if (!get)
      {
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        OutputStream out = conn.getOutputStream();
        out.write(query.toString().getBytes("UTF-8"));
        out.close();
      }
      int code = conn.getResponseCode();
      InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
      ByteArrayOutputStream body = new ByteArrayOutputStream();
      if (in != null)
      {
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; )
          body.write(buf, 0, n);
        in.close();
      }
      return new Response(body.toString("UTF-8"), code);
    }
    finally
    {
      conn.disconnect();
    }
  }
}
