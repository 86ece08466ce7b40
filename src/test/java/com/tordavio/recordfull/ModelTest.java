/*
 * Robolectric tests of the model's storage. Records and exceptions are changed through
 * CRApplication.model, saved, and then read back through reopen(), a new Model that loads both
 * lists from the database. The tests check that fields survive a save, that an update and a delete
 * persist, that a deleted record's file is removed, and that an exception deleted before it was
 * ever saved is never written. The last test locks the database to observe a background load in
 * progress.
 */
package com.tordavio.recordfull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.tordavio.recordfull.iface.IExceptionRecord;
import com.tordavio.recordfull.iface.IRecord;
import com.tordavio.recordfull.logic.CRApplication;
import com.tordavio.recordfull.logic.ExceptionRecord;
import com.tordavio.recordfull.logic.Model;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ModelTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Builds an exception without storing it. The caller adds it to a model and saves.
	 */
	private static ExceptionRecord exception(String title, String number, int type, int action) {
		ExceptionRecord exception = new ExceptionRecord();
		exception.setTitle(title);
		exception.setNumberSubsc(number);
		exception.setTypeException(type);
		exception.setAction(action);
		return exception;
	}

	/** Новая модель, как после нового запуска приложения, читает базу. */
	private static Model reopen() {
		Model model = new Model(RuntimeEnvironment.getApplication());
		model.getRecords().loadList(false);
		model.getExceptions().loadList();
		return model;
	}

	@Test
	public void savedRecordsAndExceptionsComeBackFromANewModel() throws Exception {
		IRecord ann = TestSupport.addRecord(folder.getRoot(), "Ann", "+100", true, true, 75, 2);
		ann.setComment("call back");
		CRApplication.model.getRecords().updateRecord(ann, false);
		TestSupport.addRecord(folder.getRoot(), "Bob", "+200", false, false, 5, 0);
		Model model = CRApplication.model;
		model.getExceptions().addExceptionRecord(exception("Boss", "+300", 1, 2));
		model.getExceptions().addExceptionRecord(exception("Family", "", 2, 1));
		model.getExceptions().saveChanged();
		assertTrue(ann.getId() > 0);

		Model fresh = reopen();
		assertEquals(2, fresh.getRecords().getAll().size());
		IRecord back = fresh.getRecords().getOfId(ann.getId());
		assertEquals("Ann", back.getNameSubscr());
		assertEquals("+100", back.getPhoneSubscr());
		// The date survives the round trip to the database unchanged.
		assertEquals(ann.getDate(), back.getDate());
		assertEquals("Ann.amr", back.getFileName());
		assertEquals(folder.getRoot().getPath(), back.getPath());
		// The 75 passed to addRecord comes back formatted as "1:15", that is 1 minute 15 seconds.
		assertEquals("1:15", back.getDuration());
		assertTrue(back.getFavorite());
		assertTrue(back.getIncoming());
		assertEquals("call back", back.getComment());
		// The second record, Bob, keeps its outgoing flag.
		assertFalse(fresh.getRecords().getAll().get(1).getIncoming());
		IExceptionRecord family = fresh.getExceptions().getAll().get(1);
		assertEquals("Family", family.getTitle());
		assertEquals(2, family.getTypeException());
		assertEquals(1, family.getAction());
		assertEquals("+300", fresh.getExceptions().getAll().get(0).getNumberSubsc());
	}

	@Test
	public void updateAndDeleteSurviveAndTheDeletedRecordsFileIsGone() throws Exception {
		IRecord ann = TestSupport.addRecord(folder.getRoot(), "Ann", "+100", true, false, 75, 2);
		IRecord bob = TestSupport.addRecord(folder.getRoot(), "Bob", "+200", false, false, 5, 0);
		Model model = CRApplication.model;
		IExceptionRecord boss = exception("Boss", "+300", 1, 2);
		model.getExceptions().addExceptionRecord(boss);
		model.getExceptions().saveChanged();

		ann.setNameSubscr("Anna");
		model.getRecords().updateRecord(ann, false);
		model.getRecords().deleteRecord(bob.getId(), false);
		// Saving with false commits the rename and the delete.
		model.getRecords().saveChanged(false);
		// deleteExceptionRecord returns the removed item itself.
		assertEquals(boss, model.getExceptions().deleteExceptionRecord(boss.getId()));
		model.getExceptions().saveChanged();

		// Deleting Bob's record removed its file from disk, while Ann's file stays.
		assertFalse(new File(folder.getRoot(), "Bob.amr").exists());
		assertTrue(new File(folder.getRoot(), "Ann.amr").exists());
		Model fresh = reopen();
		assertEquals(1, fresh.getRecords().getAll().size());
		assertEquals("Anna", fresh.getRecords().getOfId(ann.getId()).getNameSubscr());
		assertNull(fresh.getRecords().getOfId(bob.getId()));
		assertEquals(0, fresh.getExceptions().getAll().size());
	}

	@Test
	public void anItemDeletedBeforeItWasSavedNeverReachesTheDatabase() throws Exception {
		Model model = CRApplication.model;
		IExceptionRecord kept = exception("Kept", "+1", 1, 2);
		IExceptionRecord dropped = exception("Dropped", "+2", 1, 2);
		model.getExceptions().addExceptionRecord(kept);
		model.getExceptions().addExceptionRecord(dropped);
		// Dropped is added and updated but not saved before it is deleted, so the save that
		// follows must write only Kept.
		model.getExceptions().updateExceptionRecord(dropped);
		java.util.ArrayList<IExceptionRecord> list = new java.util.ArrayList<IExceptionRecord>();
		list.add(dropped);
		model.getExceptions().deleteExceptionsRecord(list);
		model.getExceptions().saveChanged();

		Model fresh = reopen();
		assertEquals(1, fresh.getExceptions().getAll().size());
		assertEquals(kept.getId(), fresh.getExceptions().getAll().get(0).getId());
	}

	@Test
	public void aBackgroundLoadIsReportedWhileItRunsAndTellsTheListsWhenItEnds() throws Exception {
		// An array lets the lambda set the flag.
		final boolean[] told = new boolean[1];
		Model model = reopen();
		model.getRecords().setOnChangeListener(() -> told[0] = true);
		TestSupport.addRecord(folder.getRoot(), "Ann", "+100", true, false, 75, 2);
		// Другое соединение держит базу, пока проверяется, что загрузка идет
		SQLiteDatabase lock = SQLiteDatabase.openDatabase(
				RuntimeEnvironment.getApplication().getDatabasePath("records.db").getPath(), null, 0);
		// While this connection holds a transaction, the load cannot finish, so IsLoading can be
		// observed as true.
		lock.beginTransaction();
		model.getRecords().loadList(true);
		assertTrue(model.getRecords().IsLoading());
		lock.endTransaction();
		lock.close();
		// The change listener runs once the load ends, after which loading is off and the record
		// added above is present.
		TestSupport.waitFor(() -> told[0]);
		assertFalse(model.getRecords().IsLoading());
		assertEquals(1, model.getRecords().getAll().size());
	}
}
