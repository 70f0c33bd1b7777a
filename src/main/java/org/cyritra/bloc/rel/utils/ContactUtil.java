package org.cyritra.bloc.rel.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.cyritra.bloc.rel.bean.Contact;
import org.cyritra.bloc.usercenter.util.JARLog;

/**
 * 读取手机通讯录
 */
public class ContactUtil {

    private static ContactUtil instance;
    private Context mContext;

    public static synchronized ContactUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ContactUtil(context.getApplicationContext());
        }
        return instance;
    }

    private ContactUtil(Context context) {
        this.mContext = context;
    }

    /**
     * Reads every phone number of the phone's contacts, one Contact per number, in the contacts
     * provider's sort order. Spaces and dashes are taken out of the number, for example
     * "138 0013-8000" gives "13800138000"; a contact without a name is named by its number.
     * Without the READ_CONTACTS permission, or without a contacts provider, the list is empty.
     */
    public List<Contact> queryPhoneContact() {
        List<Contact> contacts = new ArrayList<Contact>();
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(Phone.CONTENT_URI,
                    new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, Phone.SORT_KEY_PRIMARY);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String phone = cursor.getString(cursor.getColumnIndex(Phone.NUMBER));
                    if (TextUtils.isEmpty(phone)) {
                        continue;
                    }
                    phone = phone.replaceAll("[\\s-]", "");
                    String name = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
                    if (TextUtils.isEmpty(name)) {
                        name = phone;
                    }
                    contacts.add(new Contact(name, phone));
                }
            }
        } catch (SecurityException e) {
            JARLog.e("ContactUtil", "no permission to read contacts: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contacts;
    }
}
