package com.norvidor.bean.chat;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "jb_message_user_cache")
public class ChatMessageUserBean extends BaseDaoEnabled<ChatMessageUserBean,Integer> implements Serializable{

    /**
     * Assigned by the database on insert, so a new object holds 0 until it is saved.
     */
    @DatabaseField(columnName = "id",generatedId = true)
    private int id;
    /**
     * Shares uniqueIndexName "user_id" with is_group_chat, so only the pair must be unique: the
     * same number can appear once with each distinct is_group_chat value. With no columnName, the
     * column takes the field name.
     */
    @DatabaseField(dataType = DataType.INTEGER,uniqueIndex = true,uniqueIndexName = "user_id")
    private int user_id;
    /**
     * Declared with a width of 34 characters, and ORMLite reaches it through getUser_head and
     * setUser_head.
     */
    @DatabaseField(columnName = "user_head",dataType = DataType.STRING,useGetSet = true,width = 34)
    private String user_head;
    @DatabaseField(columnName = "user_name",dataType = DataType.STRING,width = 60,useGetSet = true)
    private String user_name;
    /**
     * A one-character column that is also part of the composite unique key, so changing its value
     * changes which row a user id matches.
     */
    @DatabaseField(dataType = DataType.STRING,uniqueIndex = true,uniqueIndexName = "user_id",width = 1)
    private String is_group_chat;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getIs_group_chat() {
        return is_group_chat;
    }

    public void setIs_group_chat(String is_group_chat) {
        this.is_group_chat = is_group_chat;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUser_head() {
        return user_head;
    }

    public void setUser_head(String user_head) {
        this.user_head = user_head;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
