package com.tordavio.recordfull.logic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordavio.recordfull.R;
import com.tordavio.recordfull.iface.IRecord;
import com.tordavio.recordfull.logic.Const.ListType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Адаптер списка записей одного вида. Фильтр отбирает из модели записи своего вида.
 * Тег строки - идентификатор записи.
 */
public class MainAdapter extends BaseAdapter implements Filterable
{
	public interface OnCheckListener
	{
		void onCheck(View v);
	}

	public interface MainFilterListener
	{
		void onFilterComplete(int ext, ListType listType);
	}

	private final LayoutInflater inflater;
	private final Model model;
	private final ListType listType;
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm");
	private ArrayList<IRecord> data = new ArrayList<IRecord>();
	private final ArrayList<IRecord> checked = new ArrayList<IRecord>();
	private OnCheckListener onCheckListener;
	private MainFilterListener onFilterListener;
	private Filter filter;

	public MainAdapter(Context context, Model model, ListType listType)
	{
		inflater = LayoutInflater.from(context);
		this.model = model;
		this.listType = listType;
	}

	public void setOnCheckListener(OnCheckListener listener)
	{
		onCheckListener = listener;
	}

	public void setOnFilterListener(MainFilterListener listener)
	{
		onFilterListener = listener;
	}

	@Override
	public int getCount()
	{
		return data.size();
	}

	@Override
	public IRecord getItem(int position)
	{
		return data.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return data.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = convertView != null ? convertView : inflater.inflate(R.layout.record_row, parent, false);
		final IRecord record = data.get(position);
		view.setTag(record.getId());
		((TextView) view.findViewById(R.id.rr_tvName)).setText(record.getNameSubscr());
		((TextView) view.findViewById(R.id.rr_tvPhone)).setText(record.getPhoneSubscr());
		((TextView) view.findViewById(R.id.rr_tvDate)).setText(dateFormat.format(record.getDate()));
		((TextView) view.findViewById(R.id.rr_tvDuration)).setText(record.getDuration());
		((ImageView) view.findViewById(R.id.rr_ivFavorite))
				.setImageResource(record.getFavorite() ? R.drawable.ic_menu_favorit_color
						: R.drawable.ic_menu_favorit_gray);
		CheckBox cbCheck = (CheckBox) view.findViewById(R.id.rr_cbCheck);
		cbCheck.setChecked(checked.contains(record));
		cbCheck.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (((CheckBox) v).isChecked())
					checked.add(record);
				else
					checked.remove(record);
				if (onCheckListener != null)
					onCheckListener.onCheck(v);
			}
		});
		return view;
	}

	public int getCountSelected()
	{
		return checked.size();
	}

	public ArrayList<IRecord> getSelected()
	{
		return new ArrayList<IRecord>(checked);
	}

	public void resetCheck()
	{
		checked.clear();
		notifyDataSetChanged();
	}

	private boolean isOfType(IRecord record)
	{
		switch (listType)
		{
			case INC:
				return record.getIncoming();
			case OUT:
				return !record.getIncoming();
			case FAV:
				return record.getFavorite();
			default:
				return true;
		}
	}

	@Override
	public Filter getFilter()
	{
		if (filter == null)
			filter = new Filter()
			{
				@Override
				protected FilterResults performFiltering(CharSequence constraint)
				{
					ArrayList<IRecord> list = new ArrayList<IRecord>();
					for (IRecord record : new ArrayList<IRecord>(model.getRecords().getAll()))
					{
						if (isOfType(record))
							list.add(record);
					}
					FilterResults results = new FilterResults();
					results.values = list;
					results.count = list.size();
					return results;
				}

				@Override
				@SuppressWarnings("unchecked")
				protected void publishResults(CharSequence constraint, FilterResults results)
				{
					data = (ArrayList<IRecord>) results.values;
					notifyDataSetChanged();
					if (onFilterListener != null)
						onFilterListener.onFilterComplete(results.count, listType);
				}
			};
		return filter;
	}
}
