package com.norvidor.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 已读评论
 */
@DatabaseTable(tableName = "jb_see")
public class CommentSeeBean extends BaseDaoEnabled<CommentSeeBean, Integer> implements Serializable {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField(columnName = "antiqueId", useGetSet = true)
    private String antiqueId;


    public CommentSeeBean(String antiqueId) {
        this.antiqueId = antiqueId;
    }

    /**
     * ORMLite needs this no-argument constructor to build instances when it reads rows.
     */
    public CommentSeeBean() {
        super();
    }

    public String getAntiqueId() {
        return antiqueId;
    }

    public void setAntiqueId(String antiqueId) {
        this.antiqueId = antiqueId;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
