/*
 * Delegates to PinyinComparator.compareLetters, so both model lists sort the same way.
 */
package com.ralritix.medicine.utils.sort;

import java.util.Comparator;

/**
 * Orders by sort letter, "#" last.
 */
public class PinyinComparator1 implements Comparator<SortModel1> {

	@Override
	public int compare(SortModel1 o1, SortModel1 o2) {
		return PinyinComparator.compareLetters(o1.getSortLetters(), o2.getSortLetters());
	}
}
