/*
 * Deletes stored call records that are older than a set number of days or shorter than a set
 * minimum duration, unless the record's number matches an entry in the exception list. Both limits
 * are read from the default shared preferences, and a value of 0 turns that check off. The records
 * and exceptions of the shared application model are loaded first if their lists are empty.
 * Matching records are deleted one by one, and the changes are saved once after the loop.
 */
package com.tordavio.recordfull.services;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.PhoneNumberUtils;

import com.tordavio.recordfull.R;
import com.tordavio.recordfull.iface.IExceptionRecord;
import com.tordavio.recordfull.iface.IRecord;
import com.tordavio.recordfull.logic.CRApplication;
import com.tordavio.recordfull.logic.Model;

import java.util.ArrayList;

/**
 * Автоудаление записей (строки и файла): старше заданного числа дней и, если задана минимальная
 * длительность, короче нее. Записи номеров из списка исключений не удаляются.
 * Работает в фоновом потоке и по окончании останавливается.
 */
public class ClearRecordsService extends IntentService
{
	/**
	 * One day in milliseconds, 86,400,000. The 24L makes the product a long, so days * DAY cannot
	 * overflow int. For example, 30 days is 2,592,000,000, which is more than Integer.MAX_VALUE.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	public ClearRecordsService()
	{
		super("ClearRecordsService");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		int days = 0;
		try
		{
			// The preference is stored as text. Text that is not a number leaves days at 0, which
			// turns the age check off.
			days = Integer.parseInt(prefs.getString(getString(R.string.svAutoClearDay_k), "0"));
		}
		catch (NumberFormatException e)
		{
		}
		int minDuration = prefs.getInt(getString(R.string.svDurationRecordForDel_k), 0);
		// Cutoff time. With days = 7 it is now minus 604,800,000 ms. When days is 0 this value is
		// never used, because the old flag also requires days > 0.
		long oldDate = System.currentTimeMillis() - days * DAY;

		Model model = CRApplication.model;
		// Each list is read from storage only when the in-memory list is empty, so a list that
		// already has entries is used as it is.
		if (model.getRecords().getAll().size() == 0)
			model.getRecords().loadList(false);
		if (model.getExceptions().getAll().size() == 0)
			model.getExceptions().loadList();

		// Loops over a copy, so deletions made inside the loop do not change the list being
		// walked.
		for (IRecord record : new ArrayList<IRecord>(model.getRecords().getAll()))
		{
			boolean old = days > 0 && record.getDate().getTime() < oldDate;
			boolean shortRecord = minDuration > 0 && record.getDurationSec() < minDuration;
			// Example: with days = 7 and minDuration = 10, a 5-second record from today is
			// deleted, but only if isException finds no matching number.
			if ((old || shortRecord) && !isException(model, record.getPhoneSubscr()))
				model.getRecords().deleteRecord(record.getId(), false);
		}
		model.getRecords().saveChanged(true);
	}

	/**
	 * Returns true at the first exception whose number PhoneNumberUtils.compare considers equal to
	 * the phone. That comparison looks past formatting differences.
	 */
	private boolean isException(Model model, String phone)
	{
		for (IExceptionRecord exception : model.getExceptions().getAll())
		{
			if (PhoneNumberUtils.compare(exception.getNumberSubsc(), phone))
				return true;
		}
		return false;
	}
}
