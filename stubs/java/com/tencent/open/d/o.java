// Stand-in for the QQ sign-in SDK (com.tencent.open): its JSON helper, as called by i.
package com.tencent.open.d;

import org.json.JSONException;
import org.json.JSONObject;

class o
{
  // Parses a response text; a JSONP wrapper such as callback( {...} ); is taken off first.
  static JSONObject d(String response) throws JSONException
  {
    String text = response == null ? "" : response.trim();
    int start = text.indexOf('{');
    int end = text.lastIndexOf('}');
    if (start > 0 && end > start)
      text = text.substring(start, end + 1);
    return new JSONObject(text);
  }
}
