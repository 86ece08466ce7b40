/*
 * Shows one kind of call-record list (ALL, INC, OUT or FAV) inside MainActivity, with the kind
 * passed as a string argument. MainAdapter over CRApplication.model supplies the rows. No loader
 * is used: running the adapter's filter fills the list, and onFilterComplete shows it and tells
 * the activity. On attach the fragment stores its tag in the activity's tagsFragments under its
 * list type, and the instance is retained across configuration changes.
 */
package com.tordavio.recordfull;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.app.SherlockListFragment;
import com.tordavio.recordfull.logic.CRApplication;
import com.tordavio.recordfull.logic.Const.ListType;
import com.tordavio.recordfull.logic.MainAdapter;

/**
 * Класс фрагмента списка записей.
 */
public class ListRecordsFragment extends SherlockListFragment implements MainAdapter.MainFilterListener, MainAdapter.OnCheckListener {

	/**
	 * Интерфейc для взаимодействия с функционалом вызывающей активити.
	 */
	public interface OnFragmentListener {
		void onItemCheck(View v);

		void onFilterComplete(int ext, ListType listType);
	}

	public static final String ARG_SECTION_NUMBER = "ARG_SECTION_NUMBER";
	public static final String ARG_LIST_TYPE = "ARG_LIST_TYPE";

	public ListType listType;
	private OnFragmentListener itemListener;
	private MainActivity activity;
	private Context cntx;

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
		// Parses the list type as soon as arguments are set, so newInstance leaves listType ready.
		String argListType = getArguments().getString(ARG_LIST_TYPE);
		listType = getListType(argListType);
	}

	private ListType getListType(String argListType) {

		// Maps the stored name back to the enum; any unknown name falls back to ALL.
		return argListType.equals(ListType.ALL.toString()) ? ListType.ALL : (argListType.equals(ListType.INC.toString()) ? ListType.INC
				: (argListType.equals(ListType.OUT.toString()) ? ListType.OUT : (argListType.equals(ListType.FAV.toString()) ? ListType.FAV
						: ListType.ALL)));
	}

	/**
	 * Static factory method для создания Fragment
	 */
	public static ListRecordsFragment newInstance(int sectionNumber, ListType listType) {
		ListRecordsFragment f = new ListRecordsFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_SECTION_NUMBER, sectionNumber + 1);
		args.putString(ARG_LIST_TYPE, listType.toString());
		f.setArguments(args);
		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (MainActivity) activity;
		cntx = this.activity.getApplicationContext();
		try {
			itemListener = (OnFragmentListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " должен быть реализован интерфейс OnItemSelectedListener");
		}
		// Re-reads the type on attach; a missing argument leaves the earlier listType unchanged.
		String argListType = getArguments().getString(ARG_LIST_TYPE);
		if (argListType != null) {
			listType = getListType(argListType);
		}
		// Records this fragment's tag under its list type so the activity can find it by type.
		this.activity.tagsFragments.put(listType.toString(), this.getTag());
	}

	@Override
	public MainAdapter getListAdapter() {
		return (MainAdapter) super.getListAdapter();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setEmptyText(getString(R.string.mdvNoData));
		if (getListAdapter() == null) {
			MainAdapter adapter = new MainAdapter(activity, CRApplication.model, listType);
			adapter.setOnCheckListener(this);
			adapter.setOnFilterListener(this);
			setListAdapter(adapter);
			setListShown(false);
		}
		this.activity.registerForContextMenu(getListView());
		getListView().setOnItemClickListener(this.activity);
		// While records load, the list stays hidden. Otherwise an empty adapter is filled by
		// running the filter with an empty query, whose completion shows the list.
		if (CRApplication.model.getRecords().IsLoading()) {
			setListShown(false);
		} else {
			if (getListAdapter().getCount() == 0) {
				getListAdapter().getFilter().filter("");
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// The retained instance keeps its adapter, so onActivityCreated does not build a new one
		// after rotation.
		setRetainInstance(true);
		return view;
	}

	@Override
	public void onCheck(View v) {
		itemListener.onItemCheck(v);
	}

	@Override
	public void onFilterComplete(int ext, ListType listType) {
		// The single & evaluates both checks. The list is shown, and the activity told, only when
		// the fragment is both added and visible.
		if (this.isAdded() & this.isVisible()) {
			setListShown(true);
			itemListener.onFilterComplete(ext, listType);
		}
	}

}
