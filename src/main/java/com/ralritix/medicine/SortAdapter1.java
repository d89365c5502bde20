/*
 * Plugs SortModel1 into the shared letter-sorted list adapter, which reads each row's title
 * through getName and its section letter through getSortLetters.
 */
package com.ralritix.medicine;

import android.content.Context;

import com.ralritix.medicine.adapter.LetterSortAdapter;
import com.ralritix.medicine.utils.sort.SortModel1;

import java.util.List;

public class SortAdapter1 extends LetterSortAdapter<SortModel1> {

	public SortAdapter1(Context context, List<SortModel1> list) {
		super(context, list);
	}

	@Override
	protected String getName(SortModel1 model) {
		return model.getName();
	}

	@Override
	protected String getSortLetters(SortModel1 model) {
		return model.getSortLetters();
	}
}
