/*
 * ORMLite row of table jb_guide that records a guide already shown: its type, the version code at
 * that time and an isExist flag, all kept as strings. The id is generated by the database on
 * insert and has no setter. ORMLite builds rows through the no-argument constructor.
 */
package com.norvidor.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 已显示过的引导提示：类型和显示时的版本号
 */
@DatabaseTable(tableName = "jb_guide")
public class GuideBean {

	@DatabaseField(generatedId = true)
	private int id;
	@DatabaseField(columnName = "type")
	private String type;
	@DatabaseField(columnName = "versionCode")
	private String versionCode;
	/**
	 * Stored as a string. Its values are decided by the code that writes this row.
	 */
	@DatabaseField(columnName = "isExist")
	private String isExist;

	public GuideBean() {
	}

	public int getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}

	public String getIsExist() {
		return isExist;
	}

	public void setIsExist(String isExist) {
		this.isExist = isExist;
	}
}
