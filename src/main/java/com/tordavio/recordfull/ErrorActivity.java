/*
 * Shows an error message and a comment passed in as intent extras, and lets the user close the
 * screen, open HelpActivity_tepm or e-mail a report. initialize reads the extras and keeps the
 * report path and report text in fields. sendMessage later uses those fields to choose between
 * attaching a file and putting the text in the message body.
 */
package com.tordavio.recordfull;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;

import java.io.File;

public class ErrorActivity extends SherlockActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.error_activity);
		cntx = getApplicationContext();

		initialize();
	}

	/**
	 * Intent extra keys that a caller sets when starting this activity. initialize reads the
	 * message, comment, report path and report text keys.
	 */
	public static final String EXT_MESSAGE = "EXT_MESSAGE";
	public static final String EXT_STACK_TRACE = "EXT_STACK_TRACE";
	public static final String EXT_COMMENT = "EXT_COMMENT";
	public static final String EXT_PATH_REPORT = "EXT_PATH_REPORT";
	public static final String EXT_TEXT_REPORT = "EXT_TEXT_REPORT";

	private String pathReport = "";
	private String textReport = "";

	private TextView tvErrorMessage;
	private TextView tvComment;

	private Context cntx;

	private void initialize()
	{
		// Заголовки
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setTitle(getString(R.string.erdv_LabelActivity));

		// Кнопки
		Button btnSendEmail = (Button) findViewById(R.id.era_btnSendEmail);
		btnSendEmail.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				sendMessage();
			}
		});

		Button btnClose = (Button) findViewById(R.id.era_btnClose);
		btnClose.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

		Button btnHelp = (Button) findViewById(R.id.era_btnHelp);
		btnHelp.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent();
				intent.setClass(cntx, HelpActivity_tepm.class);
				startActivity(intent);
			}
		});

		// Создаем текстовые поля
		tvErrorMessage = (TextView) findViewById(R.id.era_tvErrorMessage);
		tvComment = (TextView) findViewById(R.id.era_tvComment);

		String message = getIntent().getStringExtra(EXT_MESSAGE);
		String comment = getIntent().getStringExtra(EXT_COMMENT);
		// A missing extra leaves these fields null and replaces the "" initializers, so
		// sendMessage checks both fields for null.
		pathReport = getIntent().getStringExtra(EXT_PATH_REPORT);
		textReport = getIntent().getStringExtra(EXT_TEXT_REPORT);

		// A null message or comment is shown as empty text.
		tvErrorMessage.setText(message == null ? "" : message);
		tvComment.setText(comment == null ? "" : comment);
	}

	private void sendMessage()
	{
		// The body always starts with the erdv_TextEMail string, then a space, the report address
		// and a full stop.
		String extText = new StringBuilder()
				.append(cntx.getString(R.string.erdv_TextEMail)).append(" ")
				.append("bugreport@mail.example")
				.append(".").toString();

		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("text/plain");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
				new String[] { "bugreport@mail.example" });
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				cntx.getString(R.string.erdv_SubjectEMail));

		// Without a report file the report text goes into the message body
		if ((pathReport == null) || (pathReport.trim().length() == 0))
		{
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, new StringBuilder()
					.append(extText).append("\n \n").append(textReport == null ? "" : textReport)
					.toString());
		}
		else
		{
			Uri u = Uri.fromFile(new File(pathReport));
			emailIntent.putExtra(Intent.EXTRA_STREAM, u);
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, extText);
			emailIntent.setType("text/*");
		}

		// The chooser lets the user pick the sending app; its title comes from erdv_TitleChooser.
		startActivity(Intent.createChooser(emailIntent, cntx
				.getString(R.string.erdv_TitleChooser)));
	}
}
