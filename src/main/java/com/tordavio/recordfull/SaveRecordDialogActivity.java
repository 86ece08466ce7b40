/*
 * Asks the user whether to keep the record just made, using a yes/no dialog built in onCreate from
 * the record id and list position passed in the starting intent. Yes, cancel, or the activity
 * being stopped all finish the activity and leave the record in place. No deletes the record
 * through the shared model, saves the change, and clears the broadcast flag. onDestroy is the
 * single exit point: it sends the new-record broadcast unless the record was deleted, then
 * dismisses the dialog.
 */
package com.tordavio.recordfull;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.tordavio.recordfull.logic.CRApplication;
import com.tordavio.recordfull.logic.Model;

/**
 * Активность диалога с запросом сохранения текущей записи
 * Если запись сохранена, посылается broadcast о новой записи
 */
public class SaveRecordDialogActivity extends Activity {

	/**
	 * Key for the record id in the starting intent; onDestroy reuses it as the key in the outgoing
	 * broadcast.
	 */
	public static final String EXT_RECORD_ID = "EXT_RECORD_ID";
	/**
	 * Key for the caller's list position; the broadcast sends the position under the literal key
	 * "EXT_POS_RECORD_ALL_LIST" instead.
	 */
	public static final String EXT_POS_RECORD_IN_ALL_LIST = "EXT_POS_RECORD_IN_ALL_LIST";
	private CRApplication application;
	private Context context;
	private Model model;
	private int idRecord = 0;
	private int posRecord = 0;
	/**
	 * Starts true, so every way out except the No button ends in a broadcast from onDestroy.
	 */
	private Boolean flagSendBroadcast = true;
	/**
	 * Kept so onDestroy can dismiss the dialog, which belongs to this activity's window.
	 */
	private AlertDialog shownDialog;
	
	@Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = getApplicationContext();
		application = (CRApplication)getApplication();
		// The model comes from a static field on CRApplication, not from the application instance
		// above.
		model = CRApplication.model;

		// Получение данных
		idRecord = getIntent().getIntExtra(EXT_RECORD_ID, 0);
		// A missing extra gives 0 for both the id and the position.
		posRecord = getIntent().getIntExtra(EXT_POS_RECORD_IN_ALL_LIST, 0);
	
		// Создание диалоговой формы
		AlertDialog.Builder dialog;
    // The themed Builder constructor exists only from API 11, so older devices get the default
    // builder.
    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
      dialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);      
    else 
      dialog = new AlertDialog.Builder(this);
		dialog.setTitle(R.string.app_name);
		dialog.setIcon(R.drawable.ic_app);
		dialog.setMessage(context.getString(R.string.dsrdSaveRecord));
		dialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		dialog.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The record is removed and the list saved before finishing, so the new-record
				// broadcast is suppressed only after the deletion is stored.
				model.getRecords().deleteRecord(idRecord, false);
				model.getRecords().saveChanged(true);
				flagSendBroadcast = false;
				finish();
			}
		});
		// Back or an outside tap is treated like Yes: the record stays and the broadcast is sent.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		shownDialog = dialog.show();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Finishing here means that when the dialog is hidden, for example by Home, it closes with
		// the record kept.
		finish();
	}
	
	@Override
	protected void onDestroy() {
		// Receivers get the id under EXT_RECORD_ID and the position under the key shown below.
		if (flagSendBroadcast) {
			Intent broadCastIntent = new Intent(MainActivity.getConstActionNewRecord());
			broadCastIntent.putExtra(EXT_RECORD_ID, idRecord);
			broadCastIntent.putExtra("EXT_POS_RECORD_ALL_LIST", posRecord);
			sendBroadcast(broadCastIntent);			
		}
		// shownDialog is always set in onCreate, so it is non-null by the time onDestroy runs.
		shownDialog.dismiss();
		super.onDestroy();
	}
	
}
