/*
 * Wraps another BaseDatabase and forwards each call to it, timing selected operations with
 * ReportManager. Timed calls follow one pattern: begin an entry tagged with dbName, call the
 * delegate, then end the entry with the encrypted flag, returning the delegate's result unchanged.
 * open must run first, since it sets dbName and encrypted; calls made earlier begin entries with a
 * null name and end them with encrypted false. When MsgDBHelper.abTestSelected is set, null bind
 * arguments are mapped to empty strings before the delegate receives them.
 */
package com.qiyukf.nimlib.database.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.qiyukf.nimlib.AppContext;
import com.qiyukf.nimlib.database.encrypt.EncryptedDatabase;
import com.qiyukf.nimlib.log.Logger2;
import com.qiyukf.nimlib.util.ArrayUtils;
import com.qiyukf.nimlib.report.ReportManager;
import com.qiyukf.nimlib.report.model.ReportEntry;
import com.qiyukf.nimlib.session.MsgDBHelper;

/**
 * Delegates every call to another database and reports most of them to the ReportManager.
 */
public class ReportingDatabase extends BaseDatabase {

    /**
     * Receives every call; the wrapper holds no connection of its own.
     */
    private final BaseDatabase delegate;
    private final boolean named;
    /**
     * Returned by getName; null when built with the one-argument constructor.
     */
    private final String name;
    /**
     * Captured in open and passed to every ReportManager.begin call as the tag of the entry.
     */
    private String dbName;
    /**
     * True when the delegate is an EncryptedDatabase, decided once in open and passed to every
     * ReportManager.end call.
     */
    private boolean encrypted;


    protected ReportingDatabase(BaseDatabase delegate) {
        this.delegate = delegate;
        named = false;
        name = null;
    }

    protected ReportingDatabase(BaseDatabase delegate, String name) {
        this.delegate = delegate;
        named = true;
        this.name = name;
    }

    /**
     * The open call itself is timed; the entry begins after dbName and encrypted are set, so even
     * this first report carries them. If delegate.open throws, end is never reached for that
     * entry.
     */
    @Override
    public final boolean open(Context context, String dbName, String password, TableDef[] tableDefs, int dbVersion) {
        this.dbName = dbName;
        this.encrypted = delegate instanceof EncryptedDatabase;

        ReportEntry entry = ReportManager.getInstance().begin(this.dbName);
        boolean success = delegate.open(context, dbName, password, tableDefs, dbVersion);
        ReportManager.getInstance().end(entry, encrypted);
        return success;
    }

    @Override
    public final boolean isOpen() {
        return delegate.isOpen();
    }

    @Override
    public final boolean isWritable() {
        return delegate.isWritable();
    }

    @Override
    public final boolean isReadable() {
        return delegate.isReadable();
    }

    @Override
    public final void checkpoint() {
        delegate.checkpoint();
    }

    @Override
    public final void sync() {
        delegate.sync();
    }

    /**
     * The timed span covers only the delegate's rawQuery call; reads made later through the
     * returned cursor are outside it.
     */
    @Override
    public final Cursor rawQuery(String sql) {
        ReportEntry entry = ReportManager.getInstance().begin(dbName);
        Cursor cursor = delegate.rawQuery(sql);
        ReportManager.getInstance().end(entry, encrypted);
        return cursor;
    }

    @Override
    public final void beginTransaction() {
        delegate.beginTransaction();
    }

    @Override
    public final void setTransactionSuccessful() {
        delegate.setTransactionSuccessful();
    }

    @Override
    public final void endTransaction() {
        delegate.endTransaction();
    }

    @Override
    public final void close() {
        delegate.close();
    }

    /**
     * With isOpenMoreLog on, the SQL text is logged before it runs, so a statement that then fails
     * still appears in the log.
     */
    @Override
    public final void execSql(String sql) {
        if (AppContext.getOptions().isOpenMoreLog) {
            Logger2.debug("DataBaseWrapper", "exeSQL : " + sql);
        }
        ReportEntry entry = ReportManager.getInstance().begin(dbName);
        delegate.execSql(sql);
        ReportManager.getInstance().end(entry, encrypted);
    }

    @Override
    public final void execSqlWithArgs(String sql, Object[] args) {
        if (AppContext.getOptions().isOpenMoreLog) {
            Logger2.debug("DataBaseWrapper", "exeSQL : " + sql);
        }
        ReportEntry entry = ReportManager.getInstance().begin(dbName);

        // replace null arguments with empty values
        if (MsgDBHelper.abTestSelected) {
            // Null entries become "", e.g. args {"a", null} reach the delegate as {"a", ""}; this
            // runs after begin, so its cost falls inside the timed span, and the same args
            // reference is then handed to the delegate.
            ArrayUtils.transformAll(args, ReportingDatabase::nullToEmptyObject);
        }
        delegate.execSqlWithArgs(sql, args);
        ReportManager.getInstance().end(entry, encrypted);
    }

    /**
     * Applies the same null-to-empty mapping as execSqlWithArgs to the String selection arguments,
     * only while abTestSelected is set.
     */
    @Override
    public final Cursor query(String sql, String[] args) {
        ReportEntry entry = ReportManager.getInstance().begin(dbName);
        if (MsgDBHelper.abTestSelected) {
            ArrayUtils.transformAll(args, ReportingDatabase::nullToEmpty);
        }
        Cursor queryCursor = delegate.query(sql, args);
        ReportManager.getInstance().end(entry, encrypted);
        return queryCursor;
    }

    /**
     * Forwarded without a ReportManager entry, like the state, checkpoint, sync, transaction and
     * close calls above.
     */
    @Override
    public final long update(String table, ContentValues initValues, String whereClause, String[] whereArgs) {
        return delegate.update(table, initValues, whereClause, whereArgs);
    }

    /**
     * With isOpenMoreLog on, the log line includes the table and the full ContentValues before the
     * insert runs.
     */
    @Override
    public final long insert(String table, String nullColumnHack, ContentValues values) {
        if (AppContext.getOptions().isOpenMoreLog) {
            Logger2.debug("DataBaseWrapper", "insert : " + table + " values : " + values);
        }
        ReportEntry entry = ReportManager.getInstance().begin(dbName);
        long insert = delegate.insert(table, nullColumnHack, values);
        ReportManager.getInstance().end(entry, encrypted);
        return insert;
    }

    @Override
    public final long insertOrIgnore(String table, String nullColumnHack, ContentValues values) {
        ReportEntry entry = ReportManager.getInstance().begin(dbName);
        long insert = delegate.insertOrIgnore(table, nullColumnHack, values);
        ReportManager.getInstance().end(entry, encrypted);
        return insert;
    }

    @Override
    public final long replace(String table, String nullColumnHack, ContentValues values) {
        ReportEntry entry = ReportManager.getInstance().begin(dbName);
        long replace = delegate.replace(table, nullColumnHack, values);
        ReportManager.getInstance().end(entry, encrypted);
        return replace;
    }

    @Override
    public final int delete(String table, String whereClause) {
        ReportEntry entry = ReportManager.getInstance().begin(dbName);
        int delete = delegate.delete(table, whereClause);
        ReportManager.getInstance().end(entry, encrypted);
        return delete;
    }

    /**
     * Same begin, optional null-to-empty mapping, delegate call, end sequence as query; returns
     * the delegate's count unchanged.
     */
    @Override
    public final int deleteWithArgs(String table, String whereClause, String[] args) {
        ReportEntry entry = ReportManager.getInstance().begin(dbName);
        if (MsgDBHelper.abTestSelected) {
            ArrayUtils.transformAll(args, ReportingDatabase::nullToEmptyString);
        }
        int delete = delegate.deleteWithArgs(table, whereClause, args);
        ReportManager.getInstance().end(entry, encrypted);
        return delete;
    }

    /**
     * Passes the observer to the delegate, so the observer field this wrapper inherits from
     * BaseDatabase stays unset and the delegate's field holds it.
     */
    @Override
    public final void setObserver(DbObserver observer) {
        delegate.setObserver(observer);
    }

    public final String getName() {
        return name;
    }

    /**
     * The three helpers share one mapping, null to "" and any other value unchanged; they differ
     * only in parameter type so each fits the element type of its caller's array.
     */
    private static String nullToEmptyString(String value) {
        return value == null ? "" : value;
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }

    private static Object nullToEmptyObject(Object value) {
        return value == null ? "" : value;
    }
}
