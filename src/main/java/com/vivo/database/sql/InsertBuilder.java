package com.vivo.database.sql;

import com.vivo.sdk.core.database.sql.wrapper.Database;
import com.vivo.sdk.core.database.sql.wrapper.DbStatement;
import com.vivo.sysinfo.DnsLog;

import java.util.ArrayList;

/**
 * Collects column/value pairs and runs one INSERT with one ? placeholder per value.
 */
public class InsertBuilder {
    protected ArrayList<String> columns = new ArrayList();
    protected SQLiteDao database;
    protected String tableName;
    protected ArrayList<Object> values = new ArrayList();

    protected InsertBuilder(SQLiteDao sqLiteDao) {
        this.database = sqLiteDao;
    }

    public InsertBuilder setTable(String str) {
        this.tableName = str;
        return this;
    }

    /**
     * Column names must be unique: a repeat throws and keeps the earlier value. Values keep
     * insertion order and match the columns index for index.
     */
    public InsertBuilder putValue(String str, Object obj) throws Exception {
        if (this.columns.contains(str)) {
            String str2 = "insert duplicate column " + str;
            DnsLog.log("QueryInsert", str2);
            throw new Exception(str2);
        }
        this.columns.add(str);
        this.values.add(obj);
        return this;
    }

    /**
     * Rejects an empty insert or mismatched lists before any transaction is opened; failures
     * inside runInsert are logged and rethrown wrapped.
     */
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
     * Example: columns a,b with values 1,"x" give INSERT INTO t (a,b) VALUES (?,?), bound as
     * Integer and String.
     */
    protected boolean runInsert() throws Exception {
        ArrayList arrayList = new ArrayList();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("INSERT INTO ");
        stringBuilder.append(this.tableName);
        stringBuilder.append(" ");
        stringBuilder.append("(");
        for (int i = 0; i < this.columns.size(); i++) {
            stringBuilder.append((String) this.columns.get(i));
            if (i < this.columns.size() - 1) {
                stringBuilder.append(",");
            }
        }
        stringBuilder.append(")");
        stringBuilder.append(" VALUES ");
        stringBuilder.append("(");
        int i2 = 0;
        while (i2 < this.values.size()) {
            stringBuilder.append("?");
            if (i2 < this.values.size() - 1) {
                stringBuilder.append(",");
            }
            Object obj = this.values.get(i2);
            // null is typed as String. Any other type, e.g. byte[], throws before the statement is
            // compiled.
            if (obj == null || String.class.isInstance(obj)) {
                arrayList.add(String.class);
            } else if (Integer.class.isInstance(obj) || Integer.TYPE.isInstance(obj)) {
                arrayList.add(Integer.class);
            } else if (Float.class.isInstance(obj) || Float.TYPE.isInstance(obj)) {
                arrayList.add(Float.class);
            } else if (Double.class.isInstance(obj) || Double.TYPE.isInstance(obj)) {
                arrayList.add(Double.class);
            } else if (Long.class.isInstance(obj) || Long.TYPE.isInstance(obj)) {
                arrayList.add(Long.class);
            } else if (Boolean.class.isInstance(obj) || Boolean.TYPE.isInstance(obj)) {
                arrayList.add(Boolean.class);
            } else {
                String str = "unknown type obj " + obj;
                DnsLog.log("QueryInsert", str);
                throw new Exception(str);
            }
            i2++;
        }
        stringBuilder.append(")");
        Database db = this.database.getDatabase();
        DbStatement statement = null;
        // The statement is closed whether or not the insert throws.
        try {
            statement = db.compileStatement(stringBuilder.toString());
            statement.bindArgs(this.values, arrayList);
            statement.executeInsert();
        } finally {
            if (statement != null) {
                statement.close();
            }
        }
        return true;
    }
}
