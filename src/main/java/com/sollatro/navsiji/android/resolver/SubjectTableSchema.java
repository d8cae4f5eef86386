/*
 * Holds the name and creation SQL for the subject_table2 table, which ASubjectTable hands to the
 * cache layer.
 */
package com.sollatro.navsiji.android.resolver;

import com.sollatro.lib.cache.ContentUriHolder;

/**
 * 类别表
 */
public class SubjectTableSchema extends ContentUriHolder {

    public static String tableName = "subject_table2";

    /**
     * The composite primary key (subjectId, parentId, type) lets one subjectId appear once under
     * each parent and type pair. price and isRoot are stored as text, and sort as an integer.
     */
    public static final StringBuffer createTableSql = new StringBuffer("CREATE TABLE IF NOT EXISTS ").append(tableName).append("( ")
            .append("subjectId").append(" text,") //编号
            .append("name").append(" text,") //名称
            .append("parentId").append(" text,")
            .append("enableImageURL").append(" text,")
            .append("disableImageURL").append(" text,")
            .append("price").append(" text,")
            .append("sort").append(" integer,")// 排序
            .append("type").append(" integer,")
            .append("isRoot").append(" text,")
            .append(" primary key(subjectId,parentId,type));");

}
