package org.cyritra.bloc.rel.bean;

/**
 * 通讯录联系人: one phone number of a contact, as read from the phone or from the contact table.
 */
public class Contact {

    public String name;
    public String phone;

    public Contact(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }

    @Override
    public String toString() {
        return name + ":" + phone;
    }
}
