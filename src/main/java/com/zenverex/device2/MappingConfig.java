/*
 * Serializable pair of lists, device mappings and key mappings, both created empty; the getters
 * return the live lists, so callers add entries in place.
 */
package com.zenverex.device2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MappingConfig implements Serializable {

    private List<DeviceMapping> deviceMappings = new ArrayList<DeviceMapping>();
    private List<KeyMapping> keyMappings = new ArrayList<KeyMapping>();

    public List<DeviceMapping> getDeviceMappings() {
        return deviceMappings;
    }

    public List<KeyMapping> getKeyMappings() {
        return keyMappings;
    }
}
