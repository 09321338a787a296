/*
 * Builds a parameterized INSERT from ContentValues, extracts the matching values, and binds them
 * to a SQLiteStatement. buildInsertSql and toArgs both walk cv.keySet(), so placeholder i matches
 * value i only when both run on the same unchanged ContentValues; bindArgs then binds that array.
 */
package com.vivo.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteStatement;

import java.util.Iterator;

final class SqlInsertHelper {

    /**
     * For table t with columns a and b, the result is "INSERT INTO t(a,b) VALUES (?,?)". For null
     * or empty values it is "INSERT INTO t() VALUES (NULL)".
     */
    public static String buildInsertSql(String table, ContentValues cv){
        StringBuilder builder = new StringBuilder();
        builder.append("INSERT");
        builder.append(" INTO ");
        builder.append(table);
        builder.append('(');

        int size = (cv != null) ? cv.size() : 0;
        if (size > 0){
            int i = 0;
            for (String colName : cv.keySet()) {
                builder.append((i > 0) ? "," : "");
                builder.append(colName);
                i++;
            }
            builder.append(')');
            builder.append(" VALUES (");
            for (i = 0; i < size; i++) {
                builder.append((i > 0) ? ",?" : "?");
            }
        } else {
            builder.append(") VALUES (NULL");
        }
        builder.append(')');
        return builder.toString();
    }

    /**
     * Returns null rather than an empty array for null or empty values, which bindArgs treats as
     * zero arguments.
     */
    public static Object[] toArgs(ContentValues values) {
        int size = (values != null) ? values.size() : 0;
        Object[] array = null;
        if (size > 0){
            array = new Object[size];
            int i = 0;

            for (Iterator<String> iter = values.keySet().iterator(); iter.hasNext(); ) {
                String colName = iter.next();
                array[i++] = values.get(colName);
            }
        }
        return array;
    }

    /**
     * Returns false only for a null statement. SQLite parameters are 1-based, hence index + 1, and
     * an Integer is widened to long.
     */
    public static boolean bindArgs(SQLiteStatement stmt, Object[] bindArgs) {
        if (stmt == null) return false;
        StringBuilder sb = new StringBuilder();
        final int count = bindArgs != null ? bindArgs.length : 0;
        for (int index = 0; index < count; index++) {
            Object arg = bindArgs[index];
            sb.append(arg);
            sb.append(",");
            if (arg == null) {
                stmt.bindNull(index + 1);
            } else if (arg instanceof String) {
                stmt.bindString(index + 1, (String) arg);
            } else if (arg instanceof Integer) {
                stmt.bindLong(index + 1, ((Integer) arg).longValue());
            } else if (arg instanceof Long) {
                stmt.bindLong(index + 1, (Long) arg);
            } else if (arg instanceof Double) {
                stmt.bindDouble(index + 1, (Double) arg);
            } else if (arg instanceof byte[]) {
                stmt.bindBlob(index + 1, (byte[])arg);
            } else {
                // Other types, such as Float or Boolean, throw here after any earlier arguments
                // have already been bound.
                throw new IllegalArgumentException("SQLiteStatement of bind() paramster is unknown type");
            }
        }
        return true;
    }
}
