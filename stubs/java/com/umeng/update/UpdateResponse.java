/* Stand-in for the update SDK's answer (not served): the fields the app reads. */
package com.umeng.update;

public class UpdateResponse {
    public boolean hasUpdate;
    public String updateLog;
    public String version;
    public String origin;
    public String target_size;
}
