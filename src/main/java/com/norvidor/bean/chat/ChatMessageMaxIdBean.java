/*
 * Maps the ORMLite table jb_message_max_id, which keeps one long max_id for each user_id.
 * Extending BaseDaoEnabled lets a row create or update itself once a DAO has been attached to it.
 */
package com.norvidor.bean.chat;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "jb_message_max_id")
public class ChatMessageMaxIdBean extends BaseDaoEnabled<ChatMessageMaxIdBean,Integer> implements Serializable{
    /**
     * Serves as the primary key, so the table holds at most one row per user; useGetSet makes
     * ORMLite read and write it through the getter and setter.
     */
    @DatabaseField(columnName = "user_id",dataType = DataType.INTEGER,id = true,useGetSet = true)
    private int user_id;
    /**
     * Stored as a long, which spans a far larger range than the int user id.
     */
    @DatabaseField(columnName = "max_id",useGetSet = true)
    private long max_id;
    public long getMax_id() {
        return max_id;
    }

    public void setMax_id(long max_id) {
        this.max_id = max_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

}
