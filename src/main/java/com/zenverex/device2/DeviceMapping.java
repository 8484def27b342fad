package com.zenverex.device2;

import java.io.Serializable;

/**
 * One pad model of the key-mapping config: matched by device name, or by vendor and product ids
 * (hex strings such as "045e"), shown under its display name, and pointing at a KeyMapping by
 * name. Fields default to empty strings, as the config's JSON may leave them out.
 */
public class DeviceMapping implements Serializable {

    private String name = "";
    private String keyMappingName = "";
    private String vendorId = "";
    private String productId = "";
    private String displayName = "";

    public String getName() {
        return name;
    }
    public String getKeyMappingName() {
        return keyMappingName;
    }
    public String getVendorId() {
        return vendorId;
    }
    public String getProductId() {
        return productId;
    }
    public String getDisplayName() {
        return displayName;
    }
}
