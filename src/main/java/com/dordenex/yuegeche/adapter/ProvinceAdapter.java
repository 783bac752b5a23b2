/*
 * Lists ProvinceVo rows by Chinese name and, for an index letter, finds the first province whose
 * name's pinyin begins with it.
 */
package com.dordenex.yuegeche.adapter;

import android.content.Context;

import com.dordenex.yuegeche.obj.ProvinceVo;
import com.dordenex.yuegeche.util.PinyinUtil;

import java.util.List;

/**
 * 省份列表: a row per province
 */
public class ProvinceAdapter extends NameListAdapter<ProvinceVo> {

    public ProvinceAdapter(Context context, List<ProvinceVo> list, int layoutId) {
        super(context, list, layoutId);
    }

    /**
     * The first province whose pinyin initial is c, else -1.
     */
    public int getPositionForSection(char c) {
        for (int i = 0; i < list.size(); i++) {
            String pinyin = PinyinUtil.toPinyinString(list.get(i).getNameCn());
            // Upper-casing lets a lower-case pinyin initial match an upper-case c; an empty pinyin
            // never matches.
            if (!pinyin.isEmpty() && Character.toUpperCase(pinyin.charAt(0)) == c) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected String nameOf(ProvinceVo item) {
        return item.getNameCn();
    }
}
