/*
 * Inserts one row into the table given to setTable. putValue collects column names and values in
 * two parallel lists and rejects a repeated column. execute validates the database and the lists,
 * then runs runInsert inside a transaction. runInsert writes one ? placeholder per value, infers a
 * type for each value and binds the values and types to the compiled statement.
 */
package com.vivo.database.sql;

import com.vivo.sdk.core.database.sql.wrapper.Database;
import com.vivo.sdk.core.database.sql.wrapper.DbStatement;
import com.vivo.sysinfo.DnsLog;

import java.util.ArrayList;

public class InsertBuilder {
    /**
     * Holds column names by index, matching the entries in values.
     */
    protected ArrayList<String> columns = new ArrayList();
    protected SQLiteDao database;
    protected String tableName;
    protected ArrayList<Object> values = new ArrayList();

    protected InsertBuilder(SQLiteDao sqLiteDao) {
        this.database = sqLiteDao;
    }

    public InsertBuilder setTable(String tableName) {
        this.tableName = tableName;
        return this;
    }

    /**
     * The duplicate check is an exact string comparison, so "Name" and "name" count as different
     * columns. It throws before anything is added, so columns and values stay the same length.
     */
    public InsertBuilder putValue(String column, Object value) throws Exception {
        if (this.columns.contains(column)) {
            String message = "insert duplicate column " + column;
            DnsLog.log("QueryInsert", message);
            throw new Exception(message);
        }
        this.columns.add(column);
        this.values.add(value);
        return this;
    }

    public boolean execute() throws Exception {
        if (this.database == null || this.database.isClosed()) {
            DnsLog.log("QueryInsert", "db is closed");
            throw new Exception("db is closed");
        } else if (this.columns == null || this.values == null || this.columns.size() < 1 || this.columns.size() != this.values.size()) {
            DnsLog.log("QueryInsert", "insert columns/values size not equals");
            throw new Exception("insert columns/values size not equals");
        } else {
            Database db = this.database.getDatabase();
            try {
                db.beginTransaction();
                runInsert();
                // Reached only after runInsert returns; an unknown value type or a failed insert
                // skips it, and the finally block ends the transaction unmarked.
                db.setTransactionSuccessful();
            } catch (Throwable th) {
                DnsLog.logException("QueryInsert", th);
                throw new Exception(th);
            } finally {
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                }
            }
            return true;
        }
    }

    /**
     * Example: putValue("a", 1) and putValue("b", null) on table t produce "INSERT INTO t (a,b)
     * VALUES (?,?)" with types [Integer, String]. An unsupported value such as a byte array throws
     * before any statement is compiled.
     */
    protected boolean runInsert() throws Exception {
        ArrayList valueTypes = new ArrayList();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("INSERT INTO ");
        stringBuilder.append(this.tableName);
        stringBuilder.append(" ");
        stringBuilder.append("(");
        for (int i = 0; i < this.columns.size(); i++) {
            stringBuilder.append(this.columns.get(i));
            if (i < this.columns.size() - 1) {
                stringBuilder.append(",");
            }
        }
        stringBuilder.append(")");
        stringBuilder.append(" VALUES ");
        stringBuilder.append("(");
        int index = 0;
        while (index < this.values.size()) {
            stringBuilder.append("?");
            if (index < this.values.size() - 1) {
                stringBuilder.append(",");
            }
            Object value = this.values.get(index);
            // The checks run in this order and the first match decides the type bound for the
            // value; a null value is bound as a String.
            if (value == null || String.class.isInstance(value)) {
                valueTypes.add(String.class);
            } else if (Integer.class.isInstance(value) || Integer.TYPE.isInstance(value)) {
                valueTypes.add(Integer.class);
            } else if (Float.class.isInstance(value) || Float.TYPE.isInstance(value)) {
                valueTypes.add(Float.class);
            } else if (Double.class.isInstance(value) || Double.TYPE.isInstance(value)) {
                valueTypes.add(Double.class);
            } else if (Long.class.isInstance(value) || Long.TYPE.isInstance(value)) {
                valueTypes.add(Long.class);
            } else if (Boolean.class.isInstance(value) || Boolean.TYPE.isInstance(value)) {
                valueTypes.add(Boolean.class);
            } else {
                String message = "unknown type obj " + value;
                DnsLog.log("QueryInsert", message);
                throw new Exception(message);
            }
            index++;
        }
        stringBuilder.append(")");
        Database db = this.database.getDatabase();
        DbStatement statement = null;
        try {
            statement = db.compileStatement(stringBuilder.toString());
            // values and valueTypes line up index by index with the placeholders written above.
            statement.bindArgs(this.values, valueTypes);
            statement.executeInsert();
        } finally {
            if (statement != null) {
                statement.close();
            }
        }
        return true;
    }
}
