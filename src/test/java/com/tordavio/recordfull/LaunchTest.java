/*
 * Starts the app the way a launcher does, using the package's launch intent, and checks that the
 * main screen has four tabs. Every record list must be empty on a fresh install. The test also
 * prints the title, each tab's label with its row count and each row, so the console shows what
 * the main screen displays.
 */
package com.tordavio.recordfull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.tordavio.recordfull.logic.Const.ListType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Запуск приложения так, как его запускает лаунчер; печатает то, что показывает главный экран.
 * README: mvn -q test -Dtest=LaunchTest
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launcherOpensTheFourRecordLists() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// This is null if the manifest declares no launcher entry, which the next assertion
		// rejects.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertNotNull(launch);
		// The activity class is resolved from the intent's component name, and the cast fails if
		// the launcher entry is not MainActivity.
		MainActivity activity = (MainActivity) Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(android.app.Activity.class), launch).setup().get();
		final ListRecordsFragment all = (ListRecordsFragment) activity.getSupportFragmentManager()
				.findFragmentByTag(activity.tagsFragments.get(ListType.ALL.toString()));
		// Waits for the ALL list, which stands for the first load finishing.
		TestSupport.waitFor(() -> TestSupport.listShown(all));

		System.out.println(activity.getTitle());
		com.actionbarsherlock.app.ActionBar bar = activity.getSupportActionBar();
		assertEquals(4, bar.getTabCount());
		for (ListType type : ListType.values()) {
			ListRecordsFragment fragment = (ListRecordsFragment) activity.getSupportFragmentManager()
					.findFragmentByTag(activity.tagsFragments.get(type.toString()));
			ListView list = fragment.getListView();
			// Tab index equals the ListType ordinal, so each tab label is printed next to its own
			// list.
			System.out.println("[" + bar.getTabAt(type.ordinal()).getText() + "] " + list.getCount());
			for (int i = 0; i < list.getCount(); i++) {
				com.tordavio.recordfull.iface.IRecord record = (com.tordavio.recordfull.iface.IRecord) list.getItemAtPosition(i);
				System.out.println("  " + record.getNameSubscr() + " " + record.getPhoneSubscr() + " " + record.getDuration());
			}
			// With an empty database every list has 0 rows, so the row loop above prints nothing
			// here.
			assertEquals(0, list.getCount());
		}
	}
}
