package com.tordavio.recordfull.logic;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Filter;
import android.widget.TextView;

import com.tordavio.recordfull.ExceptionsActivity;
import com.tordavio.recordfull.R;
import com.tordavio.recordfull.iface.IExceptionRecord;

import java.util.ArrayList;

/**
 * Адаптер списка исключений. Фильтр оставляет исключения модели, в названии или номере которых
 * есть текст поиска; пустой текст - все.
 */
public class ExceptionsAdapter extends ArrayAdapter<IExceptionRecord>
{
	public interface OnCheckListener
	{
		void onCheck(View v);
	}

	/** Тег строки; tvId - идентификатор исключения. */
	public static class ViewHolder
	{
		public int tvId;
		TextView tvTitle;
		TextView tvNumber;
		CheckBox cbCheck;
	}

	private final LayoutInflater inflater;
	private final Model model;
	private final ArrayList<IExceptionRecord> checked = new ArrayList<IExceptionRecord>();
	private OnCheckListener onCheckListener;
	private Filter filter;

	public ExceptionsAdapter(ExceptionsActivity activity, Model model)
	{
		super(activity, R.layout.exception_row, new ArrayList<IExceptionRecord>());
		inflater = LayoutInflater.from(activity);
		this.model = model;
	}

	public void setOnCheckListener(OnCheckListener listener)
	{
		onCheckListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View view = convertView;
		ViewHolder holder;
		if (view == null)
		{
			view = inflater.inflate(R.layout.exception_row, parent, false);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) view.findViewById(R.id.er_tvTitle);
			holder.tvNumber = (TextView) view.findViewById(R.id.er_tvNumber);
			holder.cbCheck = (CheckBox) view.findViewById(R.id.er_cbCheck);
			view.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) view.getTag();
		}
		final IExceptionRecord exception = getItem(position);
		holder.tvId = exception.getId();
		holder.tvTitle.setText(exception.getTitle());
		holder.tvNumber.setText(exception.getNumberSubsc());
		holder.cbCheck.setChecked(checked.contains(exception));
		holder.cbCheck.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (((CheckBox) v).isChecked())
					checked.add(exception);
				else
					checked.remove(exception);
				if (onCheckListener != null)
					onCheckListener.onCheck(v);
			}
		});
		return view;
	}

	public void setData(ArrayList<IExceptionRecord> data)
	{
		clear();
		addAll(data);
	}

	public int getCountSelected()
	{
		return checked.size();
	}

	public IExceptionRecord getFirstSelected()
	{
		return checked.get(0);
	}

	/** Убирает отмеченные строки и возвращает их. */
	public ArrayList<IExceptionRecord> deleteSelectedExceptions()
	{
		ArrayList<IExceptionRecord> list = new ArrayList<IExceptionRecord>(checked);
		for (IExceptionRecord exception : list)
			remove(exception);
		checked.clear();
		return list;
	}

	public void checkAll()
	{
		checked.clear();
		for (int i = 0; i < getCount(); i++)
			checked.add(getItem(i));
		notifyDataSetChanged();
	}

	public void resetCheck()
	{
		checked.clear();
		notifyDataSetChanged();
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
					String text = constraint == null ? "" : constraint.toString().toLowerCase();
					ArrayList<IExceptionRecord> list = new ArrayList<IExceptionRecord>();
					for (IExceptionRecord exception : new ArrayList<IExceptionRecord>(model.getExceptions().getAll()))
					{
						if (exception.getTitle().toLowerCase().contains(text) || exception.getNumberSubsc().contains(text))
							list.add(exception);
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
					setData((ArrayList<IExceptionRecord>) results.values);
				}
			};
		return filter;
	}
}
