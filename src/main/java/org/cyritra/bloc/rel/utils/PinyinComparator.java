package org.cyritra.bloc.rel.utils;

import java.util.Comparator;

import org.cyritra.bloc.rel.bean.GroupMemberBean;

/**
 * Orders members by their sort letter, "A" to "Z", with "#" after every letter. Members under the
 * same letter keep their order (Collections.sort is stable).
 */
public class PinyinComparator implements Comparator<GroupMemberBean> {

    public int compare(GroupMemberBean o1, GroupMemberBean o2) {
        boolean other1 = "#".equals(o1.getSortLetters());
        boolean other2 = "#".equals(o2.getSortLetters());
        if (other1 || other2) {
            return other1 == other2 ? 0 : (other1 ? 1 : -1);
        }
        return o1.getSortLetters().compareTo(o2.getSortLetters());
    }
}
