/*
 * Caches recorded positions in the mylocation table, reached through a ContentResolver at the URI
 * from getUri. Every insert, query and delete is scoped to the current user, taken from the stored
 * user mobile, so rows saved under another account are not returned or removed. LocationService
 * inserts points and reads the newest ten per order, and UploadCallback deletes the uploaded rows
 * by id.
 */
package com.sollatro.navsiji.android.baidu;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.sollatro.lib.cache.ContentUriHolder;
import com.sollatro.lib.cache.DatabaseConfig;
import com.sollatro.lib.utils.Logger;
import com.sollatro.navsiji.android.common.AppPreferences;

import java.util.ArrayList;
import java.util.List;

//位置缓存表
public class LocationStore extends ContentUriHolder {
	/**
	 * The order matters: queryRecent and queryAll read cursor indexes 0 to 5 in exactly this
	 * order.
	 */
	private static final String[] columns =
	{ "_id" ,"daytime","type","lat","lng","orderId"
	};
	/**
	 * The key is (daytime, orderId, userid), so _id need not be unique; lat and lng are text
	 * columns, though they are written as doubles and read back with getDouble.
	 */
	public static final StringBuffer createTableSql
	= new StringBuffer().append("CREATE TABLE IF NOT EXISTS ").append("mylocation")
			.append("( ")
			.append("_id").append(" long, ")
			.append("userid").append(" text, ")
			.append("daytime").append(" text, ")
			.append("type").append(" text, ")
			.append("lat").append(" text, ")
			.append("lng").append(" text, ")
			.append("orderId").append(" text, ")
			.append(" primary key(")
			.append("daytime").append(" , ")
			.append("orderId").append(" , ")
			.append("userid")
			.append("));");
	private ContentResolver resolver;
	
	public LocationStore( Context context )
	{
		resolver = context.getContentResolver();
	}
	
	/**
	 * This identity is written into each inserted row and used in every selection.
	 */
	private String currentUserId()
	{
		return AppPreferences.getInstance().getUserMobile();
	}

	private ContentValues toContentValues(LocationRecord record )
	{
		ContentValues values = new ContentValues();
		values.put("_id", record.rowId);
		values.put("userid", currentUserId());
		values.put("daytime", record.daytime);
		values.put("type", record.type);
		values.put("lat", record.latitude);
		values.put("lng", record.longitude);
		values.put("orderId", record.orderId);
		return values;
	}

	public Uri insert( LocationRecord record )
	{
		return resolver.insert(getUri("mylocation"), toContentValues(record));
	}
	/**
	 * Returns the limit newest rows by _id for the current user and order, or an empty list when
	 * none exist or the query throws.
	 */
	public List<LocationRecord> queryRecent(String orderId,int limit) {
		List<LocationRecord> records
				= new ArrayList<LocationRecord>();

		try {
			// The limit is appended to the sort clause, so a limit of 10 gives "_id DESC limit
			// 10".
			Cursor cursor = resolver.query(
					getUri("mylocation"),
					columns, "userid = ? and orderId= ?"
					, new String[] { String.valueOf(currentUserId()), String.valueOf(orderId) }
					, "_id DESC limit "+limit);
			// The cursor moves to the first row before the count check; the do-while then reads
			// each row and stops once move(1) passes the last.
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				do {
					LocationRecord record = new LocationRecord();
					record.rowId = cursor.getLong(0);
					record.daytime = cursor.getString(1);
					record.type = cursor.getString(2);
					record.latitude = cursor.getDouble(3);
					record.longitude = cursor.getDouble(4);
					record.orderId = cursor.getString(5);
					records.add(record);
					cursor.move(1);
				} while (!cursor.isAfterLast());
			}

			cursor.close();
		} catch (Exception e) {
			Logger.logException(e);
		}
		Logger.logDebug(records.size());
		return records;
	}

	/**
	 * Same row mapping as queryRecent, but with no row limit.
	 */
	public List<LocationRecord> queryAll(String orderId) {
		List<LocationRecord> records = new ArrayList<LocationRecord>();

		try {
			Cursor cursor = resolver.query(getUri("mylocation"), columns
					, "userid = ? and orderId= ?"
					, new String[] { String.valueOf(currentUserId()), String.valueOf(orderId) }
					, "_id DESC");
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				do {
					LocationRecord record = new LocationRecord();
					record.rowId = cursor.getLong(0);
					record.daytime = cursor.getString(1);
					record.type = cursor.getString(2);
					record.latitude = cursor.getDouble(3);
					record.longitude = cursor.getDouble(4);
					record.orderId = cursor.getString(5);
					records.add(record);
					cursor.move(1);
				} while (!cursor.isAfterLast());
			}

			cursor.close();
		} catch (Exception e) {
			Logger.logException(e);
		}
		Logger.logDebug(records.size());
		return records;
	}

	/**
	 * Builds one delete per non-null record, matched on user, _id and orderId, and applies them
	 * all in one batch; a failure is logged, not thrown.
	 */
	public void deleteBatch(List<LocationRecord> records) {
		ArrayList<ContentProviderOperation> operations
				= new ArrayList<ContentProviderOperation>();

		for (LocationRecord record:records) {
			if(record!=null)
			operations.add(ContentProviderOperation
					.newDelete(getUri("mylocation"))
					.withSelection("userid = ? and _id = ? and orderId= ?"
							, new String[] { String.valueOf(currentUserId()), String.valueOf(record.rowId),
									String.valueOf(record.orderId) })
					.build());
		}

		try {
			resolver.applyBatch(DatabaseConfig.getInstance().getAuthority(), operations);
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	/**
	 * Removes every cached point of one order for the current user; errors are only logged.
	 */
	public void deleteByOrder(String orderId) {
		try {
			resolver.delete(getUri("mylocation"),
					"userid = ? and orderId= ?"
					, new String[] { String.valueOf(currentUserId()), String.valueOf(orderId) });
		} catch (Exception e) {
			Logger.logException(e);
		}
	}
}
