/*
 * Feeds the content provider its authority, database name, version and table list straight from
 * DatabaseConfig, so all four come from the parsed XML config; onCreateDb adds nothing and
 * checkTable returns true for every table name.
 */
package com.sollatro.lib.cache;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

public class CoreDBProvider extends IContentProvider {

    @Override public String getAuthority() {
        return DatabaseConfig.getInstance().getAuthority();
    }

    @Override public String getDbName() {
        return DatabaseConfig.getInstance().getDbName();
    }

    @Override public int getVersion() {
        return DatabaseConfig.getInstance().getVersion();
    }

    @Override public List<TableEntry> getTables() {
        return DatabaseConfig.getInstance().getTables();
    }

    @Override protected void onCreateDb(SQLiteDatabase sqLiteDatabase) {

    }

    @Override protected boolean checkTable(SQLiteDatabase sqLiteDatabase, String tableSqlName) {
        return true;
    }
}
