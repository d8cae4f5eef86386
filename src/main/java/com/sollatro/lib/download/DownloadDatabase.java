/*
 * Stores download records in a table reached through the app's ContentResolver, at the URI the
 * inherited getUri gives for downloadinfo. toContentValues turns a DownloadInfo into a full row
 * for insert, and fillFromCursor rebuilds one from a cursor whose columns follow PROJECTION_ALL.
 * Every query, update and delete filters on userId 't0', the same constant toContentValues writes,
 * so rows with any other userId are never seen here. Each method catches any exception, logs it
 * through Logger and falls back to a neutral result: null, false, the ids read so far, or zero
 * rows.
 */
package com.sollatro.lib.download;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.sollatro.lib.cache.ContentUriHolder;
import com.sollatro.lib.utils.FileUtils;
import com.sollatro.lib.utils.Logger;
import com.sollatro.lib.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DownloadDatabase extends ContentUriHolder {

    /**
     * Passed to getUri on every call, and copied into CREATE_TABLE_SQL once when the class is
     * initialised.
     */
    public static String TABLE_NAME = "downloadinfo";

    /**
     * _id is the only key, a text primary key, so there is at most one row per id across all
     * userId values; sort is the column queryAllIds orders on, and error_flag holds 100 for a
     * clean record and -100 after markError.
     */
    public static final StringBuffer CREATE_TABLE_SQL = new StringBuffer().append("CREATE TABLE IF NOT EXISTS ").append(TABLE_NAME).append("( ").append("userId").append(" text, ").append("states").append(" integer, ").append("filesize").append(" integer, ").append("compeleteSize").append(" text, ").append("localurl").append(" text, ").append("sort").append(" integer, ").append("url").append(" text, ").append("videoname").append(" text, ").append("picurl").append(" text, ").append("infoid").append(" text, ").append("type").append(" integer, ").append("object").append(" blob, ").append("error_flag").append(" integer, ").append("updatetime").append(" long, ").append("_id").append(" text primary key );");

    /**
     * Set once in the constructor from the given Context and used by every data method.
     */
    private ContentResolver resolver = null;

    public DownloadDatabase(Context context){
        resolver = context.getContentResolver();
    }

    /**
     * Builds a full row for insert. The column names do not all match the DownloadInfo getters, so
     * fillFromCursor must read each column back into the same field it was written from.
     */
    public static ContentValues toContentValues(DownloadInfo downloadInfo) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("type", downloadInfo.getType());
        // Every row gets the same owner, 't0', which all reads, updates and deletes in this class
        // match on.
        contentValues.put("userId", "t0");
        contentValues.put("infoid", downloadInfo.getInfoId());
        contentValues.put("videoname", downloadInfo.getName());
        // picurl holds the file path, not a picture URL; fillFromCursor reads it back at index 5
        // into setFilePath.
        contentValues.put("picurl", downloadInfo.getFilePath());
        contentValues.put("compeleteSize", downloadInfo.getCompleteSize());
        contentValues.put("url", downloadInfo.getUrl());
        contentValues.put("filesize", downloadInfo.getFileSize());
        contentValues.put("states", downloadInfo.getStatus());
        contentValues.put("localurl", downloadInfo.getLocalPath());
        contentValues.put("_id", downloadInfo.getId());
        // sort takes the code value, so queryAllIds returns ids in ascending code order.
        contentValues.put("sort", downloadInfo.getCode());
        contentValues.put("updatetime", downloadInfo.getTimestamp());
        // New rows start with error_flag 100, the same value clearError restores.
        contentValues.put("error_flag", 100);
        // The attachment is stored as a blob via FileUtils.serialize and rebuilt with
        // FileUtils.deserialize in fillFromCursor.
        contentValues.put("object", FileUtils.serialize(downloadInfo.getAttachment()));
        return contentValues;
    }

    /**
     * fillFromCursor reads by position, so the order here fixes which setter receives which
     * column. For example, index 0 (compeleteSize) goes to setCompleteSize and index 9 (error_flag) goes
     * to setErrorFlag. Reordering this array silently shifts every field.
     */
    private static final String[] PROJECTION_ALL = {"compeleteSize", "url", "states", "filesize", "localurl", "picurl", "updatetime", "type", "object", "error_flag", "videoname", "_id", "infoid"};
    private static final String[] PROJECTION_BRIEF = {"filesize", "compeleteSize", "url", "localurl", "states", "updatetime", "error_flag", "object", "infoid", "videoname", "picurl"};

    /**
     * The caller must first place c on a row; queryById does this with moveToFirst and a row count
     * check.
     */
    private void fillFromCursor(DownloadInfo downloadInfo, Cursor c) {
        downloadInfo.setCompleteSize(c.getLong(0));
        downloadInfo.setUrl(c.getString(1));
        downloadInfo.setStatus(c.getInt(2));
        downloadInfo.setFileSize(c.getLong(3));

        // When localurl is empty or blank, the local path is derived from the download URL through
        // DownloadLauncher.getLocalPath instead.
        String storePath = c.getString(4);
        if (StringUtils.isBlank(storePath)) {
            // An empty result from getLocalPath, such as for a null or slash-free URL, leaves the
            // local path empty as well.
            storePath = DownloadLauncher.getLocalPath(downloadInfo.getUrl());
        }
        downloadInfo.setLocalPath(storePath);

        downloadInfo.setFilePath(c.getString(5));
        downloadInfo.setTimestamp(c.getLong(6));
        downloadInfo.setType(c.getInt(7));
        downloadInfo.setAttachment(FileUtils.deserialize(c.getBlob(8)));
        downloadInfo.setErrorFlag(c.getInt(9));
        downloadInfo.setName(c.getString(10));
        downloadInfo.setId(c.getString(11));
        downloadInfo.setInfoId(c.getString(12));
    }


    /**
     * Returns the record whose _id equals id with every field filled, or null when no row matches,
     * the resolver returns no cursor, or reading fails.
     */
    public DownloadInfo queryById(String id) {
        DownloadInfo downloadInfo = null;
        Cursor c = null;
        try {
            String where = "userId = 't0' and _id = ?";
            String orderBy = "_id asc";
            c = resolver.query(getUri(TABLE_NAME), PROJECTION_ALL, where, new String[]{id}, orderBy);
            // With no rows moveToFirst just returns false, so the getCount check below decides
            // whether a record is built.
            c.moveToFirst();
            if (c.getCount() > 0) {
                downloadInfo = new DownloadInfo();
                fillFromCursor(downloadInfo, c);
            }
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            if (null != c) {
                c.close();
            }
        }
        return downloadInfo;
    }

    /**
     * True only when the stored states value is 4; a missing row or any error gives false.
     */
    public boolean isFinished(String id) {
        boolean finished = false;
        Cursor c = null;
        try {
            String[] projection = {"states"};
            String where = "userId = 't0' and _id = ?";
            c = resolver.query(getUri(TABLE_NAME), projection, where, new String[]{id}, null);
            c.moveToFirst();
            if (c.getCount() > 0) {
                finished = c.getInt(0) == 4;
            }
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            if (null != c) {
                try {
                    c.close();
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        }
        return finished;
    }

    /**
     * Returns every id owned by 't0', ordered by the sort column that holds each record's code; if
     * reading fails partway, the ids collected so far are still returned.
     */
    public List<String> queryAllIds() {
        List<String> ids = new ArrayList<String>();
        Cursor c = null;
        try {
            String[] projection = {"_id"};
            String where = "userId = 't0'";
            String orderBy = "sort asc";
            c = resolver.query(getUri(TABLE_NAME), projection, where, null, orderBy);
            c.moveToFirst();
            if (c.getCount() > 0) {
                // The do-while reads the current row before stepping, so the first row placed by
                // moveToFirst is included; move(1) past the last row makes isAfterLast true and
                // ends the loop.
                do {
                    ids.add(c.getString(0));
                    c.move(1);
                } while (!c.isAfterLast());
            }
        } catch (Exception e) {
            Logger.logException(e);
        } finally {
            if (null != c) {
                try {
                    c.close();
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        }
        return ids;
    }

    /**
     * Writes a complete row built by toContentValues and returns the URI the resolver gives for
     * it, or null if the insert throws.
     */
    public Uri insert(DownloadInfo downloadInfo) {
        Uri uri = null;
        try {
            ContentValues contentValues = toContentValues(downloadInfo);
            uri = resolver.insert(getUri(TABLE_NAME), contentValues);
        } catch (Exception e) {
            Logger.logException(e);
        }
        return uri;
    }

    /**
     * Writes only compeleteSize on the matching 't0' row and returns the rows changed, 0 when none
     * match or the update throws.
     */
    public int updateCompleteSize(long completeSize, String id) {
        int records = 0;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("compeleteSize", completeSize);
            String where = "userId='t0' and _id=?";
            records = resolver.update(getUri(TABLE_NAME), contentValues, where, new String[]{id});
        } catch (Exception e) {
            Logger.logException(e);
        }
        return records;
    }

    /**
     * Same pattern as updateCompleteSize, for the filesize column alone.
     */
    public int updateFileSize(long fileSize, String id) {
        int records = 0;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("filesize", fileSize);
            String where = "userId='t0' and _id=?";
            records = resolver.update(getUri(TABLE_NAME), contentValues, where, new String[]{id});
        } catch (Exception e) {
            Logger.logException(e);
        }
        return records;
    }


    /**
     * Sets the states column only; isFinished treats the value 4 as finished.
     */
    public int updateStates(String id, int states) {
        int records = 0;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("states", states);
            String where = "userId='t0' and _id=?";
            records = resolver.update(getUri(TABLE_NAME), contentValues, where, new String[]{id});
        } catch (Exception e) {
            Logger.logException(e);
        }
        return records;
    }

    /**
     * Sets error_flag to -100; clearError sets it back to 100, the value a fresh insert starts
     * with.
     */
    public int markError(String id) {
        int records = 0;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("error_flag", -100);
            String where = "userId='t0' and _id=?";
            records = resolver.update(getUri(TABLE_NAME), contentValues, where, new String[]{id});
        } catch (Exception e) {
            Logger.logException(e);
        }
        return records;
    }

    public int clearError(String id) {
        int records = 0;
        try {
            ContentValues contentValues = new ContentValues();
            contentValues.put("error_flag", 100);
            String where = "userId='t0' and _id=?";
            records = resolver.update(getUri(TABLE_NAME), contentValues, where, new String[]{id});
        } catch (Exception e) {
            Logger.logException(e);
        }
        return records;
    }

    /**
     * Removes the row for id; failures are only logged and the caller gets no count.
     */
    public void deleteById(String id) {
        try {
            String where = "userId='t0' and _id=?";
            resolver.delete(getUri(TABLE_NAME), where, new String[]{id});
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    /**
     * Removes every row owned by 't0', leaving rows with other userId values untouched.
     */
    public void deleteAll() {
        try {
            String where = "userId = 't0'";
            resolver.delete(getUri(TABLE_NAME), where, null);
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

}
