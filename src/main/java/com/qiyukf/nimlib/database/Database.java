package com.qiyukf.nimlib.database;

import com.qiyukf.nimlib.database.core.DbObserver;

/**
 * State checks every database offers beside its SQL calls.
 */
public interface Database {

    boolean isWritable();

    boolean isReadable();

    void checkpoint();

    void sync();

    void setObserver(DbObserver observer);
}
