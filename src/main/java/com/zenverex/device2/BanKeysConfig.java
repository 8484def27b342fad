/*
 * Holds two lists that start empty: name/code/type entries and key/value items. The fields are
 * public and the getters hand back the same list objects, so callers fill and read them in place.
 */
package com.zenverex.device2;

import java.util.ArrayList;
import java.util.List;

public class BanKeysConfig {
    
    public List<BanKeyEntry> banKeys = new ArrayList<BanKeyEntry>();
    public List<BanKeyItem> banItems = new ArrayList<BanKeyItem>();
    
    public List<BanKeyEntry> getBanKeys() {
        return banKeys;
    }
    
    public List<BanKeyItem> getBanItems() {
        return banItems;
    }
    
    /**
     * Inner and non-static, so creating one needs an enclosing BanKeysConfig instance.
     */
    public class BanKeyEntry {
        public String name;
        public String code;
        public String type;
        
        public String getName() {
            return name;
        }
        
        public String getCode() {
            return code;
        }
        
        public String getType() {
            return type;
        }
    }
    
    public class BanKeyItem {
        public String key;
        public String value;
        
        public String getKey() {
            return key;
        }
        
        public String getValue() {
            return value;
        }
    }
}
