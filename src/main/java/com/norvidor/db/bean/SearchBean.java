/*
 * Maps one row of table jb_search, which holds a search text and its date, both stored as strings,
 * with an integer key that ORMLite generates on insert; extending BaseDaoEnabled lets an instance
 * save itself once a DAO has been set on it.
 */
package com.norvidor.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 搜索bean
 */
@DatabaseTable(tableName = "jb_search")
public class SearchBean extends BaseDaoEnabled<SearchBean, Integer> implements Serializable {

    /**
     * Stays 0 on a new instance until ORMLite fills in the generated key during create.
     */
    @DatabaseField(generatedId = true)
    private int id;
    /**
     * 具体的搜索内容
     */
    @DatabaseField(columnName = "value", useGetSet = true)
    private String value;

    /**
     * 日期
     */
    @DatabaseField(columnName = "date", useGetSet = true)
    private String date;

    public String getValue() {
        return value;
    }

    public SearchBean(String value, String date) {
        this.value = value;
        this.date = date;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Leaves date null, so a row created from this instance has no date value.
     */
    public SearchBean(String value) {
        this.value = value;
    }

    public SearchBean() {
        super();
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
