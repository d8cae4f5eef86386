/*
 * Stores upload task records in one table through a ContentResolver, using the table URI from the
 * inherited getUri. Every query, update and delete is scoped to the current session user's id, and
 * all but deleteAll and queryPendingIds also match the task id in _id. Full records go in through
 * toContentValues and come back through cursorToInfo, whose indexes follow the order of
 * queryColumns. Each public method catches and logs any exception and returns a default: null, a
 * null info with false, false, an empty list, 0 rows, or nothing.
 */
package com.sollatro.lib.upload;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Pair;

import com.sollatro.lib.cache.ContentUriHolder;
import com.sollatro.lib.upload.aidl.UploadInfo;
import com.sollatro.lib.utils.Logger;
import com.sollatro.lib.utils.SessionManager;

import java.util.ArrayList;
import java.util.List;

public class UploadInfoDao extends ContentUriHolder{
	/**
	 * Built once in the static block; _id alone is the primary key, so userId is not part of the
	 * key.
	 */
	public static final StringBuffer CREATE_TABLE_SQL;
	public static String TABLE_NAME;

	static {
		// Must be assigned before the builder below appends it; otherwise StringBuffer would
		// append the text "null" as the table name.
		TABLE_NAME = "uploadinfo_ugc";
		CREATE_TABLE_SQL = new StringBuffer()
				.append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME)
				.append("( ")
				.append("userId").append(" text,")
				.append("uploadname").append(" text,")
				.append("url").append(" text,")
				.append("localurl").append(" text,")
				.append("filesize").append(" integer,")// 总大小
				.append("compeleteSize").append(" integer,")// 已经上传的大小
				.append("states").append(" integer,")// 状态
				.append("error_flag").append(" integer,")// 错误标识
				.append("createtime").append(" integer,")// 创建时间
				.append("sourceType").append(" integer,")
				.append("sourceId").append(" text,")
				.append("progress").append(" float, ")// 进度
				.append("sourceParam").append(" text,")
				.append("curPosUrl").append(" text,")
				.append("curUploadUrl").append(" text,")
				.append("showNotify").append(" integer,")// 是否显示通知
				.append("fileCreateTime").append(" integer,") // 文件创建时间
				.append("desc").append(" text,")
				.append("image").append(" text,")
				.append("targetId").append(" text,")
				.append("fileType").append(" integer,")
				.append("_id")// Id
				.append(" integer primary key );");
	}
	
	private ContentResolver resolver = null;
	/**
	 * cursorToInfo reads by position, so reordering, adding or removing an entry shifts every
	 * later index; there are 21 entries, indexes 0 to 20, and userId is not among them.
	 */
	private String[] queryColumns = { "uploadname",
			"url", "localurl",
			"filesize", // 总大小
			"compeleteSize",
			"states", // 状态
			"error_flag", // 错误标识
			"createtime", // 创建时间
			"progress", // 进度
			"sourceType",
			"sourceId",
			"sourceParam",
			"curPosUrl",
			"curUploadUrl",
			"showNotify", // 是否显示通知
			"_id", // Task唯一ID
			"fileCreateTime", // 文件创建时间
			"desc",
			"image",
			"fileType",
			"targetId",
	};
	
	public UploadInfoDao(Context context) {
		this.resolver = context.getContentResolver();
	}
	
	/**
	 * Column names do not all match the setter names; for example url holds getInitUrl() and
	 * sourceType holds getServerUrl(). cursorToInfo reads the same columns back into the same
	 * fields, so both mappings must change together.
	 */
	private ContentValues toContentValues(UploadInfo info) {
		ContentValues values = new ContentValues();
		// The user id comes from the session at write time, which ties the row to whoever is
		// logged in now.
		values.put("userId", getUserId());
		values.put("_id", info.getTaskId());
		values.put("uploadname", info.getTitle());
		values.put("url", info.getInitUrl());
		values.put("localurl", info.getLocalPath());
		values.put("filesize", info.getFileSize());
		values.put("states", info.getState());
		values.put("compeleteSize", info.getUploadedBytes());
		values.put("error_flag", info.getErrorFlag());
		// createtime is always the insert time, not a value from info; queryPendingIds sorts on
		// it.
		values.put("createtime", System.currentTimeMillis());
		values.put("progress", info.getProgress());
		values.put("sourceType",info.getServerUrl());
		values.put("sourceId", info.getSourceId());
		values.put("sourceParam", info.getDescription());
		values.put("curPosUrl", info.getCurPosUrl());
		values.put("curUploadUrl",info.getCurUploadUrl());
		// showNotify stores the error code and is read back into ErrorCode at index 14. Likewise
		// sourceParam holds the description and image holds the upload path.
		values.put("showNotify", info.getErrorCode());
		values.put("fileCreateTime", info.getFileCreateTime());
		values.put("desc", info.getFileDesc());
		values.put("image", info.getUploadPath());
		values.put("fileType", info.getFileType());
		values.put("targetId", info.getTargetId());
		return values;
	}
	public Uri insert(UploadInfo info) {
		Uri uri = null;
		try {
			// On any failure the exception is logged and null is returned.
			uri = resolver.insert(getUri(TABLE_NAME), toContentValues(info));
		} catch (Exception e) {
			Logger.logException(e);
		}
		return uri;
	}
	
	/**
	 * Expects a cursor positioned on a row and projected with queryColumns. Index 7 is createtime,
	 * which goes into CreateTime, and index 15 is _id, which goes into TaskId.
	 */
	private UploadInfo cursorToInfo(Cursor cursor) {
		UploadInfo info = new UploadInfo();
		info.setTitle(cursor.getString(0));
		info.setInitUrl(cursor.getString(1));
		info.setLocalPath(cursor.getString(2));
		info.setFileSize(cursor.getLong(3));
		info.setUploadedBytes(cursor.getLong(4));
		info.setState(cursor.getInt(5));
		info.setErrorFlag(cursor.getInt(6));
		info.setCreateTime(cursor.getLong(7));
		info.setProgress(cursor.getFloat(8));
		info.setServerUrl(cursor.getString(9));
		info.setSourceId(cursor.getString(10));
		info.setDescription(cursor.getString(11));
		info.setCurPosUrl(cursor.getString(12));
		info.setCurUploadUrl(cursor.getString(13));
		info.setErrorCode(cursor.getInt(14));
		info.setTaskId(cursor.getString(15));
		info.setFileCreateTime(cursor.getLong(16));
		info.setFileDesc(cursor.getString(17));
		info.setUploadPath(cursor.getString(18));
		info.setFileType(cursor.getInt(19));
		info.setTargetId(cursor.getString(20));
		return info;
	}
	/**
	 * 通过上传的id查询状态
	 * @param id
	 * @return
	 */
	public Pair<UploadInfo,Boolean> getInfoWithFlag(String id) {
		Cursor cursor = null;
		UploadInfo info = null;
		boolean ended = false;
		try {
			String where = "userId = ? and _id=?";
			cursor = resolver.query(getUri(TABLE_NAME), queryColumns, where, new String[] { getUserId(), id }, null);
			// A null cursor throws here inside the try; the exception is logged and the result is
			// (null, false).
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				info = cursorToInfo(cursor);
				if (info.getState() == 5
						|| info.getState() == 1 
						|| info.getState() == -1) {
					ended = true;
				}else {
					ended = false;
				}
				
				// State 3, which UploadTask2 sets on start and handlePause writes, is reported as
				// 4 in the returned object only; the stored row keeps 3.
				if(info.getState() == 3){
					info.setState(4);
				}
			}
		}catch (Exception e) {
			Logger.logException(e);
		}finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return new Pair<UploadInfo, Boolean>(info, ended);
	}
	
	/**
	 * 通过上传的id查询状态
	 * @param id
	 * @return
	 */
	public UploadInfo queryById(String id) {
		Cursor cursor = null;
		UploadInfo info = null;
		try {
			String where = "userId = ? and _id=?";
			cursor = resolver.query(getUri(TABLE_NAME), queryColumns, where, new String[] { getUserId(), id }, null);
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				info = cursorToInfo(cursor);
			}
		}catch (Exception e) {
			Logger.logException(e);
		}finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return info;
	}
	/**
	 * 从数据库中将没有处理完的数据ID查询出来
	 * @return
	 */
	public List<String> queryPendingIds() {

		List<String> ids = new ArrayList<String>();
		Cursor cursor = null;
		try {
			// Picks every row of this user that is not complete, so error (-1), paused (4) and
			// cancelled (5) tasks are included. Oldest createtime comes first.
			String where = "userId = ? and states <> '1'";
			String sortOrder = "createtime asc";
			cursor = resolver.query(getUri(TABLE_NAME),
					new String[] {"_id"}, where, new String[] { getUserId() }, sortOrder);
			cursor.moveToFirst();

			// Guards the do-while, which would otherwise read from an empty cursor. move(1) steps
			// forward until the cursor passes the last row.
			if (cursor.getCount() > 0) {
				do {
					ids.add(cursor.getString(0));
					cursor.move(1);
				} while (!cursor.isAfterLast());
			}
		}catch (Exception e) {
			Logger.logException(e);
		}finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		return ids;
	}
	
	/**
	 * 从数据库中根据ID查询数据是否存在
	 * @param id
	 * @return
	 */
	public boolean exists(String id) {
		Cursor cursor = null;
		int count = 0;
		try {
			String where = "userId = ? and _id=?";
			// A count(*) query returns exactly one row even with no match, so the read below sees
			// 0 rather than failing.
			cursor = resolver.query(getUri(TABLE_NAME),
					new String[] { "count(*) AS count" }, where,
					new String[] { getUserId(), id }, null);
			cursor.moveToFirst();
			count = cursor.getInt(0);
		}catch (Exception e) {
			Logger.logException(e);
		}finally {
			if(cursor != null) {
				cursor.close();
				cursor = null;
			}
		}
		
		if (count > 0) {
			return true;
		}
		return false;
	}
	/**
	 * 跟新进度
	 * @param uploadedBytes
	 * @param id
	 * @param progress
	 * @return
	 */
	public int updateProgress(long uploadedBytes,String id, float progress){
		int result = 0;
		try {
			ContentValues values = new ContentValues();
			values.put("compeleteSize", uploadedBytes);
			values.put("progress", progress);
			String where = "userId = ? and _id=?";
			result = this.resolver.update(getUri(TABLE_NAME), values,where, new String[] { getUserId(), id });
		} catch (Exception e) {
			Logger.logException(e);
		}
		return result;
	}
	/**
	 * 更新状态
	 * @param taskId
	 * @param status
	 * @return
	 */
	public int updateState(String taskId,int status){
		int result = 0;
		try {
			ContentValues values = new ContentValues();
			values.put("states", status);
			String where = "userId = ? and _id=?";
			result = this.resolver.update(getUri(TABLE_NAME), values,
					where, new String[] { getUserId(), taskId });
		} catch (Exception e) {
			Logger.logException(e);
		}
		return result;
	}
	/**
	 * 更新错误
	 * @param taskId
	 * @param errorFlag
	 * @return
	 */
	public int updateError(String taskId, int errorFlag){
		int result = 0;
		try {
			ContentValues values = new ContentValues();
			values.put("states", -1);
			values.put("error_flag", errorFlag);
			String where = "userId = ? and _id=?";
			result = this.resolver.update(getUri(TABLE_NAME), values,
					where, new String[] { getUserId(), taskId });
		} catch (Exception e) {
			Logger.logException(e);
		}
		return result;
	}
	
	/**
	 * The size goes into the filesize column, which is read back as FileSize.
	 */
	public int updateTargetAndSize(String taskId, String targetId, long size){
		int result = 0;
		try {
			ContentValues values = new ContentValues();
			values.put("filesize", size);
			values.put("targetId", targetId);
			String where = "userId = ? and _id=?";
			result = this.resolver.update(getUri(TABLE_NAME), values,
					where, new String[] { getUserId(), taskId });
		} catch (Exception e) {
			Logger.logException(e);
		}
		return result;
	}
	/**
	 * 通过id删除上传信息
	 * @param id
	 */
	public void deleteById(String id) {
		try {
			String where = "userId = ? and _id=?";
			resolver.delete(getUri(TABLE_NAME), where, new String[] { getUserId(), id });
		} catch (Exception e) {
			Logger.logException(e);
		} 
		
	}
	/**
	 * 删除上传信息
	 */
	public void deleteAll(){
		try {
			String where = "userId = ?";
			resolver.delete(getUri(TABLE_NAME), where, new String[] { getUserId() });
		} catch (Exception e) {
			Logger.logException(e);
		}
	}

	

	/**
	 * Read on every call, so after a session change the same DAO reads and writes the new user's
	 * rows.
	 */
	private String getUserId() {
		return SessionManager.getInstance().getUserId();
	}
}
