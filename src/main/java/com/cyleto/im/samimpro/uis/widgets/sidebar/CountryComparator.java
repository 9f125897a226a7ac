/*
 * Orders rows by sort letter: the star group comes first, "#" comes last, and the other letters
 * sit between in string order. A null letter counts as "#".
 */
package com.cyleto.im.samimpro.uis.widgets.sidebar;

import java.util.Comparator;

/**
 * 按排序字母比较：星标 "☆" 在最前，"#" 在最后，其余按字母顺序。
 */
public class CountryComparator implements Comparator<CountrySortModel> {

    public static final String STAR = "☆";
    public static final String OTHER = "#";

    @Override
    public int compare(CountrySortModel o1, CountrySortModel o2) {
        String l1 = o1.sortLetters == null ? OTHER : o1.sortLetters;
        String l2 = o2.sortLetters == null ? OTHER : o2.sortLetters;
        if (l1.equals(l2)) {
            return 0;
        }
        // Equality is checked first, so two stars or two "#" compare as 0; "☆" against "#" returns
        // -1 here.
        if (STAR.equals(l1) || OTHER.equals(l2)) {
            return -1;
        }
        if (OTHER.equals(l1) || STAR.equals(l2)) {
            return 1;
        }
        return l1.compareTo(l2);
    }
}
