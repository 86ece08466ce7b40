/*
 * Shows one call recording from the shared model for editing: file name, number, subscriber name,
 * favorite flag and comment, with path and duration displayed. initialize resolves the record from
 * an id in the intent or saved state and falls back to a new Record when the id is not positive.
 * The local favorite field carries the star state from the click listener to the save. The OK menu
 * item writes the form back through fillAndSaveRecord and returns the record id together with
 * whether the star was tapped.
 */
package com.tordavio.recordfull;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.tordavio.recordfull.iface.IRecord;
import com.tordavio.recordfull.logic.CRApplication;
import com.tordavio.recordfull.logic.Model;
import com.tordavio.recordfull.logic.Record;

import java.text.SimpleDateFormat;

public class EditRecordActivity extends SherlockActivity
{

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record_edit_activity);
		initialize(savedInstanceState);
	}

	private void initialize(Bundle savedInstanceState)
	{
		etFileName = (EditText) findViewById(R.id.rea_etFileName);
		etPath = (EditText) findViewById(R.id.rea_etPath);
		etNumberSubscrider = (EditText) findViewById(R.id.rea_etNumberSubscrider);
		etNameSubscrider = (EditText) findViewById(R.id.rea_etNameSubscrider);
		tvDuration = (TextView) findViewById(R.id.rea_tvDuration);
		ivFavorite = (ImageView) findViewById(R.id.rea_ivFavorite);
		etComment = (EditText) findViewById(R.id.rea_etComment);

		cntx = getApplicationContext();

		model = CRApplication.model;

		// Параметры
		int idRecord = getIntent().getIntExtra(EXT_RECORD_ID, 0);
		Boolean restore = (savedInstanceState != null);
		// Saved state wins over the intent. An empty, idle record list is loaded again so that
		// getOfId can find the record after recreation.
		if (restore)
		{
			idRecord = savedInstanceState.getInt(EXT_RECORD_ID);
			if (!model.getRecords().IsLoading())
				if (model.getRecords().getAll().size() == 0)
					model.getRecords().loadList(false);
		}

		if (idRecord > 0)
		{
			record = model.getRecords().getOfId(idRecord);
		}
		else
		{
			record = new Record();
		}

		// Установим данные на экран
		// Заголовок
		actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		// The title reads as the subscriber name followed by the number in parentheses.
		actionBar.setTitle(new StringBuilder()
				.append(record.getNameSubscr()).append(" (")
				.append(record.getPhoneSubscr()).append(")").toString());
		// The pattern uses the device's default locale for the month abbreviation. It gives the
		// day, short month and year, then 24-hour time with seconds.
		SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy, HH:mm:ss");
		actionBar.setSubtitle(df.format(record.getDate()));

		// Форма
		etFileName.setText(record.getFileName());
		etPath.setText(record.getPath());
		etNumberSubscrider.setText(record.getPhoneSubscr());
		etNameSubscrider.setText(record.getNameSubscr());
		tvDuration.setText(record.getDuration());
		ivFavorite
				.setImageResource(record.getFavorite() ? R.drawable.ic_menu_favorit_color
						: R.drawable.ic_menu_favorit_gray);
		// Each tap flips favorite and sets flagChangeFavorite. So two taps that bring back the
		// original value still report a change to the caller.
		ivFavorite.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				favorite = !favorite;
				((ImageView) v)
						.setImageResource(favorite ? R.drawable.ic_menu_favorit_color
								: R.drawable.ic_menu_favorit_gray);
				flagChangeFavorite = true;
			}
		});
		// The listener reads favorite only when tapped, so setting it after the listener is
		// attached still gives the first tap the record's stored value.
		favorite = record.getFavorite();
		etComment.setText(record.getComment());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.record_edit_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		Intent intent = new Intent();

		// The activity finishes whichever item is chosen; items other than these two leave the
		// result unset.
		switch (item.getItemId())
		{
			case R.id.eemCancel:
				setResult(RESULT_CANCELED, intent);
				break;
			case R.id.remOk:
				// Saving runs before the id is read, so the caller receives the record's id as it
				// stands after the add or update.
				fillAndSaveRecord();
				intent.putExtra(EXT_RECORD_ID, record.getId());
				intent.putExtra(EXT_RESULT_CHANGE_FAVORITE, flagChangeFavorite);
				setResult(RESULT_OK, intent);
				Toast.makeText(cntx, getString(R.string.redvMessageOk),
						Toast.LENGTH_SHORT).show();
				break;
		}
		finish();
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// Only the id is saved. On recreation, initialize fills the form from the model's copy of
		// the record.
		outState.putInt(EXT_RECORD_ID, record.getId());
	}

	private void fillAndSaveRecord()
	{
		// Собираем данные на экране
		record.setFileName(etFileName.getText().toString());
		record.setPhoneSubscr(etNumberSubscrider.getText().toString());
		record.setNameSubscr(etNameSubscrider.getText().toString());
		record.setFavorite(favorite);
		record.setComment(etComment.getText().toString());

		// A positive id updates the existing entry, and any other id adds the record. saveChanged
		// follows in both cases.
		if (record.getId() > 0)
		{
			model.getRecords().updateRecord(record, true);
		}
		else
		{
			model.getRecords().addRecord(record, true);
		}

		model.getRecords().saveChanged(true);
	}

	public static final String EXT_RECORD_ID = "EXT_RECORD_ID";
	public static final String EXT_RESULT_CHANGE_FAVORITE = "EXT_RESULT_CHANGE_FAVORITE";

	private EditText etFileName;
	private EditText etPath;
	private EditText etNumberSubscrider;
	private EditText etNameSubscrider;
	private TextView tvDuration;
	private TextView tvFileName;
	private TextView tvNumberSubscrider;
	private TextView tvNameSubscrider;
	private TextView tvPath;
	private TextView tvComment;
	private TextView tvDurationLabel;
	private TextView tvFavorite;

	private ImageView ivFavorite;
	private EditText etComment;

	private Context cntx;
	private IRecord record;
	private Boolean favorite;
	// Был ли вообще изменен признак - изранное.
	private Boolean flagChangeFavorite = false;

	private ActionBar actionBar;

	public Model model;

}
