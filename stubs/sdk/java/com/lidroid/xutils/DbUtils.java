// Stand-in for xUtils 2 DbUtils (not served by any registry): keeps annotated objects in an android.database.sqlite database.
// A class's table (@Table name, else its simple name) is created on first use; the @Id field is the primary key (an int/long id
// that is 0 or null gets the row id on save); the other declared fields that are neither static nor @Transient and are String,
// boolean, int, long (or their boxes), double or float are columns named after the field. Values are bound as parameters.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DbUtils {
    private final SQLiteDatabase database;
    private final Map<Class<?>, TableInfo> tables = new HashMap<Class<?>, TableInfo>();

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    public static DbUtils create(Context context, String dbName) {
        return new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
    }

    /** Every stored row of the class; an empty list when there is none. */
    public synchronized <T> List<T> findAll(Class<T> entityType) throws DbException {
        // Creates the table if it is absent and then returns an empty list; real xUtils 2 returns
        // null when the class's table does not exist yet.
        return query(entityType, null, "");
    }

    /** The first row matching the selector's condition, or null. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T findFirst(Selector selector) throws DbException {
        List<T> rows = query((Class<T>) selector.getEntityType(), selector.getWhere(), " LIMIT 1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    public synchronized void save(Object entity) throws DbException {
        insert(entity, "INSERT");
    }

    /** Inserts, or replaces the row with the same id. */
    public synchronized void saveOrUpdate(Object entity) throws DbException {
        insert(entity, "INSERT OR REPLACE");
    }

    /** Deletes the row with the entity's id. */
    public synchronized void delete(Object entity) throws DbException {
        try {
            TableInfo table = table(entity.getClass());
            SQLiteStatement statement = database.compileStatement("DELETE FROM " + quote(table.name)
                    + " WHERE " + quote(table.id.getName()) + " = ?");
            try {
                bind(statement, 1, table.id.get(entity));
                statement.executeUpdateDelete();
            } finally {
                statement.close();
            }
        } catch (SQLException | IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    public synchronized void deleteAll(Class<?> entityType) throws DbException {
        try {
            database.execSQL("DELETE FROM " + quote(table(entityType).name));
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    private <T> List<T> query(Class<T> entityType, WhereBuilder where, String limit) throws DbException {
        List<T> rows = new ArrayList<T>();
        try {
            TableInfo table = table(entityType);
            String sql = "SELECT * FROM " + quote(table.name);
            String[] args = null;
            if (where != null) {
                sql += " WHERE " + quote(where.getColumn()) + " " + where.getOp() + " ?";
                Object value = where.getValue();
                args = new String[] { value instanceof Boolean ? (((Boolean) value) ? "1" : "0") : String.valueOf(value) };
            }
            Cursor cursor = database.rawQuery(sql + limit, args);
            try {
                Constructor<T> constructor = entityType.getDeclaredConstructor();
                constructor.setAccessible(true);
                while (cursor.moveToNext()) {
                    T entity = constructor.newInstance();
                    for (Field field : table.columns) {
                        int index = cursor.getColumnIndex(field.getName());
                        if (index >= 0 && !cursor.isNull(index)) {
                            field.set(entity, read(cursor, index, field.getType()));
                        }
                    }
                    rows.add(entity);
                }
            } finally {
                cursor.close();
            }
        } catch (SQLException | ReflectiveOperationException e) {
            throw new DbException(e);
        }
        return rows;
    }

    private void insert(Object entity, String verb) throws DbException {
        try {
            TableInfo table = table(entity.getClass());
            List<Field> fields = new ArrayList<Field>(table.columns);
            Object id = table.id.get(entity);
            boolean generateId = table.numericId && (id == null || ((Number) id).longValue() == 0);
            if (generateId) {
                fields.remove(table.id);
            }
            StringBuilder names = new StringBuilder();
            StringBuilder marks = new StringBuilder();
            for (Field field : fields) {
                if (names.length() > 0) {
                    names.append(',');
                    marks.append(',');
                }
                names.append(quote(field.getName()));
                marks.append('?');
            }
            SQLiteStatement statement = database.compileStatement(verb + " INTO " + quote(table.name)
                    + " (" + names + ") VALUES (" + marks + ")");
            try {
                for (int i = 0; i < fields.size(); i++) {
                    bind(statement, i + 1, fields.get(i).get(entity));
                }
                long rowId = statement.executeInsert();
                if (rowId == -1) {
                    throw new SQLException("insert into " + table.name + " failed");
                }
                // Even a plain save writes the new row id back into a zero or null int/long id
                // field; in real xUtils only saveBindingId does that, and save leaves the entity's
                // id alone.
                if (generateId) {
                    Class<?> type = table.id.getType();
                    table.id.set(entity, type == int.class || type == Integer.class ? (Object) (int) rowId : (Object) rowId);
                }
            } finally {
                statement.close();
            }
        } catch (SQLException | IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    /** The class's table description; read and the table created the first time. */
    private TableInfo table(Class<?> entityType) throws DbException {
        TableInfo table = tables.get(entityType);
        if (table == null) {
            table = new TableInfo(entityType);
            // Only an @Id field counts as the key here, so an entity that relies on a field named
            // id or _id throws a DbException; real xUtils also accepts those names as the id.
            if (table.id == null) {
                throw new DbException(new IllegalArgumentException("no @Id field in " + entityType.getName()));
            }
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table.name)).append(" (");
            for (int i = 0; i < table.columns.size(); i++) {
                Field field = table.columns.get(i);
                if (i > 0) {
                    sql.append(", ");
                }
                sql.append(quote(field.getName())).append(' ').append(sqlType(field.getType()));
                if (field == table.id) {
                    sql.append(table.numericId ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                }
            }
            try {
                database.execSQL(sql.append(')').toString());
            } catch (SQLException e) {
                throw new DbException(e);
            }
            tables.put(entityType, table);
        }
        return table;
    }

    private static String quote(String identifier) {
        return "\"" + identifier.replace("\"", "\"\"") + "\"";
    }

    /** The column type of a stored field type, or null when the type is not stored. */
    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == boolean.class || type == Boolean.class || type == int.class || type == Integer.class
                || type == long.class || type == Long.class) {
            return "INTEGER";
        }
        if (type == double.class || type == float.class) {
            return "REAL";
        }
        return null;
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == String.class) {
            return cursor.getString(index);
        }
        if (type == boolean.class || type == Boolean.class) {
            return cursor.getInt(index) != 0;
        }
        if (type == int.class || type == Integer.class) {
            return cursor.getInt(index);
        }
        if (type == long.class || type == Long.class) {
            return cursor.getLong(index);
        }
        if (type == double.class) {
            return cursor.getDouble(index);
        }
        return cursor.getFloat(index);
    }

    private static void bind(SQLiteStatement statement, int index, Object value) {
        if (value == null) {
            statement.bindNull(index);
        } else if (value instanceof Boolean) {
            statement.bindLong(index, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Integer || value instanceof Long) {
            statement.bindLong(index, ((Number) value).longValue());
        } else if (value instanceof Double || value instanceof Float) {
            statement.bindDouble(index, ((Number) value).doubleValue());
        } else {
            statement.bindString(index, value.toString());
        }
    }

    private static class TableInfo {
        final String name;
        final List<Field> columns = new ArrayList<Field>();
        Field id;
        boolean numericId;

        TableInfo(Class<?> entityType) {
            Table tableAnnotation = entityType.getAnnotation(Table.class);
            name = tableAnnotation != null && tableAnnotation.name().length() > 0
                    ? tableAnnotation.name() : entityType.getSimpleName();
            for (Field field : entityType.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()
                        || field.isAnnotationPresent(Transient.class) || sqlType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                columns.add(field);
                if (field.isAnnotationPresent(Id.class)) {
                    id = field;
                    Class<?> type = field.getType();
                    numericId = type == int.class || type == Integer.class || type == long.class || type == Long.class;
                }
            }
        }
    }
}
