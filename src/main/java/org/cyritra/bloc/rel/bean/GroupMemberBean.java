package org.cyritra.bloc.rel.bean;

/**
 * 好友列表的一项: a contact with the letter it is sorted and grouped under ("A"-"Z" or "#").
 */
public class GroupMemberBean {

    private String name;
    private String phone;
    private String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}
