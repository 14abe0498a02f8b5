// Replacement for LitePal 1.x (org.litepal.crud): models stored in SQLite, one table per class, fields as columns.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePal;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class DataSupport {
    private static final Set<Class<?>> TABLES = new HashSet<>();
    private long baseObjId;

    // ---- instance members ----

    public synchronized boolean save() {
        SQLiteDatabase db = db(getClass());
        ContentValues values = values(this, false);
        if (isSaved()) {
            db.update(table(getClass()), values, "id = ?", new String[]{String.valueOf(baseObjId)});
            return true;
        }
        long id = db.insert(table(getClass()), "id", values);
        if (id == -1) {
            return false;
        }
        assignId(this, id);
        return true;
    }

    public synchronized int update(long id) {
        return update(this, "id = ?", new String[]{String.valueOf(id)});
    }

    public synchronized int updateAll(String... conditions) {
        return update(this, selection(conditions), args(conditions));
    }

    public synchronized int delete() {
        if (!isSaved()) {
            return 0;
        }
        int rows = delete(getClass(), baseObjId);
        clearSavedState();
        return rows;
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    public void clearSavedState() {
        baseObjId = 0;
    }

    protected long getBaseObjId() {
        return baseObjId;
    }

    // ---- static members ----

    public static int delete(Class<?> modelClass, long id) {
        return db(modelClass).delete(table(modelClass), "id = ?", new String[]{String.valueOf(id)});
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return db(modelClass).delete(table(modelClass), selection(conditions), args(conditions));
    }

    public static int updateAll(Class<?> modelClass, ContentValues values, String... conditions) {
        return db(modelClass).update(table(modelClass), values, selection(conditions), args(conditions));
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery().where(conditions);
    }

    public static ClusterQuery order(String column) {
        return new ClusterQuery().order(column);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return query(modelClass, null, null, "id", null);
    }

    public static <T> T findFirst(Class<T> modelClass) {
        List<T> list = query(modelClass, null, null, "id", "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public static Cursor findBySQL(String... sql) {
        return LitePal.getDatabase().rawQuery(sql[0], args(sql));
    }

    // ---- mapping ----

    public static String createTableSql(Class<?> modelClass) {
        StringBuilder sql = new StringBuilder("create table if not exists " + table(modelClass) + " (id integer primary key autoincrement");
        for (Field f : fields(modelClass)) {
            if (!isId(f)) {
                sql.append(", ").append(column(f)).append(' ').append(columnType(f.getType()));
            }
        }
        return sql.append(')').toString();
    }

    static <T> List<T> query(Class<T> modelClass, String selection, String[] args, String orderBy, String limit) {
        List<T> list = new ArrayList<>();
        try (Cursor c = db(modelClass).query(table(modelClass), null, selection, args, null, null, orderBy, limit)) {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (c.moveToNext()) {
                T model = constructor.newInstance();
                for (Field f : fields(modelClass)) {
                    int i = c.getColumnIndex(isId(f) ? "id" : column(f));
                    if (i >= 0 && !c.isNull(i)) {
                        f.set(model, read(c, i, f.getType()));
                    }
                }
                assignId((DataSupport) model, c.getLong(c.getColumnIndex("id")));
                list.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return list;
    }

    private static SQLiteDatabase db(Class<?> modelClass) {
        SQLiteDatabase db = LitePal.getDatabase();
        synchronized (TABLES) {
            // Creates the table of any model class on its first use, whether or not litepal.xml
            // maps it, whereas real LitePal creates tables for the classes mapped there.
            if (TABLES.add(modelClass)) {
                db.execSQL(createTableSql(modelClass));
            }
        }
        return db;
    }

    private static String table(Class<?> modelClass) {
        return modelClass.getSimpleName();
    }

    private static String selection(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static List<Field> fields(Class<?> modelClass) {
        List<Field> list = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                // Fields whose type has no column type, such as other models or lists, are
                // skipped, so associations are never stored, whereas real LitePal maps such fields
                // to foreign keys or join tables.
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && !f.isSynthetic() && columnType(f.getType()) != null) {
                    f.setAccessible(true);
                    list.add(f);
                }
            }
        }
        return list;
    }

    private static boolean isId(Field f) {
        Class<?> t = f.getType();
        return f.getName().equalsIgnoreCase("id") && (t == int.class || t == long.class || t == Integer.class || t == Long.class);
    }

    // Column names are the field names in lower case, as LitePal makes them.
    private static String column(Field f) {
        return f.getName().toLowerCase(Locale.ROOT);
    }

    private static String columnType(Class<?> t) {
        if (t == String.class || t == char.class || t == Character.class) return "text";
        if (t == float.class || t == double.class || t == Float.class || t == Double.class) return "real";
        if (t.isPrimitive() || Number.class.isAssignableFrom(t) || t == Boolean.class || t == Date.class) return "integer";
        return null;
    }

    // Field values as columns; for updates only the fields holding other than the default value (as LitePal does).
    private static ContentValues values(DataSupport model, boolean changedOnly) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : fields(model.getClass())) {
                Object v = f.get(model);
                if (isId(f) || (changedOnly && isDefault(v))) continue;
                if (v == null) values.putNull(f.getName());
                else if (v instanceof Boolean) values.put(f.getName(), (Boolean) v ? 1 : 0);
                else if (v instanceof Date) values.put(f.getName(), ((Date) v).getTime());
                else if (v instanceof Float || v instanceof Double) values.put(f.getName(), ((Number) v).doubleValue());
                else if (v instanceof Number) values.put(f.getName(), ((Number) v).longValue());
                else values.put(f.getName(), v.toString());
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    private static boolean isDefault(Object v) {
        return v == null || Boolean.FALSE.equals(v) || (v instanceof Number && ((Number) v).doubleValue() == 0)
                || (v instanceof Character && (Character) v == 0);
    }

    private static Object read(Cursor c, int i, Class<?> t) {
        if (t == String.class) return c.getString(i);
        if (t == int.class || t == Integer.class) return c.getInt(i);
        if (t == long.class || t == Long.class) return c.getLong(i);
        if (t == short.class || t == Short.class) return c.getShort(i);
        if (t == byte.class || t == Byte.class) return (byte) c.getInt(i);
        if (t == float.class || t == Float.class) return c.getFloat(i);
        if (t == double.class || t == Double.class) return c.getDouble(i);
        if (t == boolean.class || t == Boolean.class) return c.getInt(i) == 1;
        if (t == Date.class) return new Date(c.getLong(i));
        String s = c.getString(i);
        return s.isEmpty() ? '\0' : s.charAt(0);
    }

    private static int update(DataSupport model, String selection, String[] args) {
        ContentValues values = values(model, true);
        return values.size() == 0 ? 0 : db(model.getClass()).update(table(model.getClass()), values, selection, args);
    }

    private static void assignId(DataSupport model, long id) {
        model.baseObjId = id;
        try {
            for (Field f : fields(model.getClass())) {
                if (isId(f)) {
                    f.set(model, f.getType() == int.class || f.getType() == Integer.class ? (Object) (int) id : (Object) id);
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }
}
