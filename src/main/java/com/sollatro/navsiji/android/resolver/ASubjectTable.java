/*
 * Hands the cache layer the subject table's name and its CREATE TABLE statement, both taken from
 * SubjectTableSchema.
 */
package com.sollatro.navsiji.android.resolver;

import com.sollatro.lib.cache.TableDescriptor;

public class ASubjectTable extends TableDescriptor {

    @Override
    public String getTableName() {
        return SubjectTableSchema.tableName;
    }

    @Override
    public String getTableSqlName() {
        return SubjectTableSchema.createTableSql.toString();
    }

}
