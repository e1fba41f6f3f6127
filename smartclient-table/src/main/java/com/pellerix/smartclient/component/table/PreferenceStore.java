/*
 * Stores and loads opaque preference bytes for a table, keyed by its id.
 */
package com.pellerix.smartclient.component.table;

public interface PreferenceStore {

    /**
     * 保存参数
     */
    void save(String tableId, byte[] preferenceData);
    
    /**
     * 返回参数
     */
    byte[] load(String tableId);

}
