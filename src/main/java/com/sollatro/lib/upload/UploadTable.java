/*
 * Describes the upload table to the cache layer by returning the table name and creation SQL
 * defined in UploadInfoDao.
 */
package com.sollatro.lib.upload;

import com.sollatro.lib.cache.TableDescriptor;

/**
 * 描述：UploadTable
 */
public class UploadTable extends TableDescriptor {

	@Override
	public String getTableName() {
		return UploadInfoDao.TABLE_NAME;
	}

	@Override
	public String getTableSqlName() {
		return UploadInfoDao.CREATE_TABLE_SQL.toString();
	}

}
