package com.tordavio.recordfull.logic;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;

import com.tordavio.recordfull.iface.IRecord;

import java.io.File;
import java.util.Date;

/**
 * Список записей разговоров. Параметр notify методов изменения: по окончании списки записей на
 * экране обновляются (слушатель вызывается в главном потоке).
 */
public class RecordsList extends DbList<IRecord>
{
	public interface OnChangeListener
	{
		void onRecordsChanged();
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnChangeListener listener;

	RecordsList(SQLiteOpenHelper helper)
	{
		super(helper, "records");
	}

	public void setOnChangeListener(OnChangeListener listener)
	{
		this.listener = listener;
	}

	/**
	 * @param background - загрузка в фоновом потоке, пока она идет, IsLoading() возвращает true;
	 *            по окончании списки на экране обновляются. Иначе загрузка в текущем потоке.
	 */
	public void loadList(boolean background)
	{
		if (!background)
		{
			load();
			return;
		}
		loading = true;
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				load();
				notifyChanged(true);
			}
		}).start();
	}

	public void addRecord(IRecord record, boolean notify)
	{
		add(record);
		notifyChanged(notify);
	}

	public void updateRecord(IRecord record, boolean notify)
	{
		update(record);
		notifyChanged(notify);
	}

	/** Удаление записи; при сохранении удаляется и ее файл. */
	public void deleteRecord(int id, boolean notify)
	{
		delete(id);
		notifyChanged(notify);
	}

	public void saveChanged(boolean notify)
	{
		save();
		notifyChanged(notify);
	}

	private void notifyChanged(boolean notify)
	{
		if (notify)
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					if (listener != null)
						listener.onRecordsChanged();
				}
			});
	}

	@Override
	protected void onDeleted(IRecord record)
	{
		new File(record.getPath(), record.getFileName()).delete();
	}

	@Override
	protected int getId(IRecord item)
	{
		return item.getId();
	}

	@Override
	protected void setId(IRecord item, int id)
	{
		item.setId(id);
	}

	@Override
	protected ContentValues toValues(IRecord record)
	{
		ContentValues values = new ContentValues();
		values.put("name", record.getNameSubscr());
		values.put("phone", record.getPhoneSubscr());
		values.put("date", record.getDate().getTime());
		values.put("file", record.getFileName());
		values.put("path", record.getPath());
		values.put("duration", record.getDurationSec());
		values.put("favorite", record.getFavorite());
		values.put("comment", record.getComment());
		values.put("incoming", record.getIncoming());
		return values;
	}

	@Override
	protected IRecord fromCursor(Cursor cursor)
	{
		Record record = new Record();
		record.setId(cursor.getInt(cursor.getColumnIndexOrThrow("id")));
		record.setNameSubscr(cursor.getString(cursor.getColumnIndexOrThrow("name")));
		record.setPhoneSubscr(cursor.getString(cursor.getColumnIndexOrThrow("phone")));
		record.setDate(new Date(cursor.getLong(cursor.getColumnIndexOrThrow("date"))));
		record.setFileName(cursor.getString(cursor.getColumnIndexOrThrow("file")));
		record.setPath(cursor.getString(cursor.getColumnIndexOrThrow("path")));
		record.setDurationSec(cursor.getInt(cursor.getColumnIndexOrThrow("duration")));
		record.setFavorite(cursor.getInt(cursor.getColumnIndexOrThrow("favorite")) != 0);
		record.setComment(cursor.getString(cursor.getColumnIndexOrThrow("comment")));
		record.setIncoming(cursor.getInt(cursor.getColumnIndexOrThrow("incoming")) != 0);
		return record;
	}
}
