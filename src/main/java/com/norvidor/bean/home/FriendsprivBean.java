/*
 * Serializable holder of three independent String settings: blacklist, not_allow_him and
 * not_allow_me. Each is stored as given and starts null, and no setter checks or changes the
 * others.
 */
package com.norvidor.bean.home;

import java.io.Serializable;

public class FriendsprivBean implements Serializable {
    private String blacklist;
    private String not_allow_him;
    private String not_allow_me;


    public String getBlacklist() {
        return blacklist;
    }

    public void setBlacklist(String blacklist) {
        this.blacklist = blacklist;
    }

    public String getNot_allow_him() {
        return not_allow_him;
    }

    public void setNot_allow_him(String not_allow_him) {
        this.not_allow_him = not_allow_him;
    }

    public String getNot_allow_me() {
        return not_allow_me;
    }

    public void setNot_allow_me(String not_allow_me) {
        this.not_allow_me = not_allow_me;
    }
}
