/*
 * Opens a reporting database wrapper over a plain database with a one-table schema and checks the
 * timing entries it hands to ReportManager. Pending entries are drained first. A null insert
 * argument reads back as an empty string, and each entry carries the opened path rather than the
 * wrapper's name.
 */
package com.qiyukf.nimlib.database.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import com.qiyukf.nimlib.report.ReportManager;
import com.qiyukf.nimlib.report.model.ReportEntry;
import com.qiyukf.nimlib.session.MsgDBHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReportingDatabaseTest {

    @After
    public void reset() {
        // The flag is static, so it is cleared after each test to keep it from reaching later
        // ones.
        MsgDBHelper.abTestSelected = false;
    }

    private static ReportingDatabase open() {
        // One table, msg, with TEXT columns id and body, wrapped under the name messages and
        // opened at version 1.
        TableDef messages = new TableDef("msg").addIndex(new TableDef.ColumnSpec(1) {
            @Override
            public String[] getColumnNames() {
                return new String[]{"id", "body"};
            }

            @Override
            public String[] getColumnTypes() {
                return new String[]{"TEXT", "TEXT"};
            }
        });
        ReportingDatabase db = new ReportingDatabase(new PlainDatabase(), "messages");
        assertTrue(db.open(RuntimeEnvironment.getApplication(), "nim/msg.db", null, new TableDef[]{messages}, 1));
        return db;
    }

    @Test
    public void callsAreTimedUnderTheOpenedNameAndNullArgumentsBecomeEmpty() {
        // Entries left by earlier work are drained so that only this test's calls are counted.
        ReportManager.getInstance().drain();
        ReportingDatabase db = open();
        MsgDBHelper.abTestSelected = true;
        db.execSqlWithArgs("INSERT INTO msg (id, body) VALUES (?, ?)", new Object[]{"1", null});
        ContentValues values = new ContentValues();
        values.put("body", "changed");
        // Matches no row, so body keeps the value from the insert.
        db.update("msg", values, "id = ?", new String[]{"nothing"});

        Cursor cursor = db.query("SELECT body FROM msg WHERE id = ?", new String[]{"1"});
        assertTrue(cursor.moveToFirst());
        assertEquals("", cursor.getString(0));
        cursor.close();

        List<ReportEntry> entries = ReportManager.getInstance().drain();
        // open, insert and query are timed; update is not
        assertEquals(3, entries.size());
        for (ReportEntry entry : entries) {
            // Each entry names the file path given to open, not the wrapper name messages.
            assertEquals("nim/msg.db", entry.dbName);
            assertFalse(entry.encrypted);
            assertTrue(entry.durationNanos >= 0);
        }
        assertEquals("messages", db.getName());
        db.close();
    }
}
