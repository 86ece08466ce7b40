/*
 * Shows the exception list from the shared model through ListExceptionsFragment and lets the user
 * edit, delete, search and add entries. Checking rows drives a contextual action mode whose title
 * shows the selected and total counts, and deletions update the model, save it, then update the
 * adapter. Adding starts a contact picker, loads the picked contact's name and number with a
 * CursorLoader, and opens EditExceptionActivity prefilled with them. An OK result from the editor
 * makes the fragment reload. The fragment reports back through onItemCheck and onLoadComplete. The
 * fields fragment and model are only set once onCreate has run.
 */
package com.tordavio.recordfull;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.tordavio.recordfull.iface.IExceptionRecord;
import com.tordavio.recordfull.logic.CRApplication;
import com.tordavio.recordfull.logic.ExceptionsAdapter;
import com.tordavio.recordfull.logic.Model;

import java.util.ArrayList;

/**
 * Класс активити списка исключений из записи
 */
public class ExceptionsActivity extends SherlockFragmentActivity
		implements
		LoaderManager.LoaderCallbacks<Object>,
		AdapterView.OnItemClickListener,
		ActionMode.Callback,
		SearchView.OnQueryTextListener,
		ListExceptionsFragment.OnFragmentListener {

	/**
	 * Request codes let onActivityResult tell the editor's result apart from the contact picker's.
	 */
	private final int REQUEST_CODE_EXCEPTION_EDIT = 1;
	private final int REQUEST_CODE_SELECT_CONTACT = 2;
	private final int REQUEST_CODE_SELECT_GROUP = 3;
	/**
	 * Loader id in the activity's own LoaderManager; the fragment's exceptions loader lives in the
	 * fragment's manager, so the ids do not collide.
	 */
	private final int LOADER_CONTACT_DATA = 1;
	/**
	 * Application context, used for toasts, intents and the contact CursorLoader.
	 */
	private Context cntx;
	public Model model;

	/**
	 * Non-null while the contextual action bar is open; onDestroyActionMode sets it back to null.
	 */
	private ActionMode actionMode;
	/**
	 * Set to this in onCreate, so the activity itself receives the action mode callbacks.
	 */
	private ActionMode.Callback actionModeCallback;
	private SearchView searchView;
	private ActionBar actionBar;
	private ListExceptionsFragment fragment;

	private void startActionMode() {
		// Calls the inherited overload that takes a callback, not this private method.
		actionMode = startActionMode(actionModeCallback);
	}

	private void finishActionMode() {
		if (actionMode != null) {
			actionMode.finish();
		}
	}

	/**
	 * Обновление заголовка CAB меню.
	 */
	private void updateHead() {
		// Opens the action mode on the first checked row and finishes it when none are checked. It
		// then titles it selected/total, where total counts every exception in the model, not just
		// the filtered rows: 2 checked of 5 gives "2/5".
		StringBuilder title = new StringBuilder();
		int countSelected = fragment.getListAdapter().getCountSelected();
		if (countSelected > 0) {
			if (actionMode == null) {
				startActionMode();
			}
		} else {
			// Finishing leads to onDestroyActionMode, which clears actionMode and resets the
			// adapter's checks.
			finishActionMode();
		}
		if (actionMode != null) {
			title.append(countSelected).append("/").append(model.getExceptions().getAll().size());
			actionMode.setTitle(title.toString());
		}
	}

	private void loadData() {
	}

	/**
	 * Удаление исключения. И вызов обработчика удаления.
	 * 
	 * @param id - идентификатор исключения
	 */
	private void deleteException(int id) {
		// The model removes the record first and returns it, and that same object is then removed
		// from the adapter's list before saving is reflected on screen.
		IExceptionRecord except = model.getExceptions().deleteExceptionRecord(id);
		model.getExceptions().saveChanged();
		fragment.getListAdapter().remove(except);
		fragment.getListAdapter().notifyDataSetChanged();

		Toast.makeText(cntx, getString(R.string.edvMessageExceptionDel), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Удаление выбранных исключений. И вызов окна сообщения об удалении.
	 */
	private void deleteSelectedExceptions() {
		// The adapter drops its checked rows and returns them, and the model deletes the same
		// records and saves. The toast appends the count and the pieces string, for 3 rows " - 3 "
		// plus that string.
		ArrayList<IExceptionRecord> listDelExceptions = fragment.getListAdapter().deleteSelectedExceptions();
		model.getExceptions().deleteExceptionsRecord(listDelExceptions);
		model.getExceptions().saveChanged();
		fragment.getListAdapter().notifyDataSetChanged();
		StringBuilder result = new StringBuilder(getString(R.string.edvMessageExceptionsDel));
		result.append(" - ").append(listDelExceptions.size()).append(" ").append(getString(R.string.mdvPieces));
		Toast.makeText(cntx, result.toString(), Toast.LENGTH_SHORT).show();
	}

	/*
	 * Запуск активити редактирования исключения по идентификатору.
	 */
	private void editException(int id) {
		// Opens the editor for an existing exception; only its id travels in the intent.
		Intent intent = new Intent();
		intent.setClass(cntx, EditExceptionActivity.class);
		intent.putExtra("EXT_EXCEPTION_ID", id);
		startActivityForResult(intent, REQUEST_CODE_EXCEPTION_EDIT);
	}

	/*
	 * Запуск активити редактирования исключения.
	 */
	private void editException(String title, String phoneNumber, int typeException) {
		// Opens the editor for a new exception prefilled with a contact's title, number and type.
		Intent intent = new Intent();
		intent.setClass(cntx, EditExceptionActivity.class);
		intent.putExtra("EXT_TITLE", title);
		intent.putExtra("EXT_PHONE_NUMBER", phoneNumber);
		intent.putExtra("EXT_TYPE_EXCEPTION", typeException);
		startActivityForResult(intent, REQUEST_CODE_EXCEPTION_EDIT);
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exceptions_activity);

		actionModeCallback = this;
		// The fragment comes from the layout, so it exists once setContentView has returned.
		fragment = (ListExceptionsFragment) getSupportFragmentManager().findFragmentById(R.id.fragment1);

		actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayUseLogoEnabled(false);
		actionBar.setTitle(getString(R.string.edvExceptions));

		cntx = getApplicationContext();
		// The model is the application-wide instance, shared with the fragment through the public
		// field.
		model = CRApplication.model;
	}

	/**
	 * Обработчик меню для варианта LongClick,
	 * для обработки при исползьовании обычного меню для выбранного элемента.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		// The long-pressed row's tag is the adapter's ViewHolder, whose tvId is the exception id
		// used for both edit and delete.
		boolean result = super.onContextItemSelected(item);
		AdapterView.AdapterContextMenuInfo afInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		ExceptionsAdapter.ViewHolder selViewHolder = (ExceptionsAdapter.ViewHolder) afInfo.targetView.getTag();

		switch (item.getItemId()) {
		case R.id.ecmEdit:
			editException(selViewHolder.tvId);
			break;

		case R.id.ecmDelete:
			deleteException(selViewHolder.tvId);
			// Refreshes the action mode title, since the total count has dropped by one.
			updateHead();
			break;
		}

		return result;
	}

	@Override
	public void onCreateContextMenu(android.view.ContextMenu menu, View v, android.view.ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getMenuInflater().inflate(R.menu.exceptions_cntx_menu, menu);
		menu.setHeaderTitle(getString(R.string.edvActions));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.exceptions_menu, menu);

		MenuItem searchItem = menu.findItem(R.id.emSearch);
		// Keeps the SearchView so onLoadComplete can re-apply its query after a reload.
		this.searchView = (SearchView) searchItem.getActionView();
		searchView.setOnQueryTextListener(this);
		searchView.setIconifiedByDefault(true);
		searchView.setSubmitButtonEnabled(true);
		searchView.setQueryHint(getString(R.string.edvSearchHint));
		searchItem.setOnActionExpandListener(new MenuItem.OnActionExpandListener() {

			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				return true;
			}

			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				// Collapsing clears both the query text and the adapter filter, so the full list
				// shows again.
				searchView.setQuery("", false);
				fragment.getListAdapter().getFilter().filter("");
				return true;
			}
		});
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
		switch (item.getItemId()) {
		case R.id.emAddExceptCont:
			// Asks the system picker for a phone contact; the chosen Uri comes back in
			// onActivityResult.
			Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
			intent.setType(Phone.CONTENT_TYPE);
			startActivityForResult(intent, REQUEST_CODE_SELECT_CONTACT);
			break;

		case R.id.emCheckAll:
			// Checking every row then calling updateHead opens the action mode with "n/n".
			fragment.getListAdapter().checkAll();
			updateHead();
			break;

		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Обработка результатов активити редация/добавление исключения или выбора контакта.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any result other than OK, such as a cancelled picker, is ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_EXCEPTION_EDIT:
				// перезагрузка
				fragment.startLoaderExceptions();
				break;

			// Если выбрали контакт
			case REQUEST_CODE_SELECT_CONTACT:
				Bundle bundle = new Bundle();
				Uri uriContact = data.getData();
				bundle.putParcelable("Uri", uriContact);
				// The first pick uses initLoader; if a loader with this id still exists,
				// restartLoader is used so the new Uri argument takes effect.
				Loader<Object> loader = getSupportLoaderManager().getLoader(LOADER_CONTACT_DATA);
				if (loader == null) {
					getSupportLoaderManager().initLoader(LOADER_CONTACT_DATA, bundle, this);
				} else {
					getSupportLoaderManager().restartLoader(LOADER_CONTACT_DATA, bundle, this);
				}
				break;
			}
		}
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		// The action mode reuses the long-press menu, so ecmEdit and ecmDelete are handled both
		// here and in onContextItemSelected.
		mode.getMenuInflater().inflate(R.menu.exceptions_cntx_menu, menu);
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Returns false because the menu needs no changes after creation.
		return false;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, com.actionbarsherlock.view.MenuItem item) {
		switch (item.getItemId()) {
		case R.id.ecmEdit:
			// With several rows checked, only the first checked exception is opened.
			editException(fragment.getListAdapter().getFirstSelected().getId());
			break;

		case R.id.ecmDelete:
			deleteSelectedExceptions();
			updateHead();
			break;
		}
		return false;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		// Clearing the field lets updateHead start a fresh action mode later, and resetting the
		// checks unticks rows when the bar is closed by other means.
		actionMode = null;
		fragment.getListAdapter().resetCheck();
	}

	@Override
	public void onItemCheck(View v) {
		updateHead();
	}

	// ///////////////////////////////////////////////////
	// /////////// Для контактов
	// ///////////////////////////////////////////////////
	@Override
	public void onLoadComplete(int ext) {
		// Fresh data arrives unfiltered, so a non-empty search query is applied again before the
		// title is refreshed.
		if (searchView != null && searchView.getQuery().toString().length() > 0) {
			fragment.getListAdapter().getFilter().filter(searchView.getQuery());
		}
		updateHead();
	}

	@Override
	public Loader<Object> onCreateLoader(int id, Bundle args) {
		Loader loader = null;
		Uri uri = null;
		// Without a "Uri" argument the CursorLoader gets a null Uri.
		if (args != null) {
			if (args.containsKey("Uri")) {
				uri = args.getParcelable("Uri");
			}
		}
		switch (id) {

		case LOADER_CONTACT_DATA:
			// Queries the picked phone row for its display name, raw number and normalized number.
			loader = new CursorLoader(cntx, uri,
					new String[] { Phone.DISPLAY_NAME,
							Phone.NUMBER,
							Phone.NORMALIZED_NUMBER },
					null, null, null);
			break;
		}
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<Object> loader, Object data) {

		switch (loader.getId()) {
		case LOADER_CONTACT_DATA:
			Cursor cur = (Cursor) data;
			// An empty cursor opens no editor, but the loader is still destroyed below.
			if (cur.moveToFirst()) {
				String title = cur.getString(cur.getColumnIndex(Phone.DISPLAY_NAME));
				String phoneNumber = cur.getString(cur.getColumnIndex(Phone.NORMALIZED_NUMBER));
				// Prefers the normalized number; when it is null or blank, falls back to the raw
				// number stripped to its dialable part, so "(555) 123-4567" becomes "5551234567".
				if (phoneNumber == null || phoneNumber != null & phoneNumber.trim().equals("")) {
					phoneNumber = cur.getString(cur.getColumnIndex(Phone.NUMBER));
					if (phoneNumber != null) {
						phoneNumber = PhoneNumberUtils.extractNetworkPortion(phoneNumber);
					}
				}
				// Inside this case the test is always true, so a picked contact is always passed
				// as type 1.
				int typeEx = loader.getId() == LOADER_CONTACT_DATA ? 1 : 2;
				editException(title, phoneNumber, typeEx);
			}
			// The loader is not kept: a later change of the contact must not reopen the editor.
			getSupportLoaderManager().destroyLoader(LOADER_CONTACT_DATA);
			break;
		}
	}

	@Override
	public void onLoaderReset(Loader<Object> loader) {

	}

	/*
	 * Обработчик выброра элемента в списке.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Tapping a row opens the editor for that row's exception id.
		ExceptionsAdapter.ViewHolder vh = (ExceptionsAdapter.ViewHolder) view.getTag();
		editException(vh.tvId);
	}

	// =======================================================================
	// Поиск
	// =======================================================================
	@Override
	public boolean onQueryTextChange(String newText) {
		// Filters on every keystroke; returning false leaves the SearchView's default handling in
		// place.
		fragment.getListAdapter().getFilter().filter(newText);
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// Submitting applies the same filter as typing.
		fragment.getListAdapter().getFilter().filter(query);
		return false;
	}

}
