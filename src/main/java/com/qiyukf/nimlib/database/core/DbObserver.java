/*
 * Marker type with no methods, accepted by BaseDatabase.setObserver.
 */
package com.qiyukf.nimlib.database.core;

public interface DbObserver {

}
