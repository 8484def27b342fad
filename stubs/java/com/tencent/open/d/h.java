// Stand-in for the QQ sign-in SDK (com.tencent.open): the owner of the policy-config thread i.
// Only the members i uses.
package com.tencent.open.d;

import android.content.Context;

import org.json.JSONObject;

class h
{
  final Context c;
  // 1 while the policy request runs, 0 when it is done.
  volatile int g;
  volatile JSONObject policy;

  h(Context context)
  {
    c = context;
  }

  static void access$4600(h owner, JSONObject policy)
  {
    owner.policy = policy;
  }
}
