/*
 * Working replacement of the LitePal ORM the app calls: a model class extends DataSupport and
 * is kept in SQLite (android.database.sqlite) in a table named after the class. Its non-static,
 * non-transient fields of simple types (String, int, long, double, float, boolean and their
 * boxes) are the columns; an "id" column is added and filled automatically (a model field
 * named id receives it). The table is created, and missing columns added, on first use.
 * Values always go in as parameters. Needs LitePalApplication.initialize(Context) first.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.LitePalApplication;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DataSupport {

	private static final String ID = "id";

	/** Tables checked against their class since the database was opened. */
	private static final Set<String> preparedTables = new HashSet<String>();
	private static SQLiteDatabase preparedFor;

	/** Row id of this object once saved (or loaded). */
	private long baseObjId;

	/** Inserts this object as a new row; throws SQLException if it cannot be stored. */
	public void saveThrows() {
		synchronized (DataSupport.class) {
			Class<?> modelClass = getClass();
			SQLiteDatabase db = prepare(modelClass);
			ContentValues values = new ContentValues();
			for (Field field : columnFields(modelClass)) {
				if (ID.equalsIgnoreCase(field.getName())) {
					continue;
				}
				putValue(values, field, this);
			}
			long rowId = db.insertOrThrow(tableName(modelClass), ID, values);
			if (rowId == -1) {
				throw new SQLException("Could not save " + modelClass.getName());
			}
			baseObjId = rowId;
			for (Field field : columnFields(modelClass)) {
				if (ID.equalsIgnoreCase(field.getName())) {
					setNumber(field, this, rowId);
				}
			}
		}
	}

	/** Deletes every row of the model class's table; returns the number of rows deleted. */
	public static synchronized int deleteAll(Class<?> modelClass) {
		SQLiteDatabase db = prepare(modelClass);
		return db.delete(tableName(modelClass), "1", null);
	}

	/** The most recently saved row of the model class, or null if the table is empty. */
	public static synchronized <T> T findLast(Class<T> modelClass) {
		SQLiteDatabase db = prepare(modelClass);
		Cursor cursor = db.query(tableName(modelClass), null, null, null, null, null, ID + " DESC", "1");
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			return readRow(modelClass, cursor);
		} finally {
			cursor.close();
		}
	}

	private static <T> T readRow(Class<T> modelClass, Cursor cursor) {
		T model;
		try {
			Constructor<T> constructor = modelClass.getDeclaredConstructor();
			constructor.setAccessible(true);
			model = constructor.newInstance();
		} catch (Exception e) {
			throw new IllegalStateException(modelClass.getName() + " needs a constructor without arguments", e);
		}
		for (Field field : columnFields(modelClass)) {
			int index = cursor.getColumnIndex(ID.equalsIgnoreCase(field.getName()) ? ID : field.getName());
			if (index < 0 || cursor.isNull(index)) {
				continue;
			}
			readValue(cursor, index, field, model);
		}
		if (model instanceof DataSupport) {
			((DataSupport) model).baseObjId = cursor.getLong(cursor.getColumnIndexOrThrow(ID));
		}
		return model;
	}

	private static String tableName(Class<?> modelClass) {
		return modelClass.getSimpleName();
	}

	/** Opens the database and makes sure the class's table has all its columns. */
	private static SQLiteDatabase prepare(Class<?> modelClass) {
		SQLiteDatabase db = LitePalApplication.getDatabase();
		if (db != preparedFor) {
			preparedTables.clear();
			preparedFor = db;
		}
		String table = tableName(modelClass);
		if (preparedTables.contains(table)) {
			return db;
		}
		StringBuilder create = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table))
				.append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
		List<Field> fields = columnFields(modelClass);
		for (Field field : fields) {
			if (!ID.equalsIgnoreCase(field.getName())) {
				create.append(", ").append(quote(field.getName())).append(' ').append(sqlType(field.getType()));
			}
		}
		db.execSQL(create.append(')').toString());

		Set<String> existing = new HashSet<String>();
		Cursor info = db.rawQuery("PRAGMA table_info(" + quote(table) + ")", null);
		try {
			int nameIndex = info.getColumnIndexOrThrow("name");
			while (info.moveToNext()) {
				existing.add(info.getString(nameIndex).toLowerCase());
			}
		} finally {
			info.close();
		}
		for (Field field : fields) {
			if (!existing.contains(field.getName().toLowerCase())) {
				db.execSQL("ALTER TABLE " + quote(table) + " ADD COLUMN " + quote(field.getName()) + " "
						+ sqlType(field.getType()));
			}
		}
		preparedTables.add(table);
		return db;
	}

	/** The stored fields of the model class and its superclasses below DataSupport. */
	private static List<Field> columnFields(Class<?> modelClass) {
		List<Field> fields = new ArrayList<Field>();
		for (Class<?> type = modelClass; type != null && type != DataSupport.class && type != Object.class;
				type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
						|| sqlType(field.getType()) == null) {
					continue;
				}
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	private static String sqlType(Class<?> type) {
		if (type == String.class) {
			return "TEXT";
		}
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == boolean.class || type == Boolean.class) {
			return "INTEGER";
		}
		if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
			return "REAL";
		}
		return null;
	}

	private static String quote(String identifier) {
		return "\"" + identifier.replace("\"", "\"\"") + "\"";
	}

	private static void putValue(ContentValues values, Field field, Object model) {
		String column = field.getName();
		Object value;
		try {
			value = field.get(model);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		if (value == null) {
			values.putNull(column);
		} else if (value instanceof String) {
			values.put(column, (String) value);
		} else if (value instanceof Integer) {
			values.put(column, (Integer) value);
		} else if (value instanceof Long) {
			values.put(column, (Long) value);
		} else if (value instanceof Boolean) {
			values.put(column, ((Boolean) value) ? 1 : 0);
		} else if (value instanceof Double) {
			values.put(column, (Double) value);
		} else if (value instanceof Float) {
			values.put(column, (Float) value);
		}
	}

	private static void readValue(Cursor cursor, int index, Field field, Object model) {
		Class<?> type = field.getType();
		Object value;
		if (type == String.class) {
			value = cursor.getString(index);
		} else if (type == int.class || type == Integer.class) {
			value = cursor.getInt(index);
		} else if (type == long.class || type == Long.class) {
			value = cursor.getLong(index);
		} else if (type == boolean.class || type == Boolean.class) {
			value = cursor.getInt(index) != 0;
		} else if (type == double.class || type == Double.class) {
			value = cursor.getDouble(index);
		} else {
			value = cursor.getFloat(index);
		}
		try {
			field.set(model, value);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void setNumber(Field field, Object model, long number) {
		Class<?> type = field.getType();
		try {
			if (type == int.class || type == Integer.class) {
				field.set(model, (int) number);
			} else if (type == long.class || type == Long.class) {
				field.set(model, number);
			} else if (type == String.class) {
				field.set(model, String.valueOf(number));
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}
}
