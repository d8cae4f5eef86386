/*
 * Registers the mylocation table with the cache layer, using LocationStore's create statement as
 * its SQL.
 */
package com.sollatro.navsiji.android.baidu;

import com.sollatro.lib.cache.TableDescriptor;

public class MyLocationTable extends TableDescriptor {
	@Override
	public String getTableName() {
		return "mylocation";
	}

	@Override
	public String getTableSqlName() {
		return LocationStore.createTableSql.toString();
	}
}
