/*
 * Wraps a blacklist as a single list of entries, each entry holding a blacklist id, the blocked
 * user's id, name, thumbnail and signature as strings. The outer bean and its inner entry type are
 * both Serializable, so the whole list can be written out with standard Java serialization.
 */
package com.norvidor.bean.chat;

import java.io.Serializable;
import java.util.List;

public class BlackListBean implements Serializable{

    /**
     * Null until setBlacklist is called; the getter returns this same list reference without
     * copying it.
     */
    private List<BlackListItemBean> blacklist;

    public List<BlackListItemBean> getBlacklist() {
        return blacklist;
    }

    public void setBlacklist(List<BlackListItemBean> blacklist) {
        this.blacklist = blacklist;
    }

    /**
     * A non-static inner class, so code that builds an entry needs an enclosing BlackListBean
     * instance, and Java serialization of an entry also writes that enclosing instance.
     */
    public class BlackListItemBean implements Serializable{

        private String signature;

        public String getSignature() {
            return signature;
        }

        public void setSignature(String signature) {
            this.signature = signature;
        }

        private String blacklist_id;
        private String friend_user_id;
        private String user_name;
        private String user_thumb;

        public String getBlacklist_id() {
            return blacklist_id;
        }

        public void setBlacklist_id(String blacklist_id) {
            this.blacklist_id = blacklist_id;
        }

        public String getFriend_user_id() {
            return friend_user_id;
        }

        public void setFriend_user_id(String friend_user_id) {
            this.friend_user_id = friend_user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getUser_thumb() {
            return user_thumb;
        }

        public void setUser_thumb(String user_thumb) {
            this.user_thumb = user_thumb;
        }
    }

}
