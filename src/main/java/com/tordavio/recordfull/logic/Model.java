package com.tordavio.recordfull.logic;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Модель приложения: списки записей и исключений, хранимые в базе SQLite приложения.
 */
public class Model
{
	private static class DbHelper extends SQLiteOpenHelper
	{
		DbHelper(Context context)
		{
			super(context, "records.db", null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			db.execSQL("CREATE TABLE records (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, phone TEXT,"
					+ " date INTEGER, file TEXT, path TEXT, duration INTEGER, favorite INTEGER, comment TEXT,"
					+ " incoming INTEGER)");
			db.execSQL("CREATE TABLE exceptions (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, number TEXT,"
					+ " type INTEGER, action INTEGER)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
		}
	}

	private final RecordsList records;
	private final ExceptionsList exceptions;

	public Model(Context context)
	{
		DbHelper helper = new DbHelper(context);
		records = new RecordsList(helper);
		exceptions = new ExceptionsList(helper);
	}

	public RecordsList getRecords()
	{
		return records;
	}

	public ExceptionsList getExceptions()
	{
		return exceptions;
	}
}
