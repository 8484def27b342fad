// Stand-in for the QQ sign-in SDK (com.tencent.open): its HTTP helper, as called by i. The sign-in
// service is not rebuilt here: nothing is sent, and every call answers an empty JSON object, as a
// service with no policy set would.
package com.tencent.open.d;

import android.content.Context;
import android.os.Bundle;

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

  static Response a(Context context, String url, String method, Bundle params)
  {
    return new Response("{}", 200);
  }
}
