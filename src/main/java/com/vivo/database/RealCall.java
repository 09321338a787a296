/*
 * Runs one database call described by a ResultConverter against a DatabaseHelper, either on the
 * calling thread with execute() or on the Dispatcher's executor with enqueue(). performOperation
 * switches on the converter's operation type (1 raw query, 2 insert, 3 delete, 5 update, 6 create
 * table). It adds the ParamMarker argument as a table-name suffix, turns ParamOptional arguments
 * into bind args and the first ParamTag number into a LIMIT. Then it wraps the outcome or the
 * caught error in an ExecResult. The converter turns that into T, after which the cursor and the
 * helper are closed; each instance may run only once.
 */
package com.vivo.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.vivo.database.adapter.ParamFlag;
import com.vivo.database.adapter.ParamMarker;
import com.vivo.database.adapter.ParamOptional;
import com.vivo.database.adapter.ParamTag;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class RealCall<T> implements DbCall<T> {
    private static final String TAG = "RealCall";
    /**
     * Call arguments, matched by index against converter.getAnnotations(), getTypes() and
     * getClasses(), so position i refers to the same parameter in each.
     */
    private final Object[] args;
    private final ResultConverter<T, ?> converter;
    /**
     * Checked only by execute(); enqueue() always runs on the executor thread.
     */
    private final boolean allowMainThread;
    /**
     * May be null, in which case timing and log building are skipped and extractTableName returns
     * "" without searching.
     */
    private final Logger logger;
    private final DatabaseHelper dbHelper;
    private final Dispatcher executorProvider;
    /**
     * Flipped by the first execute() or enqueue(); any second call on either throws
     * IllegalStateException.
     */
    private volatile AtomicBoolean executed = new AtomicBoolean(false);
    
    public RealCall(DatabaseHelper databaseHelper,
                    Dispatcher executorProvider, boolean allowMainThread,
                    Logger logger, ResultConverter<T, ?> converter, Object[] args) {
        this.executorProvider = executorProvider;
        this.allowMainThread = allowMainThread;
        this.logger = logger;
        this.dbHelper = databaseHelper;
        this.converter = converter;
        this.args = args;
    }
    
    @Override
    public T execute() {
        // getAndSet flips the flag atomically, so of two racing callers only one proceeds.
        if (executed.getAndSet(true)) {
            throw new IllegalStateException("Already executed.");
        }
        checkNotOnMainThread();
        final ExecResult result = performOperation();
        // A failed operation is logged but still handed to the converter, which decides how the
        // error reaches the caller.
        if (logger != null && result != null && result.getError() != null) {
            logger.log(TAG, "RealCall execute() Failed!!!", result.getError());
        }
        // Any conversion failure is logged and swallowed, making execute() return null.
        try {
            return converter.convert(result, logger);
        } catch (Throwable e) {
            if (logger != null) {
                logger.log(TAG, "toResponse()", e);
            }
        } finally {
            // The cursor is closed only after convert() returns, so the converter must read it
            // fully before returning; the helper is closed after every call.
            if (result != null) {
                CloseUtils.closeQuietly(result.getCursor());
            }
            CloseUtils.closeQuietly(dbHelper);
        }
        return null;
    }
    
    @Override
    public void enqueue(final Callback<T> callback) {
        // Checked before the executed flag, so a null callback does not use up the call.
        TypeUtils.checkNotNull(callback, "callback == null");
        if (executed.getAndSet(true)) {
            throw new IllegalStateException("Already executed.");
        }
        executorProvider.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Can be null for an unknown type code; error then stays null and the converter
                // receives null.
                final ExecResult result = performOperation();
                Throwable error = null;
                if (result != null) {
                    error = result.getError();
                }
                if (error != null) {
                    if (null != logger) {
                        logger.log(TAG, "RealCall enqueue() Failed!!!", error);
                    }
                    
                    // Failed.
                    CloseUtils.closeQuietly(result.getCursor());
                    CloseUtils.closeQuietly(dbHelper);
                    callback.onFailure(RealCall.this, error);
                    return;
                }
                
                T o = null;
                try {
                    // Conversion runs before the cursor is closed, as in execute().
                    o = converter.convert(result, logger);
                } catch (Throwable e) {
                    error = e;
                    
                    if (logger != null) {
                        logger.log(TAG, "toResponse()", e);
                    }
                } finally {
                    if (result != null) {
                        CloseUtils.closeQuietly(result.getCursor());
                    }
                    CloseUtils.closeQuietly(dbHelper);
                }
                // Both callbacks run on the executor thread, after the cursor and helper have been
                // closed.
                if (error != null) {
                    if (null != logger) {
                        logger.log(TAG, "RealCall toResponse() Failed!!!", error);
                    }
                    
                    // Failed.
                    callback.onFailure(RealCall.this, error);
                } else {
                    // Success.
                    callback.onResponse(RealCall.this, o);
                }
            }
        });
    }
    
    /**
     * Runs the operation selected by the converter and wraps its outcome.
     */
    private ExecResult performOperation() {
        String tableName;
        List<Record> objects;
        // Each case catches its own exception into the ExecResult, so performOperation itself does
        // not throw for database failures.
        final int type = converter.getOperationType();
        Throwable error = null;
        QueryParams query;
        
        switch (type) {
            // Insert: the table gets the suffix, the records come from the first Record or
            // List<Record> parameter, and the ParamFlag string is used only as a log prefix.
            case 2:
                tableName = appendTableSuffix(converter.getTableName(),
                        converter.getAnnotations(), args);
                objects = extractRecords(converter.getTypes(), converter.getClasses(),
                        args);
                String appId = extractTableName(converter.getAnnotations(), args);
                List<Record> result = null;
                try {
                    result = insertAll(tableName, objects, appId);
                } catch (Throwable e) {
                    error = e;
                }
                // Failed rows are left out of result, so with three rows inserted as ids 10, 11
                // and 12 lastId is 12, and it stays -1 when nothing was inserted or an exception
                // was thrown.
                long lastId = -1;
                if (result != null) {
                    int count = result.size();
                    if (count > 0) {
                        lastId = result.get(count - 1).getId();
                    }
                }
                return new ExecResult(2, "", null, tableName,
                        "", null, lastId, result, error);
            // Update: only the first supplied record is written, using the converter's where
            // clause with any FROM table rewritten and ParamOptional args bound.
            case 5:
                query = prepareQuery(converter.getTableName(),
                        converter.getWhere(), converter.getAnnotations(), args);
                objects = extractRecords(converter.getTypes(), converter.getClasses(),
                        args);
                String appId5 = extractTableName(converter.getAnnotations(), args);
                Record record = objects != null && objects.size() > 0 ? objects.get(0) : null;
                // Stays -1 when no record argument was given, in which case no update is
                // attempted.
                long items = -1;
                try {
                    if (null != record) {
                        items = update(query, record, appId5);
                    }
                } catch (Throwable e) {
                    error = e;
                }
                
                return new ExecResult(5, query.where, query.whereArgs,
                        query.table, query.where, null, items, null, error);
                
            // Raw query: the converter's SQL travels in the where slot; the table name is "" so
            // appendTableSuffix leaves it empty and only the FROM rewrite applies.
            case 1:
                query = prepareQuery("", converter.getSql(),
                        converter.getAnnotations(), args);
                String tableName2 = extractTableName(converter.getAnnotations(), args);
                Cursor cursor = null;
                int i = 0;
                try {
                    cursor = query(query, tableName2);
                    // The cursor is returned still open; execute() or enqueue() closes it after
                    // conversion.
                    i = cursor != null ? cursor.getCount() : 0;
                } catch (Throwable e) {
                    error = e;
                }
                return new ExecResult(1, query.where, query.whereArgs,
                        "", "", cursor, i, null, error);
            case 3:
                // Delete: resolveOperation chooses raw SQL (1), a where-based delete (2), or
                // deleting given items by id (3).
                int op = resolveOperation(converter.getTableName(),
                        converter.getWhere(), converter.getExtra());
                String tableName3 = extractTableName(converter.getAnnotations(), args);
                QueryParams param = null;
                int result6 = -1;
                Throwable error6 = null;
                // For op 0 no branch runs, so result6 stays -1 and an empty QueryParams is
                // reported.
                switch (op) {
                    // Raw SQL runs through execSQL, which gives no row count, so result6 is 0 on
                    // success.
                    case 1:
                        query = prepareQuery("", converter.getSql(),
                                converter.getAnnotations(), args);
                        try {
                            result6 = delete(true, query, tableName3);
                        } catch (Throwable e) {
                            error6 = e;
                        }
                        param = query;
                        break;
                    case 2:
                        query = prepareQuery(converter.getTableName(),
                                converter.getWhere(), converter.getAnnotations(), args);
                        try {
                            result6 = delete(false, query, tableName3);
                        } catch (Throwable e) {
                            error6 = e;
                        }
                        param = query;
                        break;
                    // extractItems returns null only when no parameter can carry items. In that
                    // case the delete falls back to the where clause; otherwise rows whose
                    // getExtra() column matches the item ids are removed.
                    case 3:
                        List<ComponentScope> list = extractItems(converter.getTypes(),
                                converter.getClasses(), args);
                        if (list == null) {
                            query = prepareQuery(converter.getTableName(),
                                    converter.getWhere(), converter.getAnnotations(), args);
                            try {
                                result6 = delete(false, query, tableName3);
                            } catch (Throwable e) {
                                error6 = e;
                            }
                            param = query;
                        } else {
                            String tableName5 = appendTableSuffix(
                                    converter.getTableName(), converter.getAnnotations(), args);
                            try {
                                result6 = deleteByIds(tableName5, converter.getExtra(), list, tableName3);
                            } catch (Throwable e) {
                                error6 = e;
                            }
                        }
                }
                // An empty QueryParams gives where "" and null args for the ExecResult.
                if (param == null) {
                    param = new QueryParams();
                }
                return new ExecResult(3, param.where,
                        param.whereArgs, param.table, param.where, null, result6, null, error6);
            // Create table: the ParamMarker suffix is the appId handed to createAppIdTable.
            case 6:
                String sql6 = converter.getSql();
                String appId6 = extractSuffix(converter.getAnnotations(), args);
                String tableName6 = extractTableName(converter.getAnnotations(), args);
                long result9 = -1;
                Throwable error9 = null;
                try {
                    result9 = createTable(sql6, appId6, tableName6);
                } catch (Throwable e) {
                    error9 = e;
                }
                return new ExecResult(6, "",
                        null, "", "", null, result9, null, error9);
            // Unknown type codes produce a null ExecResult, which both callers tolerate.
            default:
                break;
        }
        return null;
    }
    
    /**
     * Returns the first String argument whose first annotation is ParamFlag, or "". The value is
     * used only to prefix log messages, hence the early return without a logger.
     */
    private String extractTableName(Annotation[][] annotations, Object[] args) {
        if (logger == null) {
            return "";
        }
        
        int length = annotations.length;
        for (int i = 0; i < length; i++) {
            if (annotations[i].length > 0 && annotations[i][0] instanceof
                    ParamFlag) {
                if (args[i] instanceof String) {
                    return (String) args[i];
                }
            }
        }
        return "";
    }
    
    /**
     * Compares the current thread with the main Looper's thread; throwing here happens before any
     * database is opened.
     */
    private void checkNotOnMainThread() {
        if (!allowMainThread) {
            if (isMainThread()) {
                throw new IllegalStateException("Cannot access database "
                        + "on the main thread since it may potentially "
                        + "lock the UI for a long period of time.");
            }
        }
    }
    
    private static boolean isMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
    
    /**
     * An AppIdDatabaseHelper takes precedence and ignores sql. Otherwise a non-empty sql is
     * required, and without one an IllegalArgumentException is thrown, which performOperation
     * stores as the error. Returns 0 on success.
     */
    private long createTable(String sql, String suffix, String tag) {
        long start = 0L;
        if (null != logger) {
            start = SystemClock.elapsedRealtime();
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        if (dbHelper instanceof AppIdDatabaseHelper) {
            AppIdDatabaseHelper dbHelper = (AppIdDatabaseHelper) this.dbHelper;
            dbHelper.createAppIdTable(db, suffix);
        } else if (!TextUtils.isEmpty(sql)) {
            this.dbHelper.createTables(db, sql);
        } else {
            throw new IllegalArgumentException(
                    tag + "create(" + suffix + ") Failed!!!" + " "
                            + "mDatabaseHelper is not AppIdDBHelper.");
        }
        if (null != logger) {
            logger.log(TAG, tag + "CREATE appId: " + suffix
                    + ", database: " + dbHelper.getDatabaseName()
                    + ", useTime: "
                    + (SystemClock.elapsedRealtime() - start)
                    + " ms");
        }
        return 0;
    }
    
    /**
     * With table "msg" and suffix "42" the result is "msg_42". An empty table name stays empty and
     * a missing suffix leaves the name unchanged.
     */
    private String appendTableSuffix(String tableName, Annotation[][] annotations, Object[] args) {
        String result = tableName;
        if (!TextUtils.isEmpty(tableName)) {
            String suffix = extractSuffix(annotations, args);
            if (!TextUtils.isEmpty(suffix)) {
                result += "_" + suffix;
            }
        }
        return result;
    }
    
    /**
     * The where text is rewritten before the args are collected; the args come purely from the
     * annotated parameters, in parameter order.
     */
    private QueryParams prepareQuery(String tableName, String where, Annotation[][] annotations, Object[] args) {
        String newWhere = appendSuffixToFromClause(where, annotations, args);
        String newTableName = appendTableSuffix(tableName, annotations, args);
        QueryParams params = buildQuery(newTableName, newWhere, annotations, args);
        return params;
    }
    
    /**
     * Applies the ParamMarker suffix to every table named right after FROM; without a suffix or
     * with empty text the input is returned unchanged.
     */
    private String appendSuffixToFromClause(String where, Annotation[][] annotations, Object[] args) {
        String result = where;
        if (!TextUtils.isEmpty(where)) {
            String suffix = extractSuffix(annotations, args);
            if (!TextUtils.isEmpty(suffix)) {
                Pattern pattern = Pattern.compile("(?i)FROM\\s+(\\w)+(\\s)*");
                Matcher matcher = pattern.matcher(where);
                StringBuffer buffer = new StringBuffer();
                while (matcher.find()) {
                    int start = matcher.start();
                    int end = matcher.end();
                    String tableName = where.substring(start, end);
                    // Change "FROM ${table} " to "FROM ${table}_${suffix} ".
                    String newTableName = tableName.trim().replaceAll("\\s+", " ") + "_" + suffix + " ";
                    // With suffix "42", "SELECT * FROM msg  WHERE a=?" becomes "SELECT * FROM
                    // msg_42 WHERE a=?". Each match is replaced at its own position, so repeated
                    // FROM clauses are each rewritten once. The replacement text is quoted, so it
                    // is inserted literally.
                    matcher.appendReplacement(buffer, Matcher.quoteReplacement(newTableName));
                }
                matcher.appendTail(buffer);
                result = buffer.toString();
            }
        }
        return result;
    }
    
    /**
     * ParamOptional arguments become bind args via String.valueOf in parameter order, so a null
     * argument becomes the text "null". Only the first annotation of each parameter is examined.
     */
    private QueryParams buildQuery(String tableName, String where, Annotation[][] annotations, Object[] args) {
        QueryParams queryStatement = new QueryParams();
        List<String> whereArgs = null;
        if (null != args && args.length > 0) {
            int length = annotations.length;
            whereArgs = new ArrayList<String>(args.length);
            boolean limitSet = false;
            for (int i = 0; i < length; i++) {
                if (annotations[i].length > 0) {
                    Annotation annotation = annotations[i][0];
                    if (annotation instanceof ParamOptional) {
                        whereArgs.add(String.valueOf(args[i]));
                    } else if (annotation instanceof ParamTag) {
                        // Only the first limit argument is used.
                        if (limitSet) {
                            continue;
                        }
                        // Only Integer or Long count; a Long is narrowed with intValue. A
                        // non-numeric ParamTag argument does not set limitSet, so a later one can
                        // still supply the limit.
                        Integer integer = null;
                        if (args[i] instanceof Integer) {
                            integer = (Integer) args[i];
                        } else if (args[i] instanceof Long) {
                            integer = ((Long) args[i]).intValue();
                        }
                        if (integer != null) {
                            limitSet = true;
                            queryStatement.limit = integer;
                        }
                    }
                }
            }
        }
        queryStatement.table = tableName;
        queryStatement.where = where;
        // whereArgs stays null rather than an empty array when no ParamOptional argument was
        // found.
        if (null != whereArgs && whereArgs.size() > 0) {
            String[] array = new String[whereArgs.size()];
            whereArgs.toArray(array);
            queryStatement.whereArgs = array;
        }
        return queryStatement;
    }
    
    /**
     * Runs the where text as a full SQL statement. A limit of 10 turns "SELECT * FROM msg_42" into
     * "SELECT * FROM msg_42 LIMIT 10"; the default -1, and 0, add nothing.
     */
    private Cursor query(QueryParams queryStatement, String tag) {
        long start = 0L;
        if (null != logger) {
            start = SystemClock.elapsedRealtime();
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String sql = queryStatement.where;
        if (queryStatement.limit > 0) {
            sql += " LIMIT " + queryStatement.limit;
        }
        // The cursor is returned open and is closed by the caller after conversion.
        Cursor cursor = db.rawQuery(sql, queryStatement.whereArgs);
        
        if (null != logger) {
            StringBuilder builder = new StringBuilder();
            builder.append(tag).append("QUERY() -- SQL: ").
                    append(sql).append(", args: ")
                    .append(formatArgs(queryStatement.whereArgs))
                    .append(", count: ")
                    .append(cursor != null ? cursor.getCount() : 0)
                    .append(", database: ")
                    .append(dbHelper.getDatabaseName())
                    .append(", useTime: ")
                    .append(SystemClock.elapsedRealtime() - start)
                    .append(" ms");
            logger.log(TAG, builder.toString());
        }
        return cursor;
    }
    
    /**
     * For {"a", "b"} the result is "[a, b]"; null or empty gives "[]".
     */
    private static String formatArgs(String[] whereArgs) {
        StringBuilder builder = new StringBuilder("");
        builder.append("[");
        if (null != whereArgs && whereArgs.length > 0) {
            int i = 0;
            for (String whereArg : whereArgs) {
                if (i++ > 0) {
                    builder.append(", ");
                    builder.append(whereArg);
                } else {
                    builder.append(whereArg);
                }
            }
        }
        builder.append("]");
        return builder.toString();
    }
    
    /**
     * Returns the first String argument whose first annotation is ParamMarker. The "" fallback
     * turns off every table-name rewrite.
     */
    private String extractSuffix(Annotation[][] annotations, Object[] args) {
        int length = annotations.length;
        for (int i = 0; i < length; i++) {
            if (annotations[i].length > 0 && annotations[i][0] instanceof
                    ParamMarker) {
                if (args[i] instanceof String) {
                    return (String) args[i];
                }
            }
        }
        return "";
    }
    
    /**
     * With createSql the where text is executed as a whole statement and 0 is returned. Otherwise
     * SQLiteDatabase.delete returns the removed row count. The transaction is ended and the
     * database closed even when an exception propagates to performOperation.
     */
    private int delete(boolean createSql, QueryParams query, String tag) {
        long start = 0L;
        if (null != logger) {
            start = SystemClock.elapsedRealtime();
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int i = 0;
        try {
            db.beginTransaction();
            if (createSql) {
                if (query.whereArgs != null) {
                    db.execSQL(query.where, query.whereArgs);
                } else {
                    db.execSQL(query.where);
                }
                if (null != logger) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("DELETE: ").append(query.where).append(", ")
                            .append("useTime: ")
                            .append(SystemClock.elapsedRealtime() - start)
                            .append(" ms");
                    logger.log(TAG, builder.toString());
                }
            } else {
                i = db.delete(query.table, query.where, query.whereArgs);
                if (null != logger) {
                    StringBuilder builder = new StringBuilder();
                    builder.append(tag).append("DELETE() -- tableName: ").append(query.table)
                            .append(", whereClause: ").append(query.where).append(", ")
                            .append("args: ").append(formatArgs(query.whereArgs)).append(", ")
                            .append("count: ").append(i).append(", database: ")
                            .append(dbHelper.getDatabaseName())
                            .append(", useTime: ")
                            .append(SystemClock.elapsedRealtime() - start)
                            .append(" ms");
                    logger.log(TAG, builder.toString());
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            CloseUtils.closeQuietly(db);
        }
        return i;
    }
    
    /**
     * Builds a "column IN (?,?,?)" clause with one placeholder per item. Items with ids 4, 7 and 9
     * give args ["4", "7", "9"]; an empty list gives "column IN ()" with no args.
     */
    private int deleteByIds(String tableName, String column, List<ComponentScope> records, String tag) {
        long start = 0L;
        if (null != logger) {
            start = SystemClock.elapsedRealtime();
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int i = 0;
        try {
            db.beginTransaction();
            StringBuilder builder = new StringBuilder();
            builder.append(column).append(" IN ").append('(');
            int ix = 0;
            int count = records != null ? records.size() : 0;
            String[] ids = new String[count];
            if (count > 0) {
                for (ComponentScope record : records) {
                    // ix is incremented inside the condition, so ids[ix - 1] is the slot for the
                    // current item.
                    builder.append(ix++ > 0 ? ",?" : "?");
                    ids[ix - 1] = String.valueOf(record.getId());
                }
            }
            builder.append(")");
            i = db.delete(tableName, builder.toString(), ids);
            if (null != logger) {
                StringBuilder builder2 = new StringBuilder();
                builder2.append(tag).append("DELETE() -- tableName: ").append(tableName)
                        .append(", whereClause: ").append(builder.toString()).append(", ")
                        .append("args: ").append(formatArgs(ids)).append(", ")
                        .append("count: ").append(i).append(", database: ")
                        .append(dbHelper.getDatabaseName())
                        .append(", useTime: ")
                        .append(SystemClock.elapsedRealtime() - start)
                        .append(" ms");
                logger.log(TAG, builder2.toString());
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            CloseUtils.closeQuietly(db);
        }
        return i;
    }
    
    /**
     * An empty table and empty where give 1, table plus column give 3, and a table alone gives 2.
     * An empty table with a non-empty where gives 0, which performOperation treats as doing
     * nothing.
     */
    private int resolveOperation(String tableName, String where, String columnName) {
        int ret = 0;
        boolean b1 = TextUtils.isEmpty(tableName);
        boolean b2 = TextUtils.isEmpty(where);
        boolean b3 = TextUtils.isEmpty(columnName);
        if (b1 && b2) {
            ret = 1;
        } else if (!b1 && !b3) {
            ret = 3;
        } else if (!b1) {
            ret = 2;
        }
        return ret;
    }
    
    /**
     * The first parameter that is a Record type or a List of ComponentScope decides the result; a
     * Record argument is cast to ComponentScope and wrapped in a one-item list.
     */
    private List<ComponentScope> extractItems(Type[] types, Class<?>[] Classes, Object[] args) {
        List<ComponentScope> result = null;
        int length = types.length;
        boolean flag = false;
        for (int i = 0; i < length; i++) {
            if (!Record.class.isAssignableFrom(Classes[i])) {
                if (Classes[i] == List.class) {
                    Type itemType = ((ParameterizedType) types[i]).getActualTypeArguments()[0];
                    Class<?> itemClass = TypeUtils.rawType(itemType);
                    if (ComponentScope.class.isAssignableFrom(itemClass)) {
                        flag = true;
                        // A null list argument lets the scan continue to later parameters; flag
                        // still makes the result empty instead of null.
                        if (null == args[i]) {
                            continue;
                        }
                        result = (List<ComponentScope>) args[i];
                        break;
                    }
                }
            } else {
                flag = true;
                if (null == args[i]) {
                    break;
                }
                result = new ArrayList<>(1);
                result.add((ComponentScope) args[i]);
                break;
            }
        }
        // null is returned only when no parameter could hold items, which is how case 3 chooses
        // the where-based delete.
        if (null == result && flag) {
            return Collections.<ComponentScope>emptyList();
        }
        return result;
    }
    
    /**
     * Inserts every record in one transaction. A row whose executeInsert returns a negative id is
     * counted as failed and left out, while successes get their new id and are returned. An
     * exception skips setTransactionSuccessful, so the whole batch is rolled back.
     */
    private List<Record> insertAll(String tableName, List<Record> records, String tag) {
        long start = 0L;
        if (null != logger) {
            start = SystemClock.elapsedRealtime();
        }
        int failedCount = 0;
        List<Record> result = new ArrayList<Record>();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        SQLiteStatement stmt = null;
        try {
            db.beginTransaction();
            ContentValues values = new ContentValues();
            for (Record record : records) {
                values.clear();
                // fill may return a different ContentValues, so the returned one is kept and
                // reused for the next record.
                values = record.fill(values);
                String sql = SqlInsertHelper.buildInsertSql(tableName, values);
                // Each record gets a freshly compiled statement, since its column set and thus its
                // SQL can differ. The previous statement is closed first.
                CloseUtils.closeQuietly(stmt);
                stmt = db.compileStatement(sql);
                if (null != stmt) {
                    stmt.clearBindings();
                }
                if (!SqlInsertHelper.bindArgs(stmt, SqlInsertHelper.toArgs(values))) {
                    if (null != logger) {
                        logger.warn(TAG, tag + "bindStatementArgs failed!!!");
                    }
                }
                if (null != logger) {
                    StringBuilder builder = new StringBuilder(tableName);
                    builder.append("(");
                    for (String column : values.keySet()) {
                        builder.append(column).append(":").append(values.get(column))
                                .append(",");
                    }
                    builder.append(")");
                    logger.warn(TAG, tag + "SQL_INSERT " + builder);
                }
                long id = -1;
                if (null != stmt) {
                    id = stmt.executeInsert();
                }
                if (id < 0) {
                    failedCount++;
                } else {
                    // The new row id is narrowed to int before being stored on the record.
                    record.setId((int) id);
                    result.add(record);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            CloseUtils.closeQuietly(stmt);
            db.endTransaction();
            CloseUtils.closeQuietly(db);
        }
        if (null != logger) {
            StringBuilder builder = new StringBuilder();
            builder.append(tag).append("INSERT() -- tableName: ").append(tableName)
                    .append(", value count: ").append(records.size())
                    .append(", failed count: ").append(failedCount)
                    .append(", database: ").append(dbHelper.getDatabaseName())
                    .append(", useTime: ")
                    .append(SystemClock.elapsedRealtime() - start)
                    .append(" ms");
            logger.log(TAG, builder.toString());
        }
        return result;
    }
    
    /**
     * Writes the record's filled values into every row matching the where clause, in its own
     * transaction, and returns SQLiteDatabase.update's affected-row count.
     */
    private long update(QueryParams query, Record record, String tag) {
        long start = 0L;
        if (null != logger) {
            start = SystemClock.elapsedRealtime();
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long result = -1;
        try {
            db.beginTransaction();
            ContentValues values = new ContentValues();
            result = db.update(query.table, record.fill(values), query.where, query.whereArgs);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            CloseUtils.closeQuietly(db);
        }
        if (null != logger) {
            StringBuilder builder = new StringBuilder();
            builder.append(tag).append("UPDATE() -- tableName: ").append(query.table)
                    .append(", whereClause: ").append(query.where).append(", ")
                    .append("args: ").append(formatArgs(query.whereArgs)).append(", ")
                    .append("count: ").append(result).append(", database: ")
                    .append(dbHelper.getDatabaseName())
                    .append(", useTime: ")
                    .append(SystemClock.elapsedRealtime() - start)
                    .append(" ms");
            logger.log(TAG, builder.toString());
        }
        return result;
    }
    
    /**
     * Unlike extractItems, never returns null. A null Record argument ends the scan with an empty
     * list, and a null List argument lets later parameters be tried.
     */
    private List<Record> extractRecords(Type[] types, Class<?>[] Classes, Object[] args) {
        List<Record> result = null;
        int length = types.length;
        for (int i = 0; i < length; i++) {
            if (!Record.class.isAssignableFrom(Classes[i])) {
                if (Classes[i] == List.class) {
                    Type itemType = ((ParameterizedType) types[i]).getActualTypeArguments()[0];
                    Class<?> itemClass = TypeUtils.rawType(itemType);
                    if (Record.class.isAssignableFrom(itemClass)) {
                        if (null == args[i]) {
                            continue;
                        }
                        result = (List<Record>) args[i];
                        break;
                    }
                }
            } else {
                if (null == args[i]) {
                    break;
                }
                result = new ArrayList<Record>(1);
                result.add((Record) args[i]);
                break;
            }
        }
        if (null == result) {
            return Collections.<Record>emptyList();
        }
        return result;
    }
    
    /**
     * Mutable holder filled by buildQuery. A limit of -1 means no LIMIT, and whereArgs stays null
     * when nothing is bound.
     */
    private static class QueryParams {
        public String table;
        public String where = "";
        public String[] whereArgs = null;
        public int limit = -1;
        public String extra = "";
    }
}
