package com.sollatro.lib.cache;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import com.sollatro.lib.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * SQLite backed provider. Uris have the form content://authority/table; the first path segment is
 * the table name. Projections, selections and sort orders go straight to SQLite, so
 * "count(*) AS count" or "_id DESC limit 10" work.
 */
public abstract class IContentProvider extends ContentProvider {

    /**
     * Created in onCreate, but SQLiteOpenHelper opens the file lazily: the database is created or
     * upgraded on the first getReadableDatabase or getWritableDatabase call.
     */
    private SQLiteOpenHelper dbHelper;

    public abstract String getAuthority();

    public abstract String getDbName();

    public abstract int getVersion();

    public abstract List<TableEntry> getTables();

    /**
     * Called once after all configured tables were created.
     */
    protected abstract void onCreateDb(SQLiteDatabase sqLiteDatabase);

    /**
     * Whether the given CREATE TABLE statement should be run when the database is created or
     * upgraded.
     */
    protected abstract boolean checkTable(SQLiteDatabase sqLiteDatabase, String tableSqlName);

    @Override
    public boolean onCreate() {
        // Null CursorFactory gives the default cursors; getVersion must never decrease, or opening
        // the database fails.
        dbHelper = new SQLiteOpenHelper(getContext(), getDbName(), null, getVersion()) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Tables first, so onCreateDb can already insert into them.
                createTables(db);
                onCreateDb(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // The statements are CREATE TABLE IF NOT EXISTS: existing tables and their rows
                // stay, tables new in the config are added.
                createTables(db);
            }
        };
        return true;
    }

    private void createTables(SQLiteDatabase db) {
        List<TableEntry> tables = getTables();
        if (tables == null) {
            return;
        }
        for (TableEntry entry : tables) {
            // Null entries and empty statements are skipped; checkTable decides for each remaining
            // statement.
            if (entry != null && !TextUtils.isEmpty(entry.sqlName) && checkTable(db, entry.sqlName)) {
                db.execSQL(entry.sqlName);
            }
        }
    }

    private static String getTable(Uri uri) {
        List<String> segments = uri.getPathSegments();
        if (segments == null || segments.isEmpty()) {
            // Every operation, getType included, throws for a uri without a path.
            throw new IllegalArgumentException("No table in uri " + uri);
        }
        return segments.get(0);
    }

    private void notifyChange(Uri uri) {
        Context context = getContext();
        if (context != null) {
            context.getContentResolver().notifyChange(uri, null);
        }
    }

    @Override
    public String getType(Uri uri) {
        // Always a dir type; authority "a.b" and table "orders" give
        // "vnd.android.cursor.dir/vnd.a.b.orders".
        return "vnd.android.cursor.dir/vnd." + getAuthority() + "." + getTable(uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // No groupBy or having; a limit can only come through sortOrder.
        Cursor cursor = db.query(getTable(uri), projection, selection, selectionArgs, null, null,
                sortOrder);
        if (cursor != null && getContext() != null) {
            // Observers of this cursor hear of notifyChange on this uri or uris below it.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    /**
     * Returns content://authority/table/rowId, or null when the insert fails (for example a
     * duplicate primary key); the failure is only logged.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = getTable(uri);
        try {
            // insertOrThrow throws instead of returning -1, so every failure reaches the catch.
            long rowId = dbHelper.getWritableDatabase().insertOrThrow(table, null, values);
            notifyChange(uri);
            // Built from authority and table alone, so extra segments and query parameters of the
            // incoming uri are dropped.
            return ContentUris.withAppendedId(
                    Uri.parse("content://" + getAuthority() + "/" + table), rowId);
        } catch (SQLException e) {
            Logger.logException(e);
            return null;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = dbHelper.getWritableDatabase().update(getTable(uri), values, selection,
                selectionArgs);
        // Nothing is notified when no row changed.
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = dbHelper.getWritableDatabase().delete(getTable(uri), selection, selectionArgs);
        if (count > 0) {
            notifyChange(uri);
        }
        return count;
    }

    /**
     * Runs all operations in one transaction: if one fails (for example an insert that returns
     * null), none of them is kept.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The base applyBatch calls this provider's insert, update and delete, which get the same
        // database object, so they run inside this transaction; a throw skips
        // setTransactionSuccessful and endTransaction rolls back.
        db.beginTransaction();
        try {
            ContentProviderResult[] results = super.applyBatch(operations);
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }
    }
}
