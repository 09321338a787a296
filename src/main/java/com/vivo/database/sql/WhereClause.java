/*
 * Holds one column comparison for the builders' where and and methods. toString renders the SQL
 * text with its placeholder, while getValue and getValueType supply the bound value and its type
 * for the builders' parallel argument lists.
 */
package com.vivo.database.sql;

import android.text.TextUtils;

import com.vivo.sysinfo.DnsLog;

public class WhereClause {
    protected String column;
    protected String operator;
    protected String prefix;
    protected String suffix;
    protected Object value;

    protected WhereClause() {
    }

    public WhereClause setColumn(String column) {
        this.column = column;
        return this;
    }

    public WhereClause setValue(Object value) {
        this.value = value;
        return this;
    }

    public Object getValue() {
        return this.value;
    }

    /**
     * null and String values give String.class, and Integer, Float, Double, Long and Boolean
     * values give their own class; any other type is logged and throws.
     */
    public Class getValueType() throws Exception {
        if (this.value == null || String.class.isInstance(this.value)) {
            return String.class;
        }
        if (Integer.class.isInstance(this.value) || Integer.TYPE.isInstance(this.value)) {
            return Integer.class;
        }
        if (Float.class.isInstance(this.value) || Float.TYPE.isInstance(this.value)) {
            return Float.class;
        }
        if (Double.class.isInstance(this.value) || Double.TYPE.isInstance(this.value)) {
            return Double.class;
        }
        if (Long.class.isInstance(this.value) || Long.TYPE.isInstance(this.value)) {
            return Long.class;
        }
        if (Boolean.class.isInstance(this.value) || Boolean.TYPE.isInstance(this.value)) {
            return Boolean.class;
        }
        String message = "unknown type obj " + this.value;
        DnsLog.log("QueryWhere", message);
        throw new Exception(message);
    }

    protected WhereClause setOperator(String operator) {
        this.operator = operator;
        return this;
    }

    /**
     * equalTo("id", 5) renders as "id=? " with value 5 of type Integer.
     */
    public static WhereClause equalTo(String column, Object value) {
        return new WhereClause().setColumn(column).setValue(value).setOperator("=?");
    }

    /**
     * prefix and suffix are written only when non-empty. The trailing space keeps the clause apart
     * from whatever the builders append next, such as " and ".
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(this.prefix)) {
            stringBuilder.append(" ");
            stringBuilder.append(this.prefix);
        }
        stringBuilder.append(this.column);
        stringBuilder.append(this.operator);
        if (!TextUtils.isEmpty(this.suffix)) {
            stringBuilder.append(this.suffix);
        }
        stringBuilder.append(" ");
        return stringBuilder.toString();
    }
}
