package com.tordavio.recordfull.logic;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Список, хранимый в таблице SQLite. Элементы живут в памяти; добавления, изменения и удаления
 * копятся и пишутся в базу в save() одной транзакцией. Идентификаторы выдает база.
 */
abstract class DbList<T>
{
	private final SQLiteOpenHelper helper;
	private final String table;
	private ArrayList<T> items = new ArrayList<T>();
	private final ArrayList<T> added = new ArrayList<T>();
	private final ArrayList<T> updated = new ArrayList<T>();
	private final ArrayList<T> deleted = new ArrayList<T>();
	protected volatile boolean loading = false;

	DbList(SQLiteOpenHelper helper, String table)
	{
		this.helper = helper;
		this.table = table;
	}

	protected abstract int getId(T item);

	protected abstract void setId(T item, int id);

	protected abstract ContentValues toValues(T item);

	protected abstract T fromCursor(Cursor cursor);

	/** Вызывается после удаления строки элемента из базы. */
	protected void onDeleted(T item)
	{
	}

	public boolean IsLoading()
	{
		return loading;
	}

	public ArrayList<T> getAll()
	{
		return items;
	}

	public T getOfId(int id)
	{
		for (T item : items)
		{
			if (getId(item) == id)
				return item;
		}
		return null;
	}

	/** Читает таблицу заново; несохраненные изменения отбрасываются. */
	protected void load()
	{
		loading = true;
		try
		{
			ArrayList<T> list = new ArrayList<T>();
			Cursor cursor = helper.getReadableDatabase().query(table, null, null, null, null, null, "id");
			try
			{
				while (cursor.moveToNext())
					list.add(fromCursor(cursor));
			}
			finally
			{
				cursor.close();
			}
			added.clear();
			updated.clear();
			deleted.clear();
			items = list;
		}
		finally
		{
			loading = false;
		}
	}

	protected void add(T item)
	{
		items.add(item);
		added.add(item);
	}

	protected void update(T item)
	{
		if (!added.contains(item) && !updated.contains(item))
			updated.add(item);
	}

	protected T delete(int id)
	{
		T item = getOfId(id);
		if (item != null)
			remove(item);
		return item;
	}

	protected void remove(T item)
	{
		items.remove(item);
		updated.remove(item);
		// Еще не сохраненный элемент в базе отсутствует
		if (!added.remove(item))
			deleted.add(item);
	}

	protected void save()
	{
		SQLiteDatabase db = helper.getWritableDatabase();
		String[] id = new String[1];
		db.beginTransaction();
		try
		{
			for (T item : added)
				setId(item, (int) db.insertOrThrow(table, null, toValues(item)));
			for (T item : updated)
			{
				id[0] = String.valueOf(getId(item));
				db.update(table, toValues(item), "id = ?", id);
			}
			for (T item : deleted)
			{
				id[0] = String.valueOf(getId(item));
				db.delete(table, "id = ?", id);
			}
			db.setTransactionSuccessful();
		}
		finally
		{
			db.endTransaction();
		}
		for (T item : deleted)
			onDeleted(item);
		added.clear();
		updated.clear();
		deleted.clear();
	}
}
