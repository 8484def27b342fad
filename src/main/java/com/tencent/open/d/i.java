/*
 * Runs on its own thread, sends the policy_conf URL, "GET" and the bundle through f.a, parses the
 * reply and hands it to the owner.
 */
package com.tencent.open.d;

import android.os.Bundle;

import org.json.JSONObject;

class i extends Thread
{
  final h b;
  final Bundle a;

  i(h owner, Bundle params)
  {
    b = owner;
    a = params;
  }

  @Override
  public void run()
  {
    try
    {
      String response = f.a(b.c, "http://cgi.connect.qq.com/qqconnectopen/openapi/policy_conf", "GET", a).a;
      JSONObject policy = o.d(response);
      h.access$4600(b, policy);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // Runs after success or failure, because the catch swallows every Exception.
    b.g = 0;
  }
}
