/*
 * Plugs SortModel into the shared letter-sorted list adapter, which reads each row's title through
 * getName and its section letter through getSortLetters.
 */
package com.ralritix.medicine.adapter;

import android.content.Context;

import com.ralritix.medicine.utils.sort.SortModel;

import java.util.List;

public class SortAdapter extends LetterSortAdapter<SortModel> {

	public SortAdapter(Context context, List<SortModel> list) {
		super(context, list);
	}

	@Override
	protected String getName(SortModel model) {
		return model.getName();
	}

	@Override
	protected String getSortLetters(SortModel model) {
		return model.getSortLetters();
	}
}
