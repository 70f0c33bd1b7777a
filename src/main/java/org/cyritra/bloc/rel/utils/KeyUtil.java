package org.cyritra.bloc.rel.utils;

import org.cyritra.bloc.rel.helper.ContactDBHelper;

public class KeyUtil {

    /**
     * The key of one role's contacts. The same string names the entry in Constants.ContactMap, the
     * preferences that TimeUtil saves the time in, and the contact table; for example role "7" on
     * server "3" gives "roleId7servId3".
     */
    public static String genKey(String roleId, String serverId) {
        return ContactDBHelper.genTableName(roleId, serverId);
    }
}
