package com.vivo.database.sql;

// Column flags: 1 auto-increment, 16 not null, 256 primary key.
// The same values choose the conflict clause of a table-level primary key; 4096 means ABORT.
public class SqlFlags {
    /**
     * Only these four exact values map to a clause; combined flags such as 257, or 0, give an
     * empty string and no ON CONFLICT clause.
     */
    public static String conflictClause(int flag) {
        switch (flag) {
            case 1:
                return " ON CONFLICT " + "REPLACE ";
            case 16:
                return " ON CONFLICT " + "IGNORE ";
            case 256:
                return " ON CONFLICT " + "FAIL ";
            case 4096:
                return " ON CONFLICT " + "ABORT ";
            default:
                return "";
        }
    }

    public static boolean isPrimaryKey(int flags) {
        return (flags & 256) == 256;
    }

    public static boolean isAutoIncrement(int flags) {
        return (flags & 1) == 1;
    }

    public static boolean isNotNull(int flags) {
        return (flags & 16) == 16;
    }
}
