/* Stand-in for the update SDK's listener (not served): the callback of UmengUpdateAgent.update. */
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
