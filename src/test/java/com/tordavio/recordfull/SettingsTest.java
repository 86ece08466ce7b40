/*
 * Robolectric tests for the settings screen: each test gets a freshly built SettingsActivity_2 and
 * drives its preferences through two helpers. choose() imitates a dialog choice by calling the
 * change listener and storing the value only when it is accepted, and click() imitates a tap by
 * locating the preference's position in a screen's adapter. Assertions then read back summaries,
 * enabled states, shown dialogs, started services or activities, files on disk, the default shared
 * preferences and the static CRApplication.model.
 */
package com.tordavio.recordfull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.ListAdapter;
import android.widget.SeekBar;

import com.tordavio.recordfull.iface.IRecord;
import com.tordavio.recordfull.logic.CRApplication;
import com.tordavio.recordfull.logic.ExceptionRecord;
import com.tordavio.recordfull.logic.Settings;
import com.tordavio.recordfull.logic.Utils;
import com.tordavio.recordfull.services.ClearRecordsService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Gives each test an empty directory, removed after the test, for records and output folders.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Application app;
	private SettingsActivity_2 activity;

	@Before
	public void open() {
		app = RuntimeEnvironment.getApplication();
		// setup() takes the activity through create, start and resume, so its preferences and
		// listeners exist before any test runs.
		activity = Robolectric.buildActivity(SettingsActivity_2.class).setup().get();
	}

	/** Как выбор в диалоге списка или ввода: значение сохраняется, если слушатель его принял. */
	static boolean choose(Preference preference, String value) {
		// Calls the listener directly, as the framework would before saving; a preference with no
		// listener throws NullPointerException here.
		boolean accepted = preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value);
		// A rejected value is not stored, so the old value remains; any preference that is not a
		// list is cast to EditTextPreference.
		if (accepted && preference instanceof ListPreference) {
			((ListPreference) preference).setValue(value);
		} else if (accepted) {
			((EditTextPreference) preference).setText(value);
		}
		return accepted;
	}

	/** Нажатие на пункт в экране настроек. */
	static void click(PreferenceScreen screen, Preference preference) {
		ListAdapter adapter = screen.getRootAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Matches by identity, because onItemClick needs the item's position in this
			// particular screen's adapter.
			if (adapter.getItem(i) == preference) {
				screen.onItemClick(null, null, i, 0);
				return;
			}
		}
		// The preference is not on this screen; the message carries its key.
		throw new AssertionError(preference.getKey());
	}

	@Test
	public void summariesComeFromTheStoredValues() {
		assertEquals("AMR", activity.lpFileType.getSummary().toString());
		assertEquals(Utils.getDefaultPath(), activity.etDirectory.getSummary().toString());
		assertEquals("Records are not deleted", activity.etAutoClearDay.getSummary().toString());
		assertEquals("Keep records of any duration", activity.sbDurationRecordForDel.getSummary().toString());
		// The full-version purchase item must be absent from the hierarchy.
		assertNull(activity.findPreference(activity.getString(R.string.svBuyFullVersion_k)));
		// With the default AMR type, neither quality list is enabled.
		assertFalse(activity.lpQualityWAV.isEnabled());
		assertFalse(activity.lpQualityAAC.isEnabled());
	}

	@Test
	public void theFileTypeEnablesItsQualityAndShowsItsInformation() {
		assertTrue(choose(activity.lpFileType, "wav"));
		assertTrue(activity.lpQualityWAV.isEnabled());
		assertFalse(activity.lpQualityAAC.isEnabled());
		assertEquals("WAV", activity.lpFileType.getSummary().toString());
		// Choosing a type also shows an information dialog, and its message is checked against
		// that type's string.
		assertEquals(activity.getString(R.string.svInfoSelectWavFormat),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// Switching to AAC enables only the AAC quality list and disables the WAV one again.
		choose(activity.lpFileType, "aac");
		assertTrue(activity.lpQualityAAC.isEnabled());
		assertFalse(activity.lpQualityWAV.isEnabled());
		assertEquals(activity.getString(R.string.svInfoSelectMp4Format),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void eachAudioSourceShowsItsOwnEntry() {
		// Entries come from the incoming list and values are applied to the outgoing one, which
		// assumes both lists use the same arrays; summary i must equal entry i.
		CharSequence[] entries = activity.lpAudioSourceInc.getEntries();
		CharSequence[] values = activity.lpAudioSourceInc.getEntryValues();
		for (int i = 0; i < values.length; i++) {
			choose(activity.lpAudioSourceOut, values[i].toString());
			assertEquals(entries[i], activity.lpAudioSourceOut.getSummary());
		}
	}

	@Test
	public void autoClearDaysStartTheServiceThatKeepsLongNewAndExceptedRecords() throws Exception {
		assertTrue(choose(activity.etAutoClearDay, "5"));
		assertEquals("Delete records older than: 5 days", activity.etAutoClearDay.getSummary().toString());
		// Accepting a positive day count starts ClearRecordsService; its intent is reused below.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(ClearRecordsService.class.getName(), service.getComponent().getClassName());

		// Sets a 30 s minimum duration with commit() so the value is stored before the service
		// reads it.
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putInt(activity.getString(R.string.svDurationRecordForDel_k), 30).commit();
		// Arguments are name, phone, incoming, favorite, seconds, days ago: Old (60 s, 10 days) is
		// past the 5-day limit and Brief (10 s < 30 s) is too short even though it is new.
		IRecord old = TestSupport.addRecord(folder.getRoot(), "Old", "+100", true, false, 60, 10);
		IRecord brief = TestSupport.addRecord(folder.getRoot(), "Brief", "+200", true, false, 10, 0);
		// Kept is 60 s and 1 day old, and passes both limits.
		IRecord kept = TestSupport.addRecord(folder.getRoot(), "Kept", "+300", true, false, 60, 1);
		// Boss is 5 s and 20 days old, but it survives because its spaced number matches the
		// exception "+15550100".
		IRecord boss = TestSupport.addRecord(folder.getRoot(), "Boss", "+1 555 0100", false, false, 5, 20);
		ExceptionRecord exception = new ExceptionRecord();
		exception.setNumberSubsc("+15550100");
		CRApplication.model.getExceptions().addExceptionRecord(exception);
		CRApplication.model.getExceptions().saveChanged();

		ServiceController<ClearRecordsService> controller = Robolectric.buildService(ClearRecordsService.class, service)
				.create().startCommand(0, 1);
		// waitFor keeps idling the main looper until the service stops itself, and fails after 10
		// seconds.
		TestSupport.waitFor(() -> shadowOf(controller.get()).isStoppedBySelf());
		assertNull(CRApplication.model.getRecords().getOfId(old.getId()));
		assertNull(CRApplication.model.getRecords().getOfId(brief.getId()));
		assertFalse(new File(folder.getRoot(), "Old.amr").exists());
		// Only Kept and Boss remain, which assumes the model held no other records.
		assertEquals(2, CRApplication.model.getRecords().getAll().size());
		assertTrue(new File(folder.getRoot(), "Kept.amr").exists());
		assertTrue(new File(folder.getRoot(), "Boss.amr").exists());
	}

	@Test
	public void zeroDaysDeletesNothing() {
		// Starts from an active 5-day limit, and clears the started services, so that any start
		// caused by 0 would show.
		choose(activity.etAutoClearDay, "5");
		shadowOf(app).clearStartedServices();
		// The listener rejects 0 but still resets the summary, and no service is started.
		assertFalse(choose(activity.etAutoClearDay, "0"));
		assertEquals("Records are not deleted", activity.etAutoClearDay.getSummary().toString());
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void hideMediaWritesAndRemovesNoMediaInTheThreeFolders() {
		// The directory is set first so that Settings, built afterwards, derives all three folders
		// from it.
		choose(activity.etDirectory, folder.getRoot().getPath());
		Settings settings = new Settings(app);
		String[] dirs = { settings.getOutputDir(), settings.getOutputDirInc(), settings.getOutputDirOut() };
		// The checkbox toggles, so one click writes .nomedia into every folder and a second click
		// removes it.
		click(activity.psActionsFiles, activity.cbHideMediaResources);
		for (String dir : dirs) {
			assertTrue(new File(dir, ".nomedia").exists());
		}
		click(activity.psActionsFiles, activity.cbHideMediaResources);
		for (String dir : dirs) {
			assertFalse(new File(dir, ".nomedia").exists());
		}
	}

	@Test
	public void theSeekBarDialogStoresTheMinimumDuration() {
		click(activity.psActionsFiles, activity.sbDurationRecordForDel);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((SeekBar) dialog.findViewById(R.id.sb_sb_Progress)).setProgress(20);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work posted by the dialog button before the stored value is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(20, PreferenceManager.getDefaultSharedPreferences(app)
				.getInt(activity.getString(R.string.svDurationRecordForDel_k), 0));
		assertEquals("Delete records shorter than 20 s", activity.sbDurationRecordForDel.getSummary().toString());
	}

	@Test
	public void russianRestartsTheAppInRussian() {
		// Choosing the language starts MainActivity and finishes the settings screen.
		choose(activity.lpLanguage, "ru");
		Intent restart = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
		assertTrue(activity.isFinishing());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
		// A MainActivity built from the restart intent must show its first tab's label in Russian.
		assertEquals("Все", main.getSupportActionBar().getTabAt(0).getText().toString());
	}

	@Test
	public void itemsOpenTheirTargets() {
		PreferenceScreen root = activity.getPreferenceScreen();
		click(root, activity.readHelp_k);
		assertEquals(HelpActivity_tepm.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		click(root, activity.ratingApp_k);
		assertEquals(activity.getString(R.string.blue_URI_MARKET_CALL_RECORD_FULL),
				shadowOf(activity).getNextStartedActivity().getDataString());
		// The exceptions item is reached through the file actions subscreen, not the root.
		click(activity.psActionsFiles, activity.psExceptions);
		assertEquals(ExceptionsActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		choose(activity.etDirectory, folder.getRoot().getPath());
		// Changing the directory sets a boolean extra in the activity's result intent.
		assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("путьИзменился", false));
	}
}
