/*
 * Defines four schema helpers, each bound to its own database file base name and a target version
 * passed to EventDBHelper, and each overriding onUpgrade to bring an older on-disk schema forward.
 * onUpgrade enters a switch at the stored old version and falls through every later case, so the
 * numbered upgrade steps run in ascending order up to the newest. Most steps open their own
 * transaction, add columns, rename tables or copy rows from older trace or single_event tables
 * into event tables, then return true on commit or false after logging. The last step of every
 * helper delegates to the shared upgradeToGdpr.
 */
package com.vivo.event.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.vivo.device.util.ProcessInfo;
import com.vivo.event.core.log.Logger;
import com.vivo.database.CloseUtils;

import java.util.List;

/**
 * Package-private and final, with no members of its own; it only groups the nested helper classes.
 */
@SuppressWarnings({"JavadocReference", "deprecation", "WeakerAccess"})
final class EventDbHelpers {

    // Helper for the database named from "DataReportDB". Its upgrade chain covers old versions 1
    // to 3 and ends with the 3-to-4 step, which matches the 4 passed to the superclass.
    static class DataReportDbHelper extends EventDBHelper {
        public DataReportDbHelper(Context context, String cacheDir, ProcessInfo processInfo) {
            super(context, 101, processInfo.getDbFileName(
                    "DataReportDB"),
                    4, cacheDir);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The cases have no break, so an old version of 1 runs 1-to-2, 2-to-3 and 3-to-4 in
            // that order, while 3 runs only 3-to-4. Each step's boolean is only logged, so a step
            // that fails and rolls back does not stop the steps after it.
            switch (oldVersion) {
                case 1:
                    boolean upgrade1_2 = upgradeFrom1To2(db);
                    if (Logger.debugEnabled) {
                        Logger.info("EventDBHelpers", "onUpgrade() upgrade1_2: " + upgrade1_2);
                    }
                case 2:
                    boolean upgrade2_3 = upgradeFrom2To3(db);
                    if (Logger.debugEnabled) {
                        Logger.info("EventDBHelpers", "onUpgrade() upgrade2_3: " + upgrade2_3);
                    }
                case 3:
                    boolean upgrade3_4 = upgradeFrom3To4(db);
                    if (Logger.debugEnabled) {
                        Logger.info("EventDBHelpers", "onUpgrade() upgrade3_4: " + upgrade3_4);
                    }
                // Any old version outside 1 to 3 lands here, and no step runs.
                default:
                    break;
            }
        }

        /**
         * Adds origin_type to the live trace table and then renames that table to its
         * backup-tagged name, so after commit no table is named plain trace. The column goes in
         * before the rename because the 2-to-3 step later selects origin_type from the trace
         * tables.
         */
        private boolean upgradeFrom1To2(SQLiteDatabase db) {
            try {
                // Both statements commit together or not at all, because endTransaction in finally
                // commits only when setTransactionSuccessful was reached.
                db.beginTransaction();
                db.execSQL("ALTER TABLE trace ADD COLUMN origin_type INTEGER");

                // backup table
                db.execSQL("ALTER TABLE trace RENAME TO trace" + tableSuffix(backupTag));

                db.setTransactionSuccessful();
                return true;
            } catch (Throwable throwable) {
                // With debug logging on, the full stack trace is logged; otherwise only the
                // message is logged.
                if (Logger.debugEnabled) {
                    Logger.error("EventDBHelpers", "upgrade1_2 exception!", throwable);
                } else {
                    Logger.error("EventDBHelpers", "upgrade1_2 exception! " + throwable.getMessage());
                }
            } finally {
                db.endTransaction();
            }
            // Reached only after an exception was caught, since the try returns true on success.
            return false;
        }

        /**
         * Converts every trace-suffixed table to the event layout: it adds two columns, rewrites
         * the legacy type codes, creates the matching event table, copies the rows across and runs
         * migrateTable for that suffix. The whole loop shares one transaction, so a failure on any
         * suffix rolls back the work done on all of them.
         */
        private boolean upgradeFrom2To3(SQLiteDatabase db) {
            String type = "type";
            String type1 = type + " = 1";
            String type2 = type + " = 2";
            String type3 = type + " = 3";
            String type4 = type + " = 4";

            // This lookup runs before the try, so an exception here leaves the method instead of
            // being logged and turned into false. With an empty list, only the index drop runs.
            List<String> suffixes = queryTableSuffixes(db, "trace");
            try {
                db.beginTransaction();

                // Runs once before the loop, whatever suffixes were found.
                db.execSQL("DROP INDEX IF EXISTS time_idx");
                // One ContentValues is reused for all four updates of each table. Clearing it
                // before each put keeps only the type column in the SET clause.
                ContentValues values = new ContentValues();
                for (String suffix : suffixes) {
                    String oldTableName = "trace" + tableSuffix(suffix);

                    // Both new columns must exist before the INSERT below selects event_id and
                    // data_size. SQLite fills an added column with NULL for existing rows, so
                    // every migrated row carries NULL event_id and data_size.
                    db.execSQL("ALTER TABLE " + oldTableName
                            + " ADD COLUMN data_size INTEGER");
                    db.execSQL("ALTER TABLE " + oldTableName
                            + " ADD COLUMN event_id TEXT");

                    // remap the legacy type codes
                    values.clear();
                    // These four updates run one after another on the same rows. Each writes its new
                    // code negated, so no later WHERE clause matches a row already remapped; the last
                    // statement turns them positive: 1 becomes 3, 2 becomes 4, 3 becomes 2, 4 becomes 1.
                    values.put(type, -3);
                    db.update(oldTableName, values, type1, null);

                    values.clear();
                    values.put(type, -4);
                    db.update(oldTableName, values, type2, null);

                    values.clear();
                    values.put(type, -2);
                    db.update(oldTableName, values, type3, null);

                    values.clear();
                    values.put(type, -1);
                    db.update(oldTableName, values, type4, null);
                    db.execSQL("UPDATE " + oldTableName
                            + " SET type = -type WHERE type IN (-1, -2, -3, -4)");

                    // The INSERT below writes into event plus the same suffix, and
                    // createLegacyTable is called with that suffix just before it.
                    createLegacyTable(db, suffix);

                    String newTableName = "event" + tableSuffix(suffix);
                    // Target columns, whose order the SELECT list below must follow position by
                    // position.
                    String columns =
                            "event_id, data, parent_id, data_type, origin_type, created_at, "
                                    + "data_size ";
                    // The remapped type becomes data_type and the other names match one to one.
                    // _id is not in either list, so the old rows' _id values are not carried over.
                    db.execSQL("INSERT INTO "
                            + newTableName + " ("
                            + columns
                            + ") SELECT "
                            + "event_id, data, parent_id, type, origin_type, created_at, data_size"
                            + " FROM " + oldTableName
                    );
                    // Called only after the copy, while the old trace table is still in place.
                    migrateTable(db, "trace", suffix);
                }
                db.setTransactionSuccessful();
                return true;
            } catch (Throwable throwable) {
                if (Logger.debugEnabled) {
                    Logger.error("EventDBHelpers", "upgrade2_3 exception!", throwable);
                } else {
                    Logger.error("EventDBHelpers", "upgrade2_3 exception! " + throwable.getMessage());
                }
                // Returning from the catch still runs finally, and endTransaction rolls everything
                // back because setTransactionSuccessful was never reached.
                return false;
            } finally {
                db.endTransaction();
            }
        }

        private boolean upgradeFrom3To4(SQLiteDatabase db) {
            return upgradeToGdpr(db);
        }
    }

    // Helper for the database named from "SingleEventDB". Its chain covers old versions 1 to 5 and
    // ends with the 5-to-6 step, which matches the 6 passed to the superclass.
    static class SingleEventDbHelper extends EventDBHelper {
        public SingleEventDbHelper(Context context, String cacheDir, ProcessInfo processInfo) {
            super(context, 102,
                    processInfo.getDbFileName("SingleEventDB"),
                    6, cacheDir);
        }

        /**
         * Adds data_size to the live single_event table in its own transaction. If the column
         * already exists, SQLite rejects the ALTER, the change is rolled back and false is
         * returned.
         */
        private boolean upgradeFrom1To2(SQLiteDatabase db) {
            try {
                db.beginTransaction();
                db.execSQL("ALTER TABLE "
                        + "single_event"
                        + " ADD COLUMN data_size INTEGER");
                db.setTransactionSuccessful();

                return true;
            } catch (Throwable throwable) {
                if (Logger.debugEnabled) {
                    Logger.error("EventDBHelpers", "upgrade1_2 exception! ", throwable);
                } else {
                    Logger.error("EventDBHelpers", "upgrade1_2 exception! " + throwable.getMessage());
                }
                return false;
            } finally {
                db.endTransaction();
            }
        }

        /**
         * Makes no schema change and returns true, so the 2-to-3 slot in onUpgrade logs success
         * and falls through to 3-to-4.
         */
        private boolean upgradeFrom2To3(SQLiteDatabase db) {
            return true;
        }

        /**
         * Adds origin_type and then renames single_event to its backup-tagged name in one
         * transaction, so the 4-to-5 copy can read origin_type from the renamed table.
         */
        private boolean upgradeFrom3To4(SQLiteDatabase db) {
            try {
                db.beginTransaction();
                // add column
                db.execSQL("ALTER TABLE " + "single_event"
                        + " ADD COLUMN origin_type INTEGER");

                // rename src table
                db.execSQL("ALTER TABLE "
                        + "single_event"
                        + " RENAME TO "
                        + "single_event"
                        + tableSuffix(backupTag));

                db.setTransactionSuccessful();
                return true;
            } catch (Throwable throwable) {
                if (Logger.debugEnabled) {
                    Logger.error("EventDBHelpers", "upgrade3_4 exception!", throwable);
                } else {
                    Logger.error("EventDBHelpers", "upgrade3_4 exception! " + throwable.getMessage());
                }
                return false;
            } finally {
                db.endTransaction();
            }
        }

        /**
         * For each suffixed single_event table, this step adds parent_id and event_id, creates the
         * event table for that suffix and copies the rows in, then runs migrateTable. One
         * transaction covers all suffixes.
         */
        private boolean upgradeFrom4To5(SQLiteDatabase db) {
            List<String> suffixes = queryTableSuffixes(db,
                    "single_event");
            try {
                db.beginTransaction();
                for (String suffix : suffixes) {
                    String oldTableName = "single_event" + tableSuffix(suffix);

                    db.execSQL("ALTER TABLE " + oldTableName
                            + " ADD COLUMN parent_id INTEGER");
                    db.execSQL("ALTER TABLE " + oldTableName
                            + " ADD COLUMN event_id TEXT");

                    // upgrade single db
                    if (!"65".equals(suffix)) {
                        // Reached for every suffix except "65". That table still gets the two new
                        // columns and the migrateTable call, but no copy into an event table.
                        String eventsTableName = "event" + tableSuffix(suffix);
                        createLegacyTable(db, suffix);
                        String columns =
                                "event_id, data, parent_id, data_type, origin_type, created_at, "
                                        + "data_size ";
                        // Legacy names map by position: single_task to data, single_event_type to
                        // data_type and single_time to created_at. parent_id and event_id were
                        // just added, so they are NULL in every copied row.
                        db.execSQL("INSERT INTO "
                                + eventsTableName + " ("
                                + columns
                                + ") SELECT "
                                + "event_id, single_task, parent_id, single_event_type, "
                                + "origin_type, single_time, data_size"
                                + " FROM " + oldTableName
                        );
                    }

                    migrateTable(db, "single_event", suffix);
                }
                db.setTransactionSuccessful();
                return true;
            } catch (Throwable throwable) {
                if (Logger.debugEnabled) {
                    Logger.error("EventDBHelpers", "upgrade4_5 exception!", throwable);
                } else {
                    Logger.error("EventDBHelpers", "upgrade4_5 exception! " + throwable.getMessage());
                }
                return false;
            } finally {
                db.endTransaction();
            }
        }

        private boolean upgradeFrom5To6(SQLiteDatabase db) {
            return upgradeToGdpr(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Same fall-through chain as the other helpers. An old version of 1 runs all five
            // steps in order, while 4 runs only 4-to-5 and 5-to-6, and results are only logged.
            switch (oldVersion) {
                case 1:
                    boolean upgrade1_2 = upgradeFrom1To2(db);
                    if (Logger.debugEnabled) {
                        Logger.info("EventDBHelpers", "onUpgrade() upgrade1_2: " + upgrade1_2);
                    }
                case 2:
                    boolean upgrad2_3 = upgradeFrom2To3(db);
                    if (Logger.debugEnabled) {
                        Logger.info("EventDBHelpers", "onUpgrade() upgrade2_3: " + upgrad2_3);
                    }
                case 3:
                    boolean upgrad3_4 = upgradeFrom3To4(db);
                    if (Logger.debugEnabled) {
                        Logger.info("EventDBHelpers", "onUpgrade() upgrade3_4: " + upgrad3_4);
                    }
                case 4:
                    boolean upgrad4_5 = upgradeFrom4To5(db);
                    if (Logger.debugEnabled) {
                        Logger.info("EventDBHelpers", "onUpgrade() upgrade4_5: " + upgrad4_5);
                    }
                case 5:
                    boolean upgrad5_6 = upgradeFrom5To6(db);
                    if (Logger.debugEnabled) {
                        Logger.info("EventDBHelpers", "onUpgrade() upgrade5_6: " + upgrad5_6);
                    }
                default:
                    break;
            }
        }
    }

    // Helper for the database named from "MonitorEventDB". Its steps cover old versions 1 to 3,
    // ending at the 4 passed to the superclass.
    static class MonitorEventDbHelper extends EventDBHelper {
        public MonitorEventDbHelper(Context context, String cacheDir, ProcessInfo processInfo) {
            super(context, 103, processInfo.getDbFileName(
                    "MonitorEventDB"),
                    4, cacheDir);
        }

        /**
         * Only renames single_event to its backup-tagged name. Unlike the single-event helper it
         * adds no columns here, because 2-to-3 adds all four.
         */
        private boolean upgradeFrom1To2(SQLiteDatabase db) {
            try {
                db.beginTransaction();
                db.execSQL("ALTER TABLE "
                        + "single_event"
                        + " RENAME TO "
                        + "single_event" + tableSuffix(backupTag));

                db.setTransactionSuccessful();

                return true;
            } catch (Throwable throwable) {
                if (Logger.debugEnabled) {
                    Logger.error("EventDBHelpers", "upgrade1_2 exception!", throwable);
                } else {
                    Logger.error("EventDBHelpers", "upgrade1_2 exception! " + throwable.getMessage());
                }
                return false;
            } finally {
                db.endTransaction();
            }
        }

        /**
         * Each suffixed single_event table gains parent_id, origin_type, data_size and event_id,
         * then gets its event table, a positional copy and a migrateTable call. One transaction
         * spans every suffix.
         */
        private boolean upgradeFrom2To3(SQLiteDatabase db) {
            List<String> suffixes = queryTableSuffixes(db,
                    "single_event");
            try {
                db.beginTransaction();
                for (String suffix : suffixes) {
                    String oldTableName4 = "single_event" + tableSuffix(
                            suffix);
                    // All four columns must exist before the SELECT below names them, and rows
                    // that predate them get NULL in each.
                    db.execSQL("ALTER TABLE " + oldTableName4
                            + " ADD COLUMN parent_id INTEGER");
                    db.execSQL("ALTER TABLE " + oldTableName4
                            + " ADD COLUMN origin_type INTEGER");
                    db.execSQL("ALTER TABLE " + oldTableName4
                            + " ADD COLUMN data_size INTEGER");
                    db.execSQL("ALTER TABLE " + oldTableName4
                            + " ADD COLUMN event_id TEXT");

                    createLegacyTable(db, suffix);

                    String newTableName = "event" + tableSuffix(suffix);
                    String columns =
                            "event_id, data, parent_id, data_type, origin_type, created_at, "
                                    + "data_size ";
                    // Uses the same positional mapping as the single-event helper: single_task to
                    // data, single_event_type to data_type and single_time to created_at.
                    db.execSQL("INSERT INTO "
                            + newTableName + " ("
                            + columns
                            + ") SELECT "
                            + "event_id, single_task, parent_id, single_event_type, origin_type, "
                            + "single_time, data_size"
                            + " FROM " + oldTableName4
                    );

                    migrateTable(db, "single_event", suffix);
                }
                db.setTransactionSuccessful();
                return true;
            } catch (Throwable throwable) {
                if (Logger.debugEnabled) {
                    Logger.error("EventDBHelpers", "upgrade2_3 exception!", throwable);
                } else {
                    Logger.error("EventDBHelpers", "upgrade2_3 exception! " + throwable.getMessage());
                }
                return false;
            } finally {
                db.endTransaction();
            }
        }

        private boolean upgradeFrom3To4(SQLiteDatabase db) {
            return upgradeToGdpr(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            switch (oldVersion) {
                case 1:
                    boolean upgrade1_2 = upgradeFrom1To2(db);
                    if (Logger.debugEnabled) {
                        Logger.info("EventDBHelpers", "onUpgrade() upgrade1_2: " + upgrade1_2);
                    }
                case 2:
                    boolean upgrade2_3 = upgradeFrom2To3(db);
                    if (Logger.debugEnabled) {
                        Logger.info("EventDBHelpers", "onUpgrade() upgrade2_3: " + upgrade2_3);
                    }
                case 3:
                    boolean upgrade3_4 = upgradeFrom3To4(db);
                    if (Logger.debugEnabled) {
                        Logger.info("EventDBHelpers", "onUpgrade() upgrade3_4: " + upgrade3_4);
                    }
                default:
                    break;
            }
        }
    }

    // Helper for the database named from "SelfData". It upgrades old versions 1 to 3 toward the 4
    // passed to the superclass.
    static class SelfDataDbHelper extends EventDBHelper {
        public SelfDataDbHelper(Context context, String cacheDir, ProcessInfo processInfo) {
            super(context, 104, processInfo.getDbFileName(
                    "SelfData"),
                    4, cacheDir);
        }

        /**
         * Opens and commits an empty transaction, so it changes nothing and returns true unless
         * beginning or ending the transaction throws.
         */
        private boolean upgradeFrom1To2(SQLiteDatabase db) {
            try {
                db.beginTransaction();
                db.setTransactionSuccessful();

                return true;
            } catch (Throwable throwable) {
                if (Logger.debugEnabled) {
                    Logger.error("EventDBHelpers", "upgrade1_2 exception!", throwable);
                } else {
                    Logger.error("EventDBHelpers", "upgrade1_2 exception! " + throwable.getMessage());
                }
                return false;
            } finally {
                db.endTransaction();
            }
        }

        /**
         * Runs migrateTable for the six legacy table names held in the fields below, all in one
         * transaction. If any call throws, the transaction is rolled back and false is returned.
         */
        private boolean upgradeFrom2To3(SQLiteDatabase db) {
            try {
                db.beginTransaction();

                migrateTable(db, successEvent, "");
                migrateTable(db, deletedEvent, "");
                migrateTable(db, writeFailedEvent, "");
                migrateTable(db, createdEvent, "");
                migrateTable(db, dataCost, "");
                migrateTable(db, httpExceptionEvent, "");

                db.setTransactionSuccessful();
                return true;
            } catch (Throwable throwable) {
                if (Logger.debugEnabled) {
                    Logger.error("EventDBHelpers", "upgrade2_3 exception!", throwable);
                } else {
                    Logger.error("EventDBHelpers", "upgrade2_3 exception! " + throwable.getMessage());
                }
                return false;
            } finally {
                db.endTransaction();
            }
        }

        private boolean upgradeFrom3To4(SQLiteDatabase db) {
            return upgradeToGdpr(db);
        }

        /**
         * Legacy table names read only by upgradeFrom2To3. They are plain instance fields, not
         * constants.
         */
        @Deprecated
        String successEvent = "success_event";
        @Deprecated
        String deletedEvent = "deleted_event";
        @Deprecated
        String writeFailedEvent = "write_failed_event";
        @Deprecated
        String createdEvent = "created_event";
        @Deprecated
        String dataCost = "data_cost";
        @Deprecated
        String httpExceptionEvent = "http_exception_event";

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Same fall-through chain: version 1 runs the no-op 1-to-2 step before the 2-to-3
            // migrations and the 3-to-4 step.
            switch (oldVersion) {
                case 1:
                    boolean upgrade1_2 = upgradeFrom1To2(db);
                    if (Logger.debugEnabled) {
                        Logger.info("EventDBHelpers", "onUpgrade() upgrade1_2: " + upgrade1_2);
                    }
                case 2:
                    boolean upgrade2_3 = upgradeFrom2To3(db);
                    if (Logger.debugEnabled) {
                        Logger.info("EventDBHelpers", "onUpgrade() upgrade2_3: " + upgrade2_3);
                    }
                case 3:
                    boolean upgrad3_4 = upgradeFrom3To4(db);
                    if (Logger.debugEnabled) {
                        Logger.info("EventDBHelpers", "onUpgrade() upgrade3_4: " + upgrad3_4);
                    }
                default:
                    break;
            }
        }
    }
}
