/*
 * Robolectric tests of the error report. An exception that escapes a background thread must start
 * ErrorActivity with the message, and the activity's buttons send the report by e-mail, open help
 * or close the screen. sentEmail presses the send button and unwraps the chooser, so both tests
 * inspect the inner e-mail intent. The second test gives the activity a report file path directly
 * and expects an attachment in place of the report text.
 */
package com.tordavio.recordfull;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ErrorReportTest {

	/**
	 * Clicks send, expects a chooser that wraps the real e-mail intent, checks its single fixed
	 * recipient and returns the inner intent.
	 */
	private static Intent sentEmail(ErrorActivity activity) {
		activity.findViewById(R.id.era_btnSendEmail).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] { "bugreport@mail.example" }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
		return email;
	}

	@Test
	public void anUncaughtExceptionOpensTheReportThatSendsItsText() throws Exception {
		Thread thread = new Thread(() -> {
			throw new IllegalStateException("disk full");
		});
		thread.start();
		// Joining first ensures the thread has died and the uncaught-exception handling has
		// started the report before it is read on the next line.
		thread.join();
		Intent report = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ErrorActivity.class.getName(), report.getComponent().getClassName());

		ErrorActivity activity = Robolectric.buildActivity(ErrorActivity.class, report).setup().get();
		assertTrue(((TextView) activity.findViewById(R.id.era_tvErrorMessage)).getText().toString().contains("disk full"));
		Intent email = sentEmail(activity);
		assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("IllegalStateException: disk full"));
		// When only a message is present, nothing is attached and the mail goes out as plain text.
		assertNull(email.getParcelableExtra(Intent.EXTRA_STREAM));
		assertEquals("text/plain", email.getType());

		activity.findViewById(R.id.era_btnHelp).performClick();
		assertEquals(HelpActivity_tepm.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.era_btnClose).performClick();
		assertTrue(activity.isFinishing());

		// Исключение без сообщения называется своим классом
		Thread npe = new Thread(() -> {
			throw new NullPointerException();
		});
		npe.start();
		npe.join();
		assertEquals("java.lang.NullPointerException", shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity().getStringExtra(ErrorActivity.EXT_MESSAGE));
	}

	@Test
	public void aReportFileIsAttachedInsteadOfTheText() {
		Intent intent = new Intent().putExtra(ErrorActivity.EXT_PATH_REPORT, "/data/report.txt")
				.putExtra(ErrorActivity.EXT_TEXT_REPORT, "trace");
		ErrorActivity activity = Robolectric.buildActivity(ErrorActivity.class, intent).setup().get();
		Intent email = sentEmail(activity);
		// The report path becomes a file URI attachment, and the report text passed in the intent
		// is left out of the body.
		assertEquals(Uri.parse("file:///data/report.txt"), email.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(!email.getStringExtra(Intent.EXTRA_TEXT).contains("trace"));
	}
}
