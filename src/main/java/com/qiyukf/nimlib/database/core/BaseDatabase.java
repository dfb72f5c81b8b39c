/*
 * Declares the database operations subclasses must implement (open, raw and parameterized SQL,
 * insert, insert-or-ignore, replace, update, delete and transaction calls) and adds getDbPath,
 * which places database files under the app's data directory. A DbObserver can be attached through
 * setObserver and is kept in a private field.
 */
package com.qiyukf.nimlib.database.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.qiyukf.nimlib.database.Database;
import com.qiyukf.nimlib.log.Logger2;

import java.io.File;

public abstract class BaseDatabase implements Database {

    /**
     * Written only by setObserver; nothing in this class reads it.
     */
    private DbObserver observer;


    /**
     * The path is dataDir + "/" + dbName, e.g. dbName "u1/msg.db" gives dataDir/u1/msg.db; when
     * that file is missing its parent, here u1, is created with mkdirs, whose result is not
     * checked. The database file itself is not created.
     */
    public static String getDbPath(Context context, String dbName) {
        String path = context.getApplicationInfo().dataDir + "/" + dbName;
        File dbFile = new File(path);
        if (!dbFile.exists()) {
            dbFile.getParentFile().mkdirs();
        }
        if (Logger2.isEnabled()) {
            String log = "ready to open db, path=" + path;
        }
        return path;
    }


    /**
     * Returns whether opening succeeded; ReportingDatabase passes this result straight back to its
     * caller.
     */
    public abstract boolean open(Context context, String dbName, String password, TableDef[] tableDefs, int dbVersion);

    public abstract boolean isOpen();

    public abstract Cursor rawQuery(String sql);

    public abstract void beginTransaction();

    public abstract void setTransactionSuccessful();

    public abstract void endTransaction();

    public abstract void close();

    public abstract void execSql(String sql);

    public abstract void execSqlWithArgs(String sql, Object[] args);

    public abstract Cursor query(String sql, String[] args);

    public abstract long update(String table, ContentValues initValues, String whereClause, String[] whereArgs);

    public abstract long insert(String table, String nullColumnHack, ContentValues values);

    public abstract long insertOrIgnore(String table, String nullColumnHack, ContentValues values);

    public abstract long replace(String table, String nullColumnHack, ContentValues values);

    public abstract int delete(String table, String whereClause);

    public abstract int deleteWithArgs(String table, String whereClause, String[] args);

    public void setObserver(DbObserver observer) {
        this.observer = observer;
    }

}
