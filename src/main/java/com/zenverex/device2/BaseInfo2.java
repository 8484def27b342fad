/*
 * Serializable container whose mapping starts as an empty MappingConfig; getMapping returns that
 * same object for in-place edits.
 */
package com.zenverex.device2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BaseInfo2 implements Serializable {

	private List<HandKeyEntry> handKeys = new ArrayList<HandKeyEntry>();
    private MappingConfig mapping = new MappingConfig();

    public MappingConfig getMapping() {
        return mapping;
    }
}
