/*
 * Edits or creates an exception record, either a single subscriber or a group, held in the shared
 * CRApplication.model. initialize picks the record: an id from the intent or saved state loads an
 * existing one, and otherwise a new ExceptionRecord is built from the title, number and type
 * extras. The title bar, form and action spinner are then filled from that record. The OK menu
 * item copies the form back, adds or updates the record in the model's exception list, saves it
 * and shows a toast. onSaveInstanceState writes the same keys that initialize reads on recreation.
 */
package com.tordavio.recordfull;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.tordavio.recordfull.iface.IExceptionRecord;
import com.tordavio.recordfull.logic.CRApplication;
import com.tordavio.recordfull.logic.ExceptionRecord;
import com.tordavio.recordfull.logic.Model;

public class EditExceptionActivity extends SherlockActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exceptions_edit_2);
		initialize(savedInstanceState);

	}

	private void initialize(Bundle savedInstanceState)
	{
		tvTitle = (TextView) findViewById(R.id.ee_tvTitle);
		etTitle = (EditText) findViewById(R.id.ee_etTitle);
		tvPhoneNumber = (TextView) findViewById(R.id.ee_tvPhoneNumber);
		etPhoneNumber = (EditText) findViewById(R.id.ee_etPhoneNumber);
		spAction = (Spinner) findViewById(R.id.ee_spAction);
		ArrayAdapter<String> actionsAdapter;

		cntx = getApplicationContext();

		model = CRApplication.model;

		// Параметры
		int idException = getIntent().getIntExtra(EXT_EXCEPTION_ID, 0);
		// On recreation the saved id replaces the intent id. If the model's exception list is
		// empty and no load is running, it is loaded again so that getOfId below has entries to
		// search.
		Boolean restore = (savedInstanceState != null);
		if (restore)
		{
			idException = savedInstanceState.getInt(EXT_EXCEPTION_ID);
			if (!model.getExceptions().IsLoading())
				if (model.getExceptions().getAll().size() == 0)
					model.getExceptions().loadList();
		}

		// Zero, which is the default when no id extra is passed, or a negative id means a new
		// record.
		if (idException > 0)
		{
			exception = model.getExceptions().getOfId(idException);
		}
		else
		{
			exception = new ExceptionRecord();
			// Параметры для создания исключения
			int typeException;
			String title;
			String phoneNumber;

			if (restore)
			{
				typeException = savedInstanceState.getInt(EXT_TYPE_EXCEPTION);
				title = savedInstanceState.getString(EXT_TITLE);
				phoneNumber = savedInstanceState.getString(EXT_PHONE_NUMBER);
			}
			else
			{
				// The type defaults to 1 when the caller passes none, so a plain launch edits a
				// single subscriber.
				typeException = getIntent().getIntExtra(EXT_TYPE_EXCEPTION, 1);
				title = getIntent().getStringExtra(EXT_TITLE);
				phoneNumber = getIntent().getStringExtra(EXT_PHONE_NUMBER);
				if (phoneNumber != null)
				{
					// extractNetworkPortion keeps only dialable characters, so "+1 (555) 123-4567"
					// becomes "+15551234567". Restored numbers skip this step because they were
					// saved from the record in that form.
					phoneNumber = PhoneNumberUtils
							.extractNetworkPortion(phoneNumber);
				}
			}
			// Null extras become empty strings, so the title bar and edit fields get text even
			// when no extra was passed.
			exception.setTitle(title == null ? "" : title);
			exception.setNumberSubsc(phoneNumber == null ? "" : phoneNumber);
			exception.setTypeException(typeException);
		}

		// Установим данные на экран
		// Заголовок
		actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);

		actionBar.setTitle(exception.getTitle());

		// 1 - abonent, 2 - group
		switch (exception.getTypeException())
		{
			case 1:
				tvPhoneNumber.setVisibility(View.VISIBLE);
				etPhoneNumber.setVisibility(View.VISIBLE);
				break;
			case 2:
				tvTitle.setText(getString(R.string.edvNameGroup));

				tvPhoneNumber.setVisibility(View.GONE);
				etPhoneNumber.setVisibility(View.GONE);
				break;
		}
		etTitle.setText(exception.getTitle());
		etPhoneNumber.setText(exception.getNumberSubsc());

		// Действия над записью
		actionsAdapter = new ArrayAdapter<String>(
				this,
				android.R.layout.simple_spinner_item,
				new String[] { getString(R.string.edvActionRecord),
						getString(R.string.edvActionNoRecord) });
		actionsAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spAction.setAdapter(actionsAdapter);
		spAction.setPrompt(getString(R.string.edvAction));

		// The adapter fixes the order: position 0 holds the edvActionRecord label and position 1
		// holds edvActionNoRecord. So action 2 selects 0 and action 1 selects 1, and any other
		// value keeps the spinner's default selection.
		switch (exception.getAction())
		{
			case 1:
				spAction.setSelection(1);
				break;
			case 2:
				spAction.setSelection(0);
				break;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.exception_edit_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		Intent intent = new Intent();
		String message;
		Boolean addExcept;

		// Every item ends in finish(), including items not listed here such as the home button.
		// Only OK writes to the model.
		switch (item.getItemId())
		{
			case R.id.eemOk:
				setResult(RESULT_OK, intent);

				// Собираем данные на экране
				exception.setTitle(etTitle.getText().toString());
				exception.setNumberSubsc(etPhoneNumber.getText().toString());
				// Reverses the mapping used when the spinner was filled: position 0 stores action
				// 2 and position 1 stores action 1.
				switch (spAction.getSelectedItemPosition())
				{
					case 0:
						exception.setAction(2);
						break;
					case 1:
						exception.setAction(1);
						break;
				}

				// Taken before the add or update call, so the toast reflects whether the record
				// had an id when OK was pressed. For example, id 0 gives the "added" message.
				addExcept = (exception.getId() > 0 ? false : true);

				if (exception.getId() > 0)
				{
					model.getExceptions().updateExceptionRecord(exception);
				}
				else
				{
					model.getExceptions().addExceptionRecord(exception);
				}
				model.getExceptions().saveChanged();

				message = (addExcept ? getString(R.string.edvMessageOk_Add)
						: getString(R.string.edvMessageOk_Edit));

				Toast.makeText(cntx, message, Toast.LENGTH_SHORT).show();
				break;
			case R.id.eemCancel:
				setResult(RESULT_CANCELED, intent);

				break;
		}
		finish();
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Only these four values are kept; the chosen action is not. Because initialize reads the
		// id first, an existing record is reloaded from the model rather than rebuilt from these
		// strings.
		outState.putInt(EXT_EXCEPTION_ID, exception.getId());
		outState.putInt(EXT_TYPE_EXCEPTION, exception.getTypeException());
		outState.putString(EXT_TITLE, exception.getTitle());
		outState.putString(EXT_PHONE_NUMBER, exception.getNumberSubsc());
	}

	public static final String EXT_EXCEPTION_ID = "EXT_EXCEPTION_ID";
	public static final String EXT_TYPE_EXCEPTION = "EXT_TYPE_EXCEPTION";
	public static final String EXT_TITLE = "EXT_TITLE";
	public static final String EXT_PHONE_NUMBER = "EXT_PHONE_NUMBER";

	private Spinner spAction;

	private EditText etPhoneNumber;
	private TextView tvPhoneNumber;
	private EditText etTitle;
	private TextView tvTitle;

	private Context cntx;

	private IExceptionRecord exception;

	private ActionBar actionBar;

	public Model model;

}
