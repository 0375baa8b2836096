/**
 * Stand-in for LitePal (org.litepal.LitePal): a small working replacement over Android's SQLite,
 * with only the members this app calls. One table per model class (its simple name in lower case),
 * one text column per declared non-static field (the models hold Strings) plus "id", made on first use in the file "litepal.db".
 */
package org.litepal;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class LitePal {

    private static SQLiteOpenHelper helper;

    public static void initialize(Context context) {
        // The database name and version are fixed here, whereas LitePal reads them from
        // litepal.xml.
        helper = new SQLiteOpenHelper(context, "litepal.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // 表在第一次用到时创建
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /** conditions[0] 为 where 子句（如 "ids = ?"），其余为它的参数 */
    public static Query where(String... conditions) {
        return new Query(conditions);
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return new Query().find(modelClass);
    }

    /** 没有条件时删除全部行，返回删除的行数 */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return db(modelClass).delete(table(modelClass), clause(conditions), args(conditions));
    }

    /** 由 LitePalSupport.save() 调用：插入一行，返回新行的 id，失败为 -1 */
    public static long insert(Object model) {
        return db(model.getClass()).insert(table(model.getClass()), null, values(model));
    }

    /** 由 LitePalSupport.updateAll() 调用：把已设置（非 null）的字段写到所有匹配的行，返回行数 */
    public static int update(Object model, String... conditions) {
        return db(model.getClass()).update(table(model.getClass()), values(model), clause(conditions), args(conditions));
    }

    /** where(...) 返回的查询 */
    public static class Query {
        private final String[] conditions;

        Query(String... conditions) {
            this.conditions = conditions;
        }

        public <T> List<T> find(Class<T> modelClass) {
            List<T> list = new ArrayList<>();
            Cursor cursor = db(modelClass).query(table(modelClass), null, clause(conditions), args(conditions), null, null, null);
            try {
                while (cursor.moveToNext()) {
                    T model = modelClass.getDeclaredConstructor().newInstance();
                    for (Field field : columns(modelClass)) {
                        // Every column is read with getString straight into the field. LitePal
                        // converts each value to its field's type and also fills the model's own
                        // id; here the id column is never read.
                        field.set(model, cursor.getString(cursor.getColumnIndex(field.getName())));
                    }
                    list.add(model);
                }
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            } finally {
                cursor.close();
            }
            return list;
        }
    }

    //打开数据库，表不存在时先建表
    private static SQLiteDatabase db(Class<?> modelClass) {
        // Each call runs CREATE TABLE IF NOT EXISTS from the model's fields, whereas LitePal
        // builds the tables mapped in litepal.xml when the database is created or upgraded.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table(modelClass))
                .append(" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columns(modelClass)) {
            sql.append(", ").append(field.getName()).append(" TEXT");
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL(sql.append(')').toString());
        return db;
    }

    private static String table(Class<?> modelClass) {
        return modelClass.getSimpleName().toLowerCase(Locale.ROOT);
    }

    //声明的非 static 字段，每个对应一个 TEXT 列
    private static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Field field : modelClass.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    //非 null 的字段值
    private static ContentValues values(Object model) {
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(model.getClass())) {
                Object value = field.get(model);
                if (value != null) {
                    values.put(field.getName(), value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    private static String clause(String[] conditions) {
        return conditions.length == 0 ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        return conditions.length <= 1 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }
}
