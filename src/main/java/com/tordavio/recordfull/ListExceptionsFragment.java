/*
 * Shows the exception list through ExceptionsAdapter and fills it with LoaderExceptions via the
 * fragment's own LoaderManager. It only works inside ExceptionsActivity: onAttach casts the host
 * to it, and both the adapter and the loader use the activity's public model. Row checks are
 * forwarded to the activity. After each load the adapter gets the data, the list is shown and
 * onLoadComplete reports the row count. The activity calls startLoaderExceptions after an edit to
 * reload.
 */
package com.tordavio.recordfull;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.View;

import com.actionbarsherlock.app.SherlockListFragment;
import com.tordavio.recordfull.iface.IExceptionRecord;
import com.tordavio.recordfull.logic.ExceptionsAdapter;
import com.tordavio.recordfull.logic.Model;

import java.util.ArrayList;

/**
 * Класс фрагмента списка исключений.
 */
public class ListExceptionsFragment extends SherlockListFragment implements LoaderManager.LoaderCallbacks<ArrayList<IExceptionRecord>>, ExceptionsAdapter.OnCheckListener {

	/**
	 * Интерфейc для взаимодействия с функционалом вызывающей активити.
	 */
	public interface OnFragmentListener {
		void onItemCheck(View v);

		void onLoadComplete(int ext);
	}

	/**
	 * Loads the exception list. The load flag makes only the first start after creation, reset or
	 * a stop that cancelled a load force a load. Later starts leave the last delivered data in place.
	 */
	public static class LoaderExceptions extends AsyncTaskLoader<ArrayList<IExceptionRecord>> {

		/**
		 * Starts armed, so the first onStartLoading of a new instance forces a load.
		 */
		private Boolean load = true;
		private Model model;
		/**
		 * Holds the fragment so a starting load can hide and clear its list.
		 */
		private ListExceptionsFragment fragment;

		public LoaderExceptions(Context context, Model model, ListExceptionsFragment fragment) {
			super(context);
			this.model = model;
			this.fragment = fragment;
		}

		@Override
		public ArrayList<IExceptionRecord> loadInBackground() {
			// Reads from storage only when the model's list is empty; otherwise the list already
			// held by the model is returned as is.
			if (model.getExceptions().getAll().size() < 1) {
				model.getExceptions().loadList();
			}
			return model.getExceptions().getAll();
		}

		@Override
		protected void onStartLoading() {
			if (load) {
				load = false;
				// The list is hidden and cleared only while the fragment is visible and has a list
				// view.
				if (fragment.isVisible() && fragment.getListView() != null) {
					try {
						fragment.setListShown(false);
						fragment.getListAdapter().clear();
					} catch (Exception e) {
					}
				}
				forceLoad();
			}
			Log.d(this.getClass().getSimpleName(), "onStartLoading");
		}

		@Override
		protected void onStopLoading() {
			// Stopping abandons an in-flight load; the flag is re-armed so the next start loads again.
			if (cancelLoad()) {
				load = true;
			}
			Log.d(this.getClass().getSimpleName(), "onStopLoading");
		}

		@Override
		public void onCanceled(ArrayList<IExceptionRecord> data) {
			super.onCanceled(data);
			Log.d(this.getClass().getSimpleName(), "onCanceled");
		}

		@Override
		protected void onReset() {
			super.onReset();
			// Re-arms the flag so a reused instance loads again after a reset.
			load = true;
			Log.d(this.getClass().getSimpleName(), "onReset");
		}

	}

	public static final String ARG_SECTION_NUMBER = "ARG_SECTION_NUMBER";
	/**
	 * Id within this fragment's LoaderManager.
	 */
	private final int LOADER_EXCEPTIONS = 2;

	private Context cntx;
	private OnFragmentListener itemListener;
	private ExceptionsActivity activity;

	/**
	 * Static factory method для создания Fragment
	 */
	public static ListExceptionsFragment newInstance(int sectionNumber) {
		ListExceptionsFragment f = new ListExceptionsFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, sectionNumber + 1);
		f.setArguments(args);
		return f;
	}

	/**
	 * Первоначальный запуск получения данных исключений.
	 */
	public void startLoaderExceptions() {

		// The first call creates the loader. Later calls restart it, which builds a new
		// LoaderExceptions with its flag armed, so onStartLoading forces a fresh load.
		Loader<Object> dataLoader = getLoaderManager().getLoader(LOADER_EXCEPTIONS);
		if (dataLoader == null) {
			getLoaderManager().initLoader(LOADER_EXCEPTIONS, null, ListExceptionsFragment.this);
		} else {
			getLoaderManager().restartLoader(LOADER_EXCEPTIONS, null, ListExceptionsFragment.this);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host other than ExceptionsActivity fails on this cast with a ClassCastException,
		// before the listener check below.
		this.activity = (ExceptionsActivity) activity;
		cntx = this.activity.getApplicationContext();
		try {
			itemListener = (OnFragmentListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " должен быть реализован интерфейс OnItemSelectedListener");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setEmptyText(getString(R.string.edvNoData));
		// The adapter is created only when none is set, and the list stays hidden until the first
		// load finishes.
		if (getListAdapter() == null) {
			ExceptionsAdapter adapter = new ExceptionsAdapter(activity, activity.model);
			adapter.setOnCheckListener(this);
			setListAdapter(adapter);
			setListShown(false);
		}
		this.activity.registerForContextMenu(getListView());
		getListView().setOnItemClickListener(this.activity);
		// Keeps the list hidden while the model reports it is still loading.
		if (activity.model.getExceptions().IsLoading()) {
			setListShown(false);
		}

		// initLoader reuses an existing loader with this id instead of creating a new one.
		getLoaderManager().initLoader(LOADER_EXCEPTIONS, null, this);
	}

	@Override
	public ExceptionsAdapter getListAdapter() {
		return (ExceptionsAdapter) super.getListAdapter();
	}

	@Override
	public void onCheck(View v) {
		itemListener.onItemCheck(v);
	}

	@Override
	public Loader<ArrayList<IExceptionRecord>> onCreateLoader(int id, Bundle args) {
		Loader<ArrayList<IExceptionRecord>> loader = null;
		switch (id) {

		case LOADER_EXCEPTIONS:
			loader = new LoaderExceptions(cntx, activity.model, this);
			break;
		}
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<ArrayList<IExceptionRecord>> loader, ArrayList<IExceptionRecord> data) {
		switch (loader.getId()) {

		case LOADER_EXCEPTIONS:
			// The adapter gets the data first, so the count passed to onLoadComplete reflects the
			// new rows.
			getListAdapter().setData(data);
			setListShown(true);
			itemListener.onLoadComplete(getListAdapter().getCount());
			break;
		}
	}

	@Override
	public void onLoaderReset(Loader<ArrayList<IExceptionRecord>> loader) {

	}

}
