package com.tordavio.recordfull.logic;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import com.tordavio.recordfull.iface.IExceptionRecord;

import java.util.ArrayList;

/**
 * Список исключений.
 */
public class ExceptionsList extends DbList<IExceptionRecord>
{
	ExceptionsList(SQLiteOpenHelper helper)
	{
		super(helper, "exceptions");
	}

	public void loadList()
	{
		load();
	}

	public void addExceptionRecord(IExceptionRecord exception)
	{
		add(exception);
	}

	public void updateExceptionRecord(IExceptionRecord exception)
	{
		update(exception);
	}

	/** @return удаленное исключение или null, если его нет в списке */
	public IExceptionRecord deleteExceptionRecord(int id)
	{
		return delete(id);
	}

	public void deleteExceptionsRecord(ArrayList<IExceptionRecord> exceptions)
	{
		for (IExceptionRecord exception : exceptions)
			remove(exception);
	}

	public void saveChanged()
	{
		save();
	}

	@Override
	protected int getId(IExceptionRecord item)
	{
		return item.getId();
	}

	@Override
	protected void setId(IExceptionRecord item, int id)
	{
		item.setId(id);
	}

	@Override
	protected ContentValues toValues(IExceptionRecord exception)
	{
		ContentValues values = new ContentValues();
		values.put("title", exception.getTitle());
		values.put("number", exception.getNumberSubsc());
		values.put("type", exception.getTypeException());
		values.put("action", exception.getAction());
		return values;
	}

	@Override
	protected IExceptionRecord fromCursor(Cursor cursor)
	{
		ExceptionRecord exception = new ExceptionRecord();
		exception.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
		exception.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
		exception.setNumberSubsc(cursor.getString(cursor.getColumnIndexOrThrow("number")));
		exception.setTypeException(cursor.getInt(cursor.getColumnIndexOrThrow("type")));
		exception.setAction(cursor.getInt(cursor.getColumnIndexOrThrow("action")));
		return exception;
	}
}
