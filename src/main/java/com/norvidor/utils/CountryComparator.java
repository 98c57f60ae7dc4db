/*
 * Orders country entries by sort letter, putting "@" before every other letter and "#" after every
 * other letter, and falling back to String order otherwise.
 */
package com.norvidor.utils;

import com.norvidor.bean.country.CountrySortModelBean;

import java.util.Comparator;

public class CountryComparator implements Comparator<CountrySortModelBean> {

    @Override
    public int compare(CountrySortModelBean o1, CountrySortModelBean o2) {
        // Equal letters, including two "@" or two "#", compare as 0 before the special cases
        // apply.
        if (o1.getSortLetters().equals(o2.getSortLetters())) {
            return 0;
        } else if (o1.getSortLetters().equals("@")
                || o2.getSortLetters().equals("#")) {
            return -1;
        } else if (o1.getSortLetters().equals("#")
                || o2.getSortLetters().equals("@")) {
            return 1;
        } else {
            return o1.getSortLetters().compareTo(o2.getSortLetters());
        }
    }

}
