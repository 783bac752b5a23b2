/*
 * Orders ProvinceVo values by the first character of the pinyin of getNameCn(), for use as a raw
 * Comparator. It follows the same rules as BrandComparator, but gets that character by converting
 * the name through PinyinUtil.
 */
package com.dordenex.yuegeche.util;

import android.text.TextUtils;

import com.dordenex.yuegeche.obj.ProvinceVo;

import java.util.Comparator;

public class ProvinceComparator implements Comparator {

	@Override
	public int compare(Object arg0, Object arg1) {
		return this.compareByInitial((ProvinceVo) arg0, (ProvinceVo) arg1);
	}

	public int compareByInitial(ProvinceVo p1, ProvinceVo p2) {
		// -1 stays when p1's name is empty and p2's is not, when only p1 has a letter initial, or
		// when p1's converted first char is smaller.
		int result = -1;
		// An empty name always sorts before a non-empty one, and two empty names are equal.
		if (TextUtils.isEmpty(p1.getNameCn()) && TextUtils.isEmpty(p2.getNameCn())) {
			result = 0;
		} else if (!TextUtils.isEmpty(p1.getNameCn())) {
			if (TextUtils.isEmpty(p2.getNameCn())) {
				result = 1;
			} else {
				if (!isLetterInitial(p1)) {
					if (isLetterInitial(p2)) {
						return 1;
					}
				} else if (!isLetterInitial(p2)) {
					return result;
				}
				// Each name is converted again on every call, so one comparison can convert each
				// name up to three times. The converted first char is capitalized, so CJK names
				// compare by an uppercase letter.
				if (PinyinUtil.toPinyinString(p1.getNameCn()).charAt(0) > PinyinUtil.toPinyinString(p2.getNameCn()).charAt(0)) {
					result = 1;
				} else if (PinyinUtil.toPinyinString(p1.getNameCn()).charAt(0)
						>= PinyinUtil.toPinyinString(p2.getNameCn()).charAt(0)) {
					result = 0;
				}
			}
		}
		return result;
	}

	public boolean isLetterInitial(ProvinceVo p) {
		boolean flag = true;
		if (!TextUtils.isEmpty(p.getNameCn())) {
			// A non-CJK first char such as a digit passes through PinyinUtil unchanged and so
			// fails the 'A' to 'z' test.
			char ch = PinyinUtil.toPinyinString(p.getNameCn()).charAt(0);
			flag = ch <= 'z' && ch >= 'A';
		}
		return flag;
	}

}
