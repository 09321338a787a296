/*
 * Builds and runs one DELETE statement against the table given to setTable, with an optional
 * filter from one where condition plus any number of and conditions. where and and append SQL text
 * to whereClause and record each condition's value and type in two parallel lists, in placeholder
 * order. execute checks the database and the table name, opens a transaction and calls runDelete,
 * which compiles the statement, binds the recorded values and runs it.
 */
package com.vivo.database.sql;

import android.text.TextUtils;

import com.vivo.sdk.core.database.sql.wrapper.Database;
import com.vivo.sdk.core.database.sql.wrapper.DbStatement;
import com.vivo.sysinfo.DnsLog;

import java.util.ArrayList;

public class DeleteBuilder {
    protected SQLiteDao database;
    protected String tableName;
    /**
     * Null until where is called; after that it starts with " WHERE " and grows with each and.
     */
    protected StringBuilder whereClause;
    /**
     * whereArgs and whereArgTypes grow together, one entry per ? placeholder, in the order the
     * conditions were added.
     */
    protected ArrayList<Object> whereArgs = new ArrayList();
    protected ArrayList<Class> whereArgTypes = new ArrayList();

    protected DeleteBuilder(SQLiteDao sqLiteDao) {
        this.database = sqLiteDao;
    }

    public DeleteBuilder setTable(String tableName) {
        this.tableName = tableName;
        return this;
    }

    /**
     * A null condition is ignored. A second non-null where throws, so every further condition goes
     * through and.
     */
    public DeleteBuilder where(WhereClause whereClause) throws Exception {
        if (whereClause == null) {
            return this;
        }
        if (this.whereClause != null) {
            DnsLog.log("QueryDelete", "where has setted, duplicate set make this operation ignore!");
            throw new Exception("where has setted, duplicate set make this operation ignore!");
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
     * Joins another condition with " and ", e.g. where(equalTo("a",1)).and(equalTo("b",2)) gives "
     * WHERE a=?  and b=? " with values [1, 2].
     */
    public DeleteBuilder and(WhereClause whereClause) throws Exception {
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
     * Returns true when the delete completes; every failure is logged and thrown instead, and any
     * Throwable from runDelete is wrapped in an Exception.
     */
    public boolean execute() throws Exception {
        if (this.database == null || this.database.isClosed()) {
            DnsLog.log("QueryDelete", "db is null or closed");
            throw new Exception("db is null or closed");
        } else if (TextUtils.isEmpty(this.tableName)) {
            DnsLog.log("QueryDelete", "table name is empty");
            throw new Exception("table name is empty");
        } else {
            Database db = this.database.getDatabase();
            try {
                db.beginTransaction();
                runDelete();
                // Marked successful only after runDelete returns, so a failure leaves the
                // transaction unmarked when the finally block ends it.
                db.setTransactionSuccessful();
            } catch (Throwable th) {
                DnsLog.logException("QueryDelete", th);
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
     * Without a where clause the statement is "DELETE FROM t " and removes every row; with
     * equalTo("id",5) it is "DELETE FROM t  WHERE id=? " and 5 is bound to the placeholder.
     */
    protected void runDelete() throws Exception {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("DELETE FROM ");
        stringBuilder.append(this.tableName);
        stringBuilder.append(" ");
        if (!TextUtils.isEmpty(this.whereClause)) {
            stringBuilder.append(this.whereClause);
        }
        Database db = this.database.getDatabase();
        DbStatement statement = null;
        try {
            statement = db.compileStatement(stringBuilder.toString());
            if (!TextUtils.isEmpty(this.whereClause)) {
                statement.bindArgs(this.whereArgs, this.whereArgTypes);
            }
            statement.executeUpdateDelete();
        } finally {
            if (statement != null) {
                statement.close();
            }
        }
    }
}
