/*
 * Orders BrandObj values by the first character of getFirst(), for use as a raw Comparator.
 * compare casts both arguments and passes them to compareByInitial, which calls isLetterInitial to
 * put letter initials ahead of other characters.
 */
package com.dordenex.yuegeche.util;

import android.text.TextUtils;

import com.dordenex.yuegeche.obj.BrandObj;

import java.util.Comparator;

public class BrandComparator implements Comparator {

	@Override
	public int compare(Object arg0, Object arg1) {
		return this.compareByInitial((BrandObj) arg0, (BrandObj) arg1);
	}

	public int compareByInitial(BrandObj p1, BrandObj p2) {
		// The -1 default stays when p1 is empty and p2 is not, when only p1 has a letter initial,
		// or when p1's first char is smaller.
		int result = -1;
		// The rules match ProvinceComparator, using the first char of getFirst(). Empty values
		// sort first, and two empties are equal.
		if (TextUtils.isEmpty(p1.getFirst()) && TextUtils.isEmpty(p2.getFirst())) {
			result = 0;
		} else if (!TextUtils.isEmpty(p1.getFirst())) {
			if (TextUtils.isEmpty(p2.getFirst())) {
				result = 1;
			} else {
				// A letter initial sorts before a non-letter one: '1' against 'B' returns 1, and
				// 'B' against '1' returns -1. Raw char values decide only when both initials are
				// letters or neither is.
				if (!isLetterInitial(p1)) {
					if (isLetterInitial(p2)) {
						return 1;
					}
				} else if (!isLetterInitial(p2)) {
					return result;
				}
				if (p1.getFirst().charAt(0) > p2.getFirst().charAt(0)) {
					result = 1;
				} else if (p1.getFirst().charAt(0) >= p2.getFirst().charAt(0)) {
					result = 0;
				}
			}
		}
		return result;
	}

	public boolean isLetterInitial(BrandObj p) {
		// An empty value counts as a letter initial, but compareByInitial only asks once both
		// values are non-empty.
		boolean flag = true;
		if (!TextUtils.isEmpty(p.getFirst())) {
			char ch = p.getFirst().charAt(0);
			flag = ch <= 'z' && ch >= 'A';
		}
		return flag;
	}

}
