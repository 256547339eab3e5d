package com.quasavio.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MegaCabDbHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "megaCab.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases.
	 */
	private static final int DATABASE_VERSION = 3;

	public MegaCabDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// The first column becomes the autoincrement primary key; needs at least two columns.
	public static String buildCreateTable(String tableName, ColumnDef[] cols) {
		// The first column's type is ignored. For example, Id and Name(text) on table t give
		// "create table if not exists t(Id integer primary key autoincrement, Name text not null );".
		if (cols.length > 1) {
			String query = "create table if not exists ".concat(tableName + "(");
			query = query.concat(cols[0].name + " integer primary key autoincrement, ");
			for (int idx = 1; idx < cols.length; idx++) {
				// Only the last column closes the statement; every other column ends with a comma.
				if (idx == cols.length - 1) {
					query = query.concat(cols[idx].name + " " + cols[idx].type	+ " not null );");
				} else {
					query = query.concat(cols[idx].name + " " + cols[idx].type
							+ " not null, ");
				}
			}
			return query;
		}
		return null;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// tblTags is the only table created.
		db.execSQL(TagDatabase.createTableSql());
	}

	@SuppressLint("NewApi")
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		super.onDowngrade(db, oldVersion, newVersion);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {		
		db.execSQL(TagDatabase.createTableSql());
	}
}
