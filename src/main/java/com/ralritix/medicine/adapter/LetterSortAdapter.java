package com.ralritix.medicine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralritix.medicine.R;

import java.util.List;

/**
 * Rows of names sorted by letter, with the letter header on the first row of each letter.
 * SortAdapter and SortAdapter1 only say where a model keeps its name and letter.
 */
public abstract class LetterSortAdapter<T> extends BaseAdapter {

	private List<T> list;
	private LayoutInflater mInflater;

	protected LetterSortAdapter(Context context, List<T> list) {
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}

	protected abstract String getName(T model);

	protected abstract String getSortLetters(T model);

	public void updateListView(List<T> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The first row whose sort letter starts with section, or -1.
	 */
	public int getPositionForSection(char section) {
		for (int i = 0; i < list.size(); i++) {
			if (getSortLetters(list.get(i)).toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = mInflater.inflate(R.layout.item_sort, parent, false);
		}
		TextView catalog = (TextView) view.findViewById(R.id.catalog);
		TextView title = (TextView) view.findViewById(R.id.title);
		T model = list.get(position);
		String letter = getSortLetters(model);
		if (position == getPositionForSection(letter.toUpperCase().charAt(0))) {
			catalog.setVisibility(View.VISIBLE);
			catalog.setText(letter);
		} else {
			catalog.setVisibility(View.GONE);
		}
		title.setText(getName(model));
		return view;
	}
}
