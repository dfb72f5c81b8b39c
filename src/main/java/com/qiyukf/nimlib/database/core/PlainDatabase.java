/*
 * Wraps one android SQLiteDatabase handle, which a successful open stores. Every other method
 * delegates to that handle, so calling one before open succeeds fails on a null handle. Schema
 * work runs only when the file's stored version is below the requested one, and the version is
 * raised afterwards so later opens skip it.
 */
package com.qiyukf.nimlib.database.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * An unencrypted SQLite database. Open creates the tables of tableDefs that are missing (each
 * index spec as its columns) and the indexes on them.
 */
public final class PlainDatabase extends BaseDatabase {

    private SQLiteDatabase db;

    @Override
    public boolean open(Context context, String dbName, String password, TableDef[] tableDefs, int dbVersion) {
        try {
            // Creates the database file if it does not exist yet.
            db = SQLiteDatabase.openOrCreateDatabase(getDbPath(context, dbName), null);
            // getVersion is SQLite's user_version, which is 0 for a new file. With dbVersion 3, a
            // new file gets every table and then version 3. A later open with 3 skips this block,
            // while 4 runs createTable again; IF NOT EXISTS leaves existing tables as they are and
            // adds no new columns to them.
            if (tableDefs != null && db.getVersion() < dbVersion) {
                for (TableDef def : tableDefs) {
                    createTable(def);
                }
                // The version is raised only after every table exists, so if creation throws part
                // way the version stays low and the next open tries again.
                db.setVersion(dbVersion);
            }
            return true;
        } catch (Exception e) {
            if (db != null) {
                db.close();
            }
            db = null;
            return false;
        }
    }

    private void createTable(TableDef def) {
        // The column list is gathered from the index specs. LinkedHashMap keeps first-seen order,
        // and putIfAbsent keeps the type from the first spec that names a column. Specs (a, b) and
        // (b, c) therefore give columns a, b, c, with b typed by the first spec.
        java.util.Map<String, String> columns = new java.util.LinkedHashMap<>();
        for (TableDef.ColumnSpec spec : def.getIndexes()) {
            for (int i = 0; i < spec.getColumnNames().length; i++) {
                // Each spec's type array must be at least as long as its name array, or this index
                // goes out of bounds.
                columns.putIfAbsent(spec.getColumnNames()[i], spec.getColumnTypes()[i]);
            }
        }
        StringBuilder sql = new StringBuilder();
        for (java.util.Map.Entry<String, String> column : columns.entrySet()) {
            // Builds a list such as "id INTEGER, name TEXT", with a comma only between entries.
            sql.append(sql.length() == 0 ? "" : ", ").append(column.getKey()).append(' ').append(column.getValue());
        }
        db.execSQL("CREATE TABLE IF NOT EXISTS " + def.getName() + " (" + sql + ")");
        if (def.isIndexed()) {
            for (TableDef.ColumnSpec spec : def.getIndexes()) {
                // The index name is the table name, "_index_" and the spec's string form; IF NOT
                // EXISTS makes a repeat run skip an index already made under that name.
                db.execSQL("CREATE INDEX IF NOT EXISTS " + def.getName() + "_index_" + spec + " ON " + def.getName()
                        + " (" + String.join(", ", spec.getColumnNames()) + ")");
            }
        }
    }

    @Override
    public boolean isOpen() {
        return db != null && db.isOpen();
    }

    @Override
    public boolean isWritable() {
        // Writable needs an open handle that is not read-only; readable needs only an open handle.
        return isOpen() && !db.isReadOnly();
    }

    @Override
    public boolean isReadable() {
        return isOpen();
    }

    @Override
    public void checkpoint() {
        db.rawQuery("PRAGMA wal_checkpoint", null).close();
    }

    @Override
    public void sync() {
    }

    @Override
    public Cursor rawQuery(String sql) {
        return db.rawQuery(sql, null);
    }

    @Override
    public void beginTransaction() {
        db.beginTransaction();
    }

    @Override
    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    @Override
    public void endTransaction() {
        db.endTransaction();
    }

    @Override
    public void close() {
        // The field keeps the closed handle, so isOpen turns false through db.isOpen rather than
        // through a null check.
        if (db != null) {
            db.close();
        }
    }

    @Override
    public void execSql(String sql) {
        db.execSQL(sql);
    }

    @Override
    public void execSqlWithArgs(String sql, Object[] args) {
        db.execSQL(sql, args);
    }

    @Override
    public Cursor query(String sql, String[] args) {
        return db.rawQuery(sql, args);
    }

    @Override
    public long update(String table, ContentValues initValues, String whereClause, String[] whereArgs) {
        // SQLite's affected-row count is returned widened to long.
        return db.update(table, initValues, whereClause, whereArgs);
    }

    @Override
    public long insert(String table, String nullColumnHack, ContentValues values) {
        return db.insert(table, nullColumnHack, values);
    }

    @Override
    public long insertOrIgnore(String table, String nullColumnHack, ContentValues values) {
        // A row that breaks a constraint is skipped instead of throwing.
        return db.insertWithOnConflict(table, nullColumnHack, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    @Override
    public long replace(String table, String nullColumnHack, ContentValues values) {
        // SQLite REPLACE removes any row the new one conflicts with and then inserts it.
        return db.replace(table, nullColumnHack, values);
    }

    @Override
    public int delete(String table, String whereClause) {
        // The where clause is used without bind arguments, so any values must already be in the
        // string; deleteWithArgs binds "?" placeholders instead.
        return db.delete(table, whereClause, null);
    }

    @Override
    public int deleteWithArgs(String table, String whereClause, String[] args) {
        return db.delete(table, whereClause, args);
    }
}
