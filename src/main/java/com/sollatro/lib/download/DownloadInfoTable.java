/*
 * Names the download table and gives its creation SQL, for DatabaseConfig to load by class name.
 */
package com.sollatro.lib.download;

import com.sollatro.lib.cache.TableDescriptor;

public class DownloadInfoTable extends TableDescriptor {
    @Override
    public String getTableName() {
        return DownloadDatabase.TABLE_NAME;
    }

    @Override
    public String getTableSqlName() {
        return DownloadDatabase.CREATE_TABLE_SQL.toString();
    }
}
