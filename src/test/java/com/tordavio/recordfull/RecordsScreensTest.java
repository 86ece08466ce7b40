/*
 * Robolectric tests of the main screen's four record lists and the screens that change records.
 * Setup stores Ann (incoming, favourite), Bob (incoming) and Carl (outgoing), each with a file in
 * a temporary folder, starts MainActivity and waits for the counts 3, 2, 1, 1 in the order all,
 * incoming, outgoing, favourite. The tests edit a record and then cancel an edit, delete checked
 * rows, answer the keep prompt both ways, and change the save folder. Each check waits for all
 * four counts, because the lists refresh after the change.
 */
package com.tordavio.recordfull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.actionbarsherlock.view.ActionMode;
import com.tordavio.recordfull.iface.IRecord;
import com.tordavio.recordfull.logic.CRApplication;
import com.tordavio.recordfull.logic.Const.ListType;
import com.tordavio.recordfull.logic.Model;
import com.tordavio.recordfull.logic.Record;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RecordsScreensTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private IRecord ann, bob, carl;
	private MainActivity activity;

	@Before
	public void startWithThreeRecords() throws Exception {
		ann = TestSupport.addRecord(folder.getRoot(), "Ann", "+100", true, true, 75, 1);
		bob = TestSupport.addRecord(folder.getRoot(), "Bob", "+200", true, false, 30, 2);
		carl = TestSupport.addRecord(folder.getRoot(), "Carl", "+300", false, false, 12, 3);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Counts are given in the order all, incoming, outgoing, favourite.
		waitForRows(3, 2, 1, 1);
	}

	/**
	 * The fragment is found by the tag MainActivity keeps for each ListType.
	 */
	private ListView list(ListType type) {
		return ((ListRecordsFragment) activity.getSupportFragmentManager()
				.findFragmentByTag(activity.tagsFragments.get(type.toString()))).getListView();
	}

	private void waitForRows(int all, int inc, int out, int fav) throws Exception {
		TestSupport.waitFor(() -> list(ListType.ALL).getCount() == all && list(ListType.INC).getCount() == inc
				&& list(ListType.OUT).getCount() == out && list(ListType.FAV).getCount() == fav);
	}

	private String nameInRow(ListType type, int position) {
		return ((IRecord) list(type).getAdapter().getItem(position)).getNameSubscr();
	}

	/**
	 * Clicks the row in the ALL list and builds the editor from the intent it started.
	 */
	private EditRecordActivity openRecord(int position) {
		ListView all = list(ListType.ALL);
		all.performItemClick(all.getChildAt(position), position, position);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return Robolectric.buildActivity(EditRecordActivity.class, intent).setup().get();
	}

	@Test
	public void eachListShowsItsOwnRows() {
		// Carl is the only outgoing record, Ann the only favourite, and Bob is second among the
		// incoming records.
		assertEquals("Carl", nameInRow(ListType.OUT, 0));
		assertEquals("Ann", nameInRow(ListType.FAV, 0));
		assertEquals("Bob", nameInRow(ListType.INC, 1));
	}

	@Test
	public void okSavesTheEditedRecordAndTheListsShowIt() throws Exception {
		// Position 1 of the ALL list is Bob. The 30 seconds passed to addRecord are shown as
		// "0:30".
		EditRecordActivity edit = openRecord(1);
		EditText name = (EditText) edit.findViewById(R.id.rea_etNameSubscrider);
		assertEquals("Bob", name.getText().toString());
		assertEquals("+200", ((EditText) edit.findViewById(R.id.rea_etNumberSubscrider)).getText().toString());
		assertEquals("Bob.amr", ((EditText) edit.findViewById(R.id.rea_etFileName)).getText().toString());
		assertEquals("0:30", ((android.widget.TextView) edit.findViewById(R.id.rea_tvDuration)).getText().toString());
		name.setText("Robert");
		// Toggling favourite sets the CHANGE_FAVORITE result flag and raises the favourite count
		// from 1 to 2.
		edit.findViewById(R.id.rea_ivFavorite).performClick();
		shadowOf(edit).clickMenuItem(R.id.remOk);
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		assertTrue(shadowOf(edit).getResultIntent().getBooleanExtra(EditRecordActivity.EXT_RESULT_CHANGE_FAVORITE, false));

		waitForRows(3, 2, 1, 2);
		assertEquals("Robert", nameInRow(ListType.ALL, 1));
		// A separate model reads the database, which shows that the favourite flag was saved.
		Model fresh = new Model(RuntimeEnvironment.getApplication());
		fresh.getRecords().loadList(false);
		assertTrue(fresh.getRecords().getOfId(bob.getId()).getFavorite());
	}

	@Test
	public void cancelChangesNothing() {
		EditRecordActivity edit = openRecord(0);
		((EditText) edit.findViewById(R.id.rea_etNameSubscrider)).setText("Nobody");
		shadowOf(edit).clickMenuItem(R.id.eemCancel);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(edit).getResultCode());
		// The record object in memory keeps its name after a cancel.
		assertEquals("Ann", ann.getNameSubscr());
	}

	@Test
	public void checkedRowsAreCountedAndDeletedFromListsDatabaseAndDisk() throws Exception {
		ListView all = list(ListType.ALL);
		all.getChildAt(0).findViewById(R.id.rr_cbCheck).performClick();
		// Rows 0 and 2 are Ann and Carl, which leaves Bob as the single incoming row.
		all.getChildAt(2).findViewById(R.id.rr_cbCheck).performClick();
		ActionMode mode = TestSupport.actionMode(activity);
		assertEquals("2/3", mode.getTitle());
		activity.onActionItemClicked(mode, mode.getMenu().findItem(R.id.ecmDelete));

		waitForRows(1, 1, 0, 0);
		assertNull(TestSupport.actionMode(activity));
		// The deleted records' files are removed from disk too.
		assertFalse(new File(folder.getRoot(), "Ann.amr").exists());
		assertFalse(new File(folder.getRoot(), "Carl.amr").exists());
		Model fresh = new Model(RuntimeEnvironment.getApplication());
		fresh.getRecords().loadList(false);
		assertEquals(bob.getId(), fresh.getRecords().getAll().get(0).getId());
	}

	/**
	 * The one-element array passes the controller back to the caller along with the dialog, so the
	 * test can finish the activity's lifecycle.
	 */
	private AlertDialog promptFor(IRecord record, ActivityController<SaveRecordDialogActivity>[] controller) {
		Intent intent = new Intent().putExtra(SaveRecordDialogActivity.EXT_RECORD_ID, record.getId());
		controller[0] = Robolectric.buildActivity(SaveRecordDialogActivity.class, intent).setup();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@SuppressWarnings("unchecked")
	@Test
	public void noOnTheKeepPromptDeletesTheRecord() throws Exception {
		ActivityController<SaveRecordDialogActivity>[] controller = new ActivityController[1];
		// Answering no on Carl's prompt removes him from the lists (2, 2, 0, 1) and deletes his
		// file.
		promptFor(carl, controller).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		TestSupport.waitFor(() -> controller[0].get().isFinishing());
		// The activity is destroyed only after it has started finishing, and then the lists are
		// checked.
		controller[0].pause().stop().destroy();
		waitForRows(2, 2, 0, 1);
		assertFalse(new File(folder.getRoot(), "Carl.amr").exists());
	}

	@SuppressWarnings("unchecked")
	@Test
	public void yesOnTheKeepPromptShowsTheNewRecordInTheRunningLists() throws Exception {
		// Dana has only a name set. After yes, the counts 4, 3, 1, 1 show that she joins the
		// incoming list but not the outgoing or favourite ones.
		Record dana = new Record();
		dana.setNameSubscr("Dana");
		CRApplication.model.getRecords().addRecord(dana, false);
		CRApplication.model.getRecords().saveChanged(false);
		ActivityController<SaveRecordDialogActivity>[] controller = new ActivityController[1];
		promptFor(dana, controller).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		controller[0].pause().stop().destroy();
		waitForRows(4, 3, 1, 1);
	}

	@Test
	public void aNewSaveFolderFromTheSettingsReloadsTheRecords() throws Exception {
		shadowOf(activity).clickMenuItem(R.id.mmSettings);
		Intent settings = shadowOf(activity).getNextStartedActivity();
		assertEquals(SettingsActivity_2.class.getName(), settings.getComponent().getClassName());

		// Запись, появившаяся в базе помимо модели приложения
		Model other = new Model(RuntimeEnvironment.getApplication());
		Record dana = new Record();
		dana.setNameSubscr("Dana");
		// This record is written through a second model, so the app's model does not know about it
		// until the lists reload.
		other.getRecords().addRecord(dana, false);
		other.getRecords().saveChanged(false);
		// Returning from settings with the extra set to true makes the main screen reload, and
		// only then does Dana appear as the fourth row.
		shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, new Intent().putExtra("путьИзменился", true));
		waitForRows(4, 3, 1, 1);
	}
}
