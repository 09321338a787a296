/*
 * Builds and runs one UPDATE statement. set records each assigned column with its value and
 * inferred type, and where and and record the filter text with its values and types. runUpdate
 * writes "column = ?" for each assignment, appends the where text, then binds the set values
 * followed by the where values so the arguments match the placeholders from left to right. execute
 * requires a table and at least one assignment and runs runUpdate inside a transaction.
 */
package com.vivo.database.sql;

import android.text.TextUtils;

import com.vivo.sdk.core.database.sql.wrapper.Database;
import com.vivo.sdk.core.database.sql.wrapper.DbStatement;
import com.vivo.sysinfo.DnsLog;

import java.util.ArrayList;

public class UpdateBuilder {
    protected SQLiteDao database;
    protected String tableName;
    /**
     * Null until where is called; after that it starts with " WHERE ".
     */
    protected StringBuilder whereClause;
    /**
     * setColumns, setValues and setValueTypes grow together, one entry per accepted set call.
     */
    protected ArrayList<String> setColumns = new ArrayList();
    protected ArrayList<Object> setValues = new ArrayList();
    protected ArrayList<Class> setValueTypes = new ArrayList();
    protected ArrayList<Object> whereArgs = new ArrayList();
    protected ArrayList<Class> whereArgTypes = new ArrayList();

    protected UpdateBuilder(SQLiteDao sqLiteDao) {
        this.database = sqLiteDao;
    }

    public UpdateBuilder setTable(String tableName) {
        this.tableName = tableName;
        return this;
    }

    /**
     * A null condition is ignored. A second non-null where throws, so further conditions are added
     * with and.
     */
    public UpdateBuilder where(WhereClause whereClause) throws Exception {
        if (whereClause == null) {
            return this;
        }
        if (this.whereClause != null) {
            DnsLog.log("QueryUpdate", "duplicate set where clause");
            throw new Exception("duplicate set where clause");
        }
        this.whereClause = new StringBuilder(" WHERE ");
        this.whereArgs.clear();
        this.whereArgTypes.clear();
        this.whereClause.append(whereClause.toString());
        this.whereArgs.add(whereClause.getValue());
        this.whereArgTypes.add(whereClause.getValueType());
        return this;
    }

    /**
     * Example: where(equalTo("a",1)).and(equalTo("b",2)) gives " WHERE a=?  and b=? " with values
     * [1, 2].
     */
    public UpdateBuilder and(WhereClause whereClause) throws Exception {
        if (whereClause == null) {
            return this;
        }
        this.whereClause.append(" and ");
        this.whereClause.append(whereClause.toString());
        this.whereArgs.add(whereClause.getValue());
        this.whereArgTypes.add(whereClause.getValueType());
        return this;
    }

    /**
     * A null or empty column name is ignored. A null value is typed as String, and an unsupported
     * value such as a byte array throws.
     */
    public UpdateBuilder set(String column, Object value) throws Exception {
        if (TextUtils.isEmpty(column)) {
            return this;
        }
        this.setColumns.add(column);
        this.setValues.add(value);
        if (value == null || String.class.isInstance(value)) {
            this.setValueTypes.add(String.class);
        } else if (Integer.class.isInstance(value) || Integer.TYPE.isInstance(value)) {
            this.setValueTypes.add(Integer.class);
        } else if (Float.class.isInstance(value) || Float.TYPE.isInstance(value)) {
            this.setValueTypes.add(Float.class);
        } else if (Double.class.isInstance(value) || Double.TYPE.isInstance(value)) {
            this.setValueTypes.add(Double.class);
        } else if (Long.class.isInstance(value) || Long.TYPE.isInstance(value)) {
            this.setValueTypes.add(Long.class);
        } else if (Boolean.class.isInstance(value) || Boolean.TYPE.isInstance(value)) {
            this.setValueTypes.add(Boolean.class);
        } else {
            String message = "unknown type obj " + value;
            DnsLog.log("QueryUpdate", message);
            throw new Exception(message);
        }
        return this;
    }

    /**
     * Returns true only when runUpdate completes; every failure is logged and thrown. Without a
     * where clause every row of the table is updated.
     */
    public boolean execute() throws Exception {
        if (this.database == null || this.database.isClosed()) {
            DnsLog.log("QueryUpdate", "db is null or closed");
            throw new Exception("db is null or closed");
        } else if (TextUtils.isEmpty(this.tableName)) {
            DnsLog.log("QueryUpdate", "table name is empty");
            throw new Exception("table name is empty");
        } else if (this.setColumns == null || this.setColumns.size() < 1) {
            DnsLog.log("QueryUpdate", "set is empty");
            throw new Exception("set is empty");
        } else {
            Database db = this.database.getDatabase();
            try {
                db.beginTransaction();
                runUpdate();
                db.setTransactionSuccessful();
            } catch (Throwable th) {
                DnsLog.logException("QueryUpdate", th);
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
     * Example: set("a",1), set("b","x") and where(equalTo("id",5)) on table t give "UPDATE t SET a
     * = ?,b = ? WHERE id=? " with arguments [1, "x", 5] and types [Integer, String, Integer].
     */
    protected void runUpdate() throws Exception {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("UPDATE ");
        stringBuilder.append(this.tableName);
        stringBuilder.append(" SET ");
        for (int i = 0; i < this.setColumns.size(); i++) {
            stringBuilder.append(this.setColumns.get(i));
            stringBuilder.append(" = ?");
            if (i < this.setColumns.size() - 1) {
                stringBuilder.append(",");
            }
        }
        if (!TextUtils.isEmpty(this.whereClause)) {
            stringBuilder.append(this.whereClause);
        }
        Database db = this.database.getDatabase();
        DbStatement statement = null;
        try {
            ArrayList args = new ArrayList();
            ArrayList argTypes = new ArrayList();
            // Set values go first because their placeholders come before those in the where text;
            // the two lists are built in the same order.
            args.addAll(this.setValues);
            if (!TextUtils.isEmpty(this.whereClause)) {
                args.addAll(this.whereArgs);
            }
            argTypes.addAll(this.setValueTypes);
            if (!TextUtils.isEmpty(this.whereClause)) {
                argTypes.addAll(this.whereArgTypes);
            }
            statement = db.compileStatement(stringBuilder.toString());
            statement.bindArgs(args, argTypes);
            statement.executeUpdateDelete();
        } finally {
            // The statement is closed even when compiling, binding or executing throws.
            if (statement != null) {
                statement.close();
            }
        }
    }
}
