/*
 * Plain record of one configured table: its name, SQL text and config index, logging the index
 * when built.
 */
package com.sollatro.lib.cache;

import com.sollatro.lib.utils.Logger;

public class TableEntry {
    public String tableName;
    public String sqlName;
    public int index;

    public TableEntry(String tableName, String sqlName, int index) {
        Logger.logDebug("-------no.-----" + index);
        this.tableName = tableName;
        this.sqlName = sqlName;
        this.index = index;
    }
}
