/*
 * Robolectric tests of the settings screen of the free edition. Six paid preferences must show a
 * lock icon and lock summaries. Clicking any of them offers the full version in a dialog, and a
 * change to one of them is refused. Rating, buying and the file type choice still work.
 */
package com.tordavio.recordfull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;

import com.tordavio.record.SettingsActivity_2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Бесплатная версия: платные настройки заперты. */
@RunWith(RobolectricTestRunner.class)
public class FreeSettingsTest {

	private SettingsActivity_2 activity;
	/**
	 * The six paid preferences that each test walks through.
	 */
	private Preference[] locked;

	@Before
	public void open() {
		activity = Robolectric.buildActivity(SettingsActivity_2.class).setup().get();
		locked = new Preference[] { activity.psExceptions, activity.sbDurationRecordForDel, activity.lpActionInc,
				activity.lpActionOut, activity.etAutoClearDay, activity.cbShowDlgSaveRecord };
	}

	@Test
	public void paidItemsShowTheLockAndTheirLockSummaries() {
		for (Preference preference : locked) {
			// The preference key serves as the failure message, so a failed check names the
			// preference that lacks the lock icon.
			assertNotNull(preference.getKey(), preference.getIcon());
		}
		assertEquals(activity.getString(R.string.blue_svSumExcept), activity.psExceptions.getSummary());
		assertEquals(activity.getString(R.string.blue_svSumAction), activity.lpActionOut.getSummary());
		// A free setting has no lock icon.
		assertNull(activity.lpFileType.getIcon());
	}

	@Test
	public void aClickOnAPaidItemOffersTheFullVersion() {
		for (Preference preference : locked) {
			ShadowAlertDialog.reset();
			// Each paid item is clicked through whichever screen contains it: psActionsFiles if it
			// holds the key, otherwise psInterface.
			SettingsTest.click(activity.psActionsFiles.findPreference(preference.getKey()) != null
					? activity.psActionsFiles : activity.psInterface, preference);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(activity.getString(R.string.blue_svMessageBuyFullVersion),
					shadowOf(dialog).getMessage().toString());
		}
		// The positive button of the last dialog opens the full version's store page. Idling the
		// main looper runs posted work before the started activity is read.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(activity.getString(R.string.blue_URI_MARKET_CALL_RECORD_FULL), store.getDataString());
	}

	@Test
	public void aChangeToAPaidItemIsRefused() {
		// choose returns false for a refused change. The value stays "0" and no service is
		// started.
		assertFalse(SettingsTest.choose(activity.etAutoClearDay, "7"));
		assertEquals("0", activity.etAutoClearDay.getText());
		assertNull(shadowOf(activity.getApplication()).getNextStartedService());
	}

	@Test
	public void ratingAndBuyOpenTheirPagesAndTheFileTypeStillWorks() {
		SettingsTest.click(activity.getPreferenceScreen(), activity.ratingApp_k);
		assertEquals(activity.getString(R.string.blue_URI_MARKET_CALL_RECORD_FREE),
				shadowOf(activity).getNextStartedActivity().getDataString());
		SettingsTest.click(activity.getPreferenceScreen(), activity.psBuyFullVersion);
		assertEquals(activity.getString(R.string.blue_URI_MARKET_CALL_RECORD_FULL),
				shadowOf(activity).getNextStartedActivity().getDataString());
		// wav can still be chosen in the free edition, and choosing it enables the WAV quality
		// setting.
		assertTrue(SettingsTest.choose(activity.lpFileType, "wav"));
		assertTrue(activity.lpQualityWAV.isEnabled());
	}
}
