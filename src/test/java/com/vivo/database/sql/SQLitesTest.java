/*
 * Opens SQLites with an anonymous builder giving version 1, a fixed database name and a null
 * callback, then checks the exact class each table method returns. assertEquals on getClass
 * rejects subclasses, so returning a builder subtype would fail these tests.
 */
package com.vivo.database.sql;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Each SQLites entry point hands back the builder for the statement it is named after.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SQLitesTest {

    private SQLites open() {
        return SQLites.open(new SQLiteBuilder() {
            @Override
            public int getVersion() {
                return 1;
            }

            @Override
            public String getDbname() {
                return "sqlites_test.db";
            }

            @Override
            public Callback getCallback() {
                return null;
            }
        }, RuntimeEnvironment.getApplication());
    }

    @Test
    public void updateAndDeleteTableGiveUpdateAndDeleteBuilders() throws Exception {
        // Each call opens SQLites again through open(); the builders are only inspected, never
        // run, so no statement touches the table.
        Object update = open().updateTable("t");
        Object delete = open().deleteTable("t");
        assertEquals(UpdateBuilder.class, update.getClass());
        assertEquals(DeleteBuilder.class, delete.getClass());
    }

    @Test
    public void insertTableGivesInsertBuilder() throws Exception {
        Object insert = open().insertTable("t");
        assertEquals(InsertBuilder.class, insert.getClass());
    }
}
