/*
 * Registers the home_task table with the cache layer, returning HomeTaskTable's table name and
 * CREATE TABLE statement.
 */
package com.sollatro.navsiji.android.resolver;

import com.sollatro.lib.cache.TableDescriptor;

/**
 * 消息表
 */
public class MsgTable extends TableDescriptor {

    @Override
    public String getTableName() {
        return HomeTaskTable.tableName;
    }

    @Override
    public String getTableSqlName() {
        return HomeTaskTable.createTableSql.toString();
    }

}
