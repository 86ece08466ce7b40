package com.tordavio.recordfull;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.tordavio.recordfull.iface.IRecord;
import com.tordavio.recordfull.logic.CRApplication;
import com.tordavio.recordfull.logic.Record;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.concurrent.Callable;

/** Общее для тестов: ожидание фоновой работы и записи с файлами. */
public final class TestSupport {

	/** Фильтры и загрузчики работают в своих потоках и отвечают в главный. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				fail("не дождались");
			}
			Thread.sleep(10);
		}
	}

	/** ListFragment показал список (а не индикатор загрузки): его внутренний контейнер списка виден. */
	public static boolean listShown(android.support.v4.app.ListFragment fragment) {
		View container = fragment.getView() == null ? null : fragment.getView().findViewById(0x00ff0003);
		return container != null && container.getVisibility() == View.VISIBLE;
	}

	/** CAB меню активити (поле actionMode), null - меню закрыто. */
	public static com.actionbarsherlock.view.ActionMode actionMode(android.app.Activity activity) throws Exception {
		java.lang.reflect.Field field = activity.getClass().getDeclaredField("actionMode");
		field.setAccessible(true);
		return (com.actionbarsherlock.view.ActionMode) field.get(activity);
	}

	/** Запись с файлом в dir, сделанная daysAgo дней назад, добавленная в модель и сохраненная. */
	public static IRecord addRecord(File dir, String name, String phone, boolean incoming, boolean favorite,
			int durationSec, int daysAgo) throws IOException {
		Record record = new Record();
		record.setNameSubscr(name);
		record.setPhoneSubscr(phone);
		record.setIncoming(incoming);
		record.setFavorite(favorite);
		record.setDurationSec(durationSec);
		record.setDate(new Date(System.currentTimeMillis() - daysAgo * 24L * 3600 * 1000));
		record.setPath(dir.getPath());
		record.setFileName(name + ".amr");
		new File(dir, record.getFileName()).createNewFile();
		CRApplication.model.getRecords().addRecord(record, false);
		CRApplication.model.getRecords().saveChanged(false);
		return record;
	}
}
