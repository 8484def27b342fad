package com.zenverex.device2;

import java.util.List;

/**
 * The key-mapping config as the base info carries it (BaseInfo.keyassign): a MappingConfig whose
 * pad models its callers read as getMappings().
 */
public class KeyAssign extends MappingConfig {

    public List<DeviceMapping> getMappings() {
        return getDeviceMappings();
    }
}
