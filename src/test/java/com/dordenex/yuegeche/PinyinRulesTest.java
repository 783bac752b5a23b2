/*
 * Pins the output of PinyinUtil and the two comparators that put brands and provinces into letter
 * order for the pickers.
 */
package com.dordenex.yuegeche;

import static org.junit.Assert.assertEquals;

import com.dordenex.yuegeche.obj.BrandObj;
import com.dordenex.yuegeche.obj.ProvinceVo;
import com.dordenex.yuegeche.util.BrandComparator;
import com.dordenex.yuegeche.util.PinyinUtil;
import com.dordenex.yuegeche.util.ProvinceComparator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PinyinRulesTest {

    @Test
    public void pinyinAndInitialsOfTextNullAndBlank() {
        // Syllables come back capitalized and joined; initials end with a comma; null or blank
        // input gives "" or a lone comma.
        assertEquals("BeiJing", PinyinUtil.toPinyin("北京"));
        assertEquals("BJ,", PinyinUtil.toInitials("北京"));
        assertEquals("", PinyinUtil.toPinyin(null));
        assertEquals("", PinyinUtil.toPinyin(" "));
        assertEquals(",", PinyinUtil.toInitials(null));
        assertEquals(",", PinyinUtil.toInitials(" "));
        // one reading per character, the first
        assertEquals("3MChePin", PinyinUtil.toPinyin("3M车品"));
        assertEquals("GD,", PinyinUtil.toInitials("广东"));
    }

    /**
     * Empty and null keys sort first and compare equal, then letters A to Z, then anything else,
     * such as "#" or a name starting with a digit; compare returns exactly 1 or -1 across those
     * groups.
     */
    @Test
    public void comparatorsSortEmptyFirstThenLettersThenOthers() {
        List<BrandObj> brands = new ArrayList<>();
        for (String first : new String[]{"#", "D", "", "A", null, "B"}) {
            BrandObj b = new BrandObj();
            b.setFirst(first);
            brands.add(b);
        }
        BrandComparator byBrand = new BrandComparator();
        // "" and null compare 0, so the stable sort keeps "" ahead of null, as they started.
        assertEquals(0, byBrand.compare(brands.get(2), brands.get(4)));
        assertEquals(1, byBrand.compare(brands.get(0), brands.get(3)));
        assertEquals(-1, byBrand.compare(brands.get(3), brands.get(0)));
        Collections.sort(brands, byBrand);
        List<String> firsts = new ArrayList<>();
        for (BrandObj b : brands) firsts.add(b.getFirst());
        assertEquals("[, null, A, B, D, #]", firsts.toString());

        List<ProvinceVo> provinces = new ArrayList<>();
        for (String name : new String[]{"3号", "浙江", "", "安徽", null, "北京"}) {
            ProvinceVo p = new ProvinceVo();
            p.setNameCn(name);
            provinces.add(p);
        }
        // Provinces are ordered by the pinyin of their Chinese name: 安徽 (A), 北京 (B), 浙江 (Z), then
        // 3号, which starts with a digit.
        ProvinceComparator byProvince = new ProvinceComparator();
        assertEquals(0, byProvince.compare(provinces.get(2), provinces.get(4)));
        assertEquals(1, byProvince.compare(provinces.get(0), provinces.get(3)));
        assertEquals(-1, byProvince.compare(provinces.get(3), provinces.get(0)));
        Collections.sort(provinces, byProvince);
        List<String> names = new ArrayList<>();
        for (ProvinceVo p : provinces) names.add(p.getNameCn());
        assertEquals("[, null, 安徽, 北京, 浙江, 3号]", names.toString());
    }
}
