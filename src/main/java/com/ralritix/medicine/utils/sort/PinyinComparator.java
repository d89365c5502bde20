/*
 * Compares sort letters with "#" after every other letter and uses plain string order otherwise;
 * SortModel1's comparator reuses compareLetters.
 */
package com.ralritix.medicine.utils.sort;

import java.util.Comparator;

/**
 * Orders by sort letter, "#" last.
 */
public class PinyinComparator implements Comparator<SortModel> {

	@Override
	public int compare(SortModel o1, SortModel o2) {
		return compareLetters(o1.getSortLetters(), o2.getSortLetters());
	}

	static int compareLetters(String l1, String l2) {
		if (l1.equals(l2)) {
			return 0;
		}
		// "#" is checked before compareTo, since in plain string order it would sort before the
		// letters.
		if (l1.equals("#")) {
			return 1;
		}
		if (l2.equals("#")) {
			return -1;
		}
		return l1.compareTo(l2);
	}
}
