/*
 * Builds and runs a CREATE TABLE IF NOT EXISTS statement. addColumn turns each name, Java class
 * and flag set into a column definition, while setPrimaryKey and setPrimaryKeyWithConflict record
 * a table-level PRIMARY KEY clause instead. primaryKey is shared between the two paths, so a key
 * declared one way blocks the other. create joins the column definitions, the table-level key and
 * any constraints into one statement and executes it in a transaction.
 */
package com.vivo.database.sql;

import android.text.TextUtils;

import com.vivo.sdk.core.database.sql.wrapper.Database;
import com.vivo.sysinfo.DnsLog;

import java.util.ArrayList;

public class TableBuilder {
    /**
     * Complete column definitions in the order they were added, e.g. "age INTEGER NOT NULL ".
     */
    protected ArrayList<String> columns = new ArrayList();
    protected ArrayList<String> constraints = new ArrayList();
    protected SQLiteDao database;
    // Either a table-level PRIMARY KEY clause or the marker "primary_setted" when a column carries the key
    protected String primaryKey;
    protected String tableName;

    protected TableBuilder(SQLiteDao sqLiteDao) {
        this.database = sqLiteDao;
    }

    public TableBuilder setTable(String tableName) {
        this.tableName = tableName;
        return this;
    }

    /**
     * Same as addColumn with flags 0: nullable, no key and no auto-increment.
     */
    public TableBuilder addColumn(String name, Class cls) throws Exception {
        return addColumn(name, cls, 0);
    }

    /**
     * int, long and boolean classes map to INTEGER, float and double to DOUBLE, and String to
     * VARCHAR; any other class throws. Auto-increment is accepted only on the INTEGER types.
     * Example: addColumn("id", Long.class, 1 | 256) gives "id INTEGER PRIMARY KEY  AUTOINCREMENT
     * ".
     */
    public TableBuilder addColumn(String name, Class cls, int flags) throws Exception {
        StringBuilder stringBuilder = new StringBuilder(name);
        if (Integer.TYPE.equals(cls) || Integer.class.equals(cls) || Long.TYPE.equals(cls) || Long.class.equals(cls) || Boolean.TYPE.equals(cls) || Boolean.class.equals(cls)) {
            stringBuilder.append(" INTEGER");
        } else if (Float.class.equals(cls) || Float.TYPE.equals(cls) || Double.class.equals(cls) || Double.TYPE.equals(cls)) {
            stringBuilder.append(" DOUBLE");
            if (SqlFlags.isAutoIncrement(flags)) {
                DnsLog.log("QueryTable", "double column not support auto-increment");
                throw new Exception("double column not support auto-increment");
            }
        } else if (String.class.equals(cls)) {
            stringBuilder.append(" VARCHAR");
            if (SqlFlags.isAutoIncrement(flags)) {
                DnsLog.log("QueryTable", "string column not support auto-increment");
                throw new Exception("string column not support auto-increment");
            }
        } else {
            String message = "unknown type obj " + cls;
            DnsLog.log("QueryTable", message);
            throw new Exception(message);
        }
        if (SqlFlags.isNotNull(flags)) {
            stringBuilder.append(" NOT NULL ");
        }
        if (SqlFlags.isPrimaryKey(flags)) {
            // Fails when setPrimaryKeyWithConflict has already stored a table-level key clause.
            if (!TextUtils.isEmpty(this.primaryKey) && !TextUtils.equals(this.primaryKey, "primary_setted")) {
                DnsLog.log("QueryTable", "duplicate set primary key");
                throw new Exception("duplicate set primary key");
            }
            stringBuilder.append(" PRIMARY KEY ");
            // The marker makes a later setPrimaryKeyWithConflict call throw.
            this.primaryKey = "primary_setted";
        }
        if (SqlFlags.isAutoIncrement(flags)) {
            stringBuilder.append(" AUTOINCREMENT ");
        }
        this.columns.add(stringBuilder.toString());
        return this;
    }

    public TableBuilder setPrimaryKey(String... names) throws Exception {
        return setPrimaryKeyWithConflict(names, 0);
    }

    /**
     * Throws for null or empty names, or when a column already carries the key. Example: names
     * {"a","b"} with flag 0 store "PRIMARY KEY ( a,b )"; with flag 1 the clause ends with " ON
     * CONFLICT REPLACE ".
     */
    public TableBuilder setPrimaryKeyWithConflict(String[] names, int conflictFlag) throws Exception {
        if (names == null || names.length < 1) {
            DnsLog.log("QueryTable", "names is null or names.length < 1");
            throw new Exception("names is null or names.length < 1");
        } else if (TextUtils.equals(this.primaryKey, "primary_setted")) {
            DnsLog.log("QueryTable", "duplicate set primary key");
            throw new Exception("duplicate set primary key");
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("PRIMARY KEY ( ");
            for (int i = 0; i < names.length; i++) {
                stringBuilder.append(names[i]);
                if (i < names.length - 1) {
                    stringBuilder.append(",");
                }
            }
            stringBuilder.append(" )");
            stringBuilder.append(SqlFlags.conflictClause(conflictFlag));
            this.primaryKey = stringBuilder.toString();
            return this;
        }
    }

    /**
     * Requires an open database, a table name and at least one column; each failed check is logged
     * and thrown, and true is returned only when execSQL completes.
     */
    public boolean create() throws Exception {
        if (this.database == null || this.database.isClosed()) {
            DnsLog.log("QueryTable", "db is null or closed");
            throw new Exception("db is null or closed");
        } else if (TextUtils.isEmpty(this.tableName)) {
            DnsLog.log("QueryTable", "table name is empty");
            throw new Exception("table name is empty");
        } else if (this.columns == null || this.columns.size() < 1) {
            DnsLog.log("QueryTable", "table columns is empty");
            throw new Exception("table columns is empty");
        } else {
            Database db = this.database.getDatabase();
            try {
                int i;
                StringBuilder stringBuilder = new StringBuilder();
                // With IF NOT EXISTS, calling create on a table that already exists leaves that
                // table unchanged, even if the column list differs.
                stringBuilder.append("CREATE TABLE IF NOT EXISTS ");
                stringBuilder.append(this.tableName);
                stringBuilder.append(" (");
                for (i = 0; i < this.columns.size(); i++) {
                    stringBuilder.append(this.columns.get(i));
                    if (i < this.columns.size() - 1) {
                        stringBuilder.append(",");
                    }
                }
                // An empty primaryKey or the column marker adds nothing here; only a stored clause
                // follows the columns. Example: columns "id INTEGER" and "name VARCHAR" with
                // setPrimaryKey("id","name") give "CREATE TABLE IF NOT EXISTS t (id INTEGER,name
                // VARCHAR, PRIMARY KEY ( id,name ) );".
                if (TextUtils.isEmpty(this.primaryKey) || TextUtils.equals(this.primaryKey, "primary_setted")) {
                    if (this.constraints.size() > 0) {
                        stringBuilder.append(", ");
                    }
                } else {
                    stringBuilder.append(", ");
                    stringBuilder.append(this.primaryKey);
                    stringBuilder.append(" ");
                }
                for (i = 0; i < this.constraints.size(); i++) {
                    stringBuilder.append(this.constraints.get(i));
                    if (i < this.constraints.size() - 1) {
                        stringBuilder.append(",");
                    }
                }
                stringBuilder.append(")");
                stringBuilder.append(";");
                db.beginTransaction();
                db.execSQL(stringBuilder.toString());
                db.setTransactionSuccessful();
            } catch (Throwable th) {
                DnsLog.logException("QueryTable", th);
                throw new Exception(th);
            } finally {
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                }
            }
            return true;
        }
    }
}
