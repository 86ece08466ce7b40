/*
 * Robolectric tests of the exceptions screen. Each test starts with three stored exceptions: Boss
 * and Mike with numbers, and Family with an empty number and type 2. The tests cover search,
 * checked-row deletion, editing by click and by context menu, adding from a picked contact, and
 * reloading after a stop. start() builds ExceptionsActivity and waits until its list fragment is
 * shown, and openEditor() builds the editor from the intent the list last started. Many steps
 * replace CRApplication.model with a new Model so that the data must come back from the database.
 */
package com.tordavio.recordfull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.widget.SearchView;
import com.tordavio.recordfull.iface.IExceptionRecord;
import com.tordavio.recordfull.logic.CRApplication;
import com.tordavio.recordfull.logic.ExceptionRecord;
import com.tordavio.recordfull.logic.Model;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExceptionsTest {

	/**
	 * Set by start() and replaced whenever a test restarts the screen.
	 */
	private ExceptionsActivity activity;
	private ListExceptionsFragment fragment;

	/**
	 * Adds the exception to the shared model and saves it at once, so a Model created later reads
	 * it back from the database.
	 */
	private static IExceptionRecord store(String title, String number, int type) {
		ExceptionRecord exception = new ExceptionRecord();
		exception.setTitle(title);
		exception.setNumberSubsc(number);
		exception.setTypeException(type);
		CRApplication.model.getExceptions().addExceptionRecord(exception);
		CRApplication.model.getExceptions().saveChanged();
		return exception;
	}

	private void start() throws Exception {
		activity = Robolectric.buildActivity(ExceptionsActivity.class).setup().get();
		fragment = (ListExceptionsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment1);
		TestSupport.waitFor(() -> TestSupport.listShown(fragment));
	}

	@Before
	public void storeThreeExceptions() throws Exception {
		store("Boss", "+100", 1);
		store("Family", "", 2);
		store("Mike", "+300", 1);
		start();
	}

	private ListView list() {
		return fragment.getListView();
	}

	/**
	 * Takes the next intent started by the list activity, so it must be called right after the
	 * click that opens the editor.
	 */
	private EditExceptionActivity openEditor() {
		return Robolectric.buildActivity(EditExceptionActivity.class, shadowOf(activity).getNextStartedActivity())
				.setup().get();
	}

	@Test
	public void searchNarrowsTheListCollapsingBringsAllBackAndUpCloses() throws Exception {
		assertEquals(3, list().getCount());
		// Меню, как его строит панель действий: onCreateOptionsMenu в меню ActionBarSherlock
		com.actionbarsherlock.view.Menu menu = new com.actionbarsherlock.internal.view.menu.MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		com.actionbarsherlock.view.MenuItem item = menu.findItem(R.id.emSearch);
		SearchView search = (SearchView) item.getActionView();
		item.expandActionView();
		// "+3" matches only Mike's "+300". "+100" and the empty number do not contain it.
		search.setQuery("+3", false);
		TestSupport.waitFor(() -> list().getCount() == 1);
		assertEquals("Mike", ((IExceptionRecord) list().getItemAtPosition(0)).getTitle());
		item.collapseActionView();
		TestSupport.waitFor(() -> list().getCount() == 3);
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void checkedRowsAreCountedAndDeletedWithTheirCount() throws Exception {
		// Checking all rows starts an action mode titled checked/total, here "3/3".
		shadowOf(activity).clickMenuItem(R.id.emCheckAll);
		assertEquals("3/3", TestSupport.actionMode(activity).getTitle());
		TestSupport.actionMode(activity).finish();
		assertNull(TestSupport.actionMode(activity));

		// Rows 0 and 2 are Boss and Mike, so deleting them leaves Family alone.
		list().getChildAt(0).findViewById(R.id.er_cbCheck).performClick();
		list().getChildAt(2).findViewById(R.id.er_cbCheck).performClick();
		ActionMode mode = TestSupport.actionMode(activity);
		assertEquals("2/3", mode.getTitle());
		activity.onActionItemClicked(mode, mode.getMenu().findItem(R.id.ecmDelete));
		assertEquals("Exceptions deleted - 2 pcs.", ShadowToast.getTextOfLatestToast());
		assertEquals(1, list().getCount());

		// A fresh model rereads the database, which proves the deletion was stored and not only
		// removed from memory.
		CRApplication.model = new Model(RuntimeEnvironment.getApplication());
		start();
		assertEquals(1, list().getCount());
		assertEquals("Family", ((IExceptionRecord) list().getItemAtPosition(0)).getTitle());
	}

	@Test
	public void aStopDuringTheFirstLoadLoadsAgainOnTheNextStart() throws Exception {
		// The new model has an empty list, so the screen's first load has to read the database.
		CRApplication.model = new Model(RuntimeEnvironment.getApplication());
		// Другое соединение держит базу, пока экран уходит в фон во время первой загрузки
		SQLiteDatabase lock = SQLiteDatabase.openDatabase(
				RuntimeEnvironment.getApplication().getDatabasePath("records.db").getPath(), null, 0);
		// While this transaction is open, the screen's read waits. The screen is paused and
		// stopped during that wait, and the lock is released only afterwards.
		lock.beginTransaction();
		ActivityController<ExceptionsActivity> controller = Robolectric.buildActivity(ExceptionsActivity.class).setup();
		controller.pause().stop();
		shadowOf(Looper.getMainLooper()).idle();
		lock.endTransaction();
		lock.close();
		// Restarting must load the list again and show all three exceptions.
		activity = controller.start().resume().get();
		fragment = (ListExceptionsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment1);
		TestSupport.waitFor(() -> TestSupport.listShown(fragment));
		assertEquals(3, list().getCount());
	}

	@Test
	public void aClickOpensTheExceptionAndOkSavesIt() throws Exception {
		// Position 2 is Mike.
		list().performItemClick(list().getChildAt(2), 2, 2);
		EditExceptionActivity edit = openEditor();
		EditText title = (EditText) edit.findViewById(R.id.ee_etTitle);
		assertEquals("Mike", title.getText().toString());
		title.setText("Michael");
		shadowOf(edit).clickMenuItem(R.id.eemOk);
		assertEquals("Exception changed", ShadowToast.getTextOfLatestToast());
		// Hands the editor's result to the list activity by hand, since the two activities run
		// separately. The list then refreshes row 2.
		shadowOf(activity).receiveResult(edit.getIntent(), Activity.RESULT_OK, new Intent());
		TestSupport.waitFor(() -> "Michael".equals(((IExceptionRecord) list().getItemAtPosition(2)).getTitle()));
	}

	@Test
	public void theContextMenuEditsThePressedRowAndCancelChangesNothing() {
		final View row = list().getChildAt(0);
		// The overridden getMenuInfo reports row 0 as the pressed row, as a long press would.
		MenuItem edit = new RoboMenuItem(R.id.ecmEdit) {
			@Override
			public ContextMenu.ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(row, 0, 0);
			}
		};
		activity.onContextItemSelected(edit);
		EditExceptionActivity editor = openEditor();
		EditText title = (EditText) editor.findViewById(R.id.ee_etTitle);
		assertEquals("Boss", title.getText().toString());
		title.setText("Chief");
		shadowOf(editor).clickMenuItem(R.id.eemCancel);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(editor).getResultCode());
		// Cancel leaves the stored Boss entry unchanged even though the title field was edited.
		assertEquals("Boss", CRApplication.model.getExceptions().getAll().get(0).getTitle());
	}

	@Test
	public void aPickedContactOpensANewExceptionThatOkAdds() throws Exception {
		// A stub provider registered under the contacts authority supplies the picked contact's
		// name and number.
		stubs.ContactsProvider contacts = Robolectric.setupContentProvider(stubs.ContactsProvider.class,
				ContactsContract.AUTHORITY);
		ContentValues dana = new ContentValues();
		dana.put(Phone.DISPLAY_NAME, "Dana");
		dana.put(Phone.NUMBER, "+1 (555) 010-2030");
		Uri picked = contacts.insert(ContactsContract.Data.CONTENT_URI, dana);

		shadowOf(activity).clickMenuItem(R.id.emAddExceptCont);
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Returns the inserted row's URI as the pick result. The editor opens only after the
		// contact is read, which is why the next line waits for a started activity.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		TestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		EditExceptionActivity edit = openEditor();
		assertEquals("Dana", ((EditText) edit.findViewById(R.id.ee_etTitle)).getText().toString());
		// The number's spaces, brackets and dash are removed, leaving "+15550102030".
		assertEquals("+15550102030", ((EditText) edit.findViewById(R.id.ee_etPhoneNumber)).getText().toString());
		shadowOf(edit).clickMenuItem(R.id.eemOk);
		assertEquals("Exception added", ShadowToast.getTextOfLatestToast());
		// Index 3 follows the three stored in setup. Its positive id shows that it was given an id
		// on saving, and its action is 2.
		IExceptionRecord added = CRApplication.model.getExceptions().getAll().get(3);
		assertTrue(added.getId() > 0);
		assertEquals(2, added.getAction());
	}

	@Test
	public void aGroupOpensWithTheGroupLabelAndNoNumber() {
		// Row 1 is Family, which has type 2. The editor shows the group label and hides the number
		// field.
		list().performItemClick(list().getChildAt(1), 1, 1);
		EditExceptionActivity edit = openEditor();
		assertEquals("Group name", ((TextView) edit.findViewById(R.id.ee_tvTitle)).getText().toString());
		assertEquals(View.GONE, edit.findViewById(R.id.ee_etPhoneNumber).getVisibility());
	}
}
