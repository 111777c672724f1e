/*
 * Stand-in for xUtils 2's DbUtils (the library is not served by any registry here): beans kept in
 * the app's SQLite database, a table per class, a column per field, the field "id" the key;
 * values always go in as parameters.
 */
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

public class DbUtils {

    private static final String DB_NAME = "xUtils.db";
    private final SQLiteDatabase db;

    private DbUtils(SQLiteDatabase db) {
        this.db = db;
    }

    public static DbUtils create(Context context) {
        return new DbUtils(context.openOrCreateDatabase(DB_NAME, Context.MODE_PRIVATE, null));
    }

    /** Inserts the bean, or replaces the row that has its id. */
    public void saveOrUpdate(Object bean) throws DbException {
        try {
            List<Field> fields = fieldsOf(bean.getClass());
            createTableIfNotExist(bean.getClass(), fields);
            ContentValues values = new ContentValues();
            for (Field field : fields) {
                Object value = field.get(bean);
                values.put(field.getName(), value == null ? null : String.valueOf(value));
            }
            db.insertWithOnConflict(tableName(bean.getClass()), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** The bean stored under this id, or null when there is none. */
    public <T> T findById(Class<T> entityType, Object id) throws DbException {
        try {
            List<Field> fields = fieldsOf(entityType);
            createTableIfNotExist(entityType, fields);
            Cursor cursor = db.query(tableName(entityType), null, "id = ?", new String[] { String.valueOf(id) },
                    null, null, null);
            try {
                if (!cursor.moveToFirst()) return null;
                T bean = entityType.newInstance();
                for (Field field : fields) {
                    String text = cursor.getString(cursor.getColumnIndexOrThrow(field.getName()));
                    if (text != null) field.set(bean, fromText(field.getType(), text));
                }
                return bean;
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    private void createTableIfNotExist(Class<?> type, List<Field> fields) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(tableName(type)).append("\" (");
        for (int i = 0; i < fields.size(); i++) {
            String name = fields.get(i).getName();
            // Every column is declared TEXT and every value is stored as its String.valueOf text
            // in this stub. xUtils instead gives numeric fields numeric column types.
            sql.append(i == 0 ? "" : ", ").append('"').append(name).append("\" TEXT")
                    .append("id".equals(name) ? " PRIMARY KEY" : "");
        }
        db.execSQL(sql.append(')').toString());
    }

    private static String tableName(Class<?> type) {
        return type.getName().replace('.', '_').replace('$', '_');
    }

    private static List<Field> fieldsOf(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        for (Field field : type.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) continue;
            field.setAccessible(true);
            fields.add(field);
        }
        return fields;
    }

    private static Object fromText(Class<?> type, String text) {
        if (type == int.class || type == Integer.class) return Integer.valueOf(text);
        if (type == long.class || type == Long.class) return Long.valueOf(text);
        if (type == double.class || type == Double.class) return Double.valueOf(text);
        if (type == float.class || type == Float.class) return Float.valueOf(text);
        if (type == boolean.class || type == Boolean.class) return Boolean.valueOf(text);
        return text;
    }
}
