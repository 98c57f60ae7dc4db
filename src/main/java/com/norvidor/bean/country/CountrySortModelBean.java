/*
 * Describes one country or region for a country picker, with a name, a dialling code, an id and
 * several spellings used for sorting and searching. The four-argument constructor sets the name,
 * code, sort key and id, and derives the search form of the code from the code. The letter and
 * spelling fields start null and have to be set through their setters before rows can be grouped
 * or searched by them.
 */
package com.norvidor.bean.country;

import java.io.Serializable;

/**
 * 国家/地区：名称、电话区号(如 "+86")、id，以及列表排序和搜索用的拼音
 */
public class CountrySortModelBean implements Serializable {
	private String countryName;
	/** 电话区号，如 "+86" */
	private String countryNumber;
	/** 去掉空格和 "-" 的区号，供按号码搜索 */
	private String simpleCountryNumber;
	/** 名称的全拼，排序关键字 */
	private String countrySortKey;
	private String countryId;
	/**
	 * Read by SelectCountrySortAdapter, which groups a row by this value's first character
	 * upper-cased, or by '#' when that is outside A-Z or the value is empty.
	 */
	private String sortLetters;
	/** 列表分组的首字母 */
	private String preLetters;
	/** 名称拼音首字母 */
	private String simpleSpell;
	private String wholeSpell;

	/**
	 * Leaves every field null, including simpleCountryNumber.
	 */
	public CountrySortModelBean() {
	}

	public CountrySortModelBean(String countryName, String countryNumber, String countrySortKey, String countryId) {
		this.countryName = countryName;
		this.countryNumber = countryNumber;
		this.countrySortKey = countrySortKey;
		this.countryId = countryId;
		if (countryNumber != null) {
			// Removes each hyphen and whitespace character, so "+1-268" becomes "+1268" and "+44
			// 20" becomes "+4420"; a null code leaves the field null.
			this.simpleCountryNumber = countryNumber.replaceAll("\\-|\\s", "");
		}
	}

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public String getCountryNumber() {
		return countryNumber;
	}

	/**
	 * Does not recompute simpleCountryNumber, so set both to keep them matching.
	 */
	public void setCountryNumber(String countryNumber) {
		this.countryNumber = countryNumber;
	}

	public String getSimpleCountryNumber() {
		return simpleCountryNumber;
	}

	public void setSimpleCountryNumber(String simpleCountryNumber) {
		this.simpleCountryNumber = simpleCountryNumber;
	}

	public String getCountrySortKey() {
		return countrySortKey;
	}

	public void setCountrySortKey(String countrySortKey) {
		this.countrySortKey = countrySortKey;
	}

	public String getCountryId() {
		return countryId;
	}

	public void setCountryId(String countryId) {
		this.countryId = countryId;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getPreLetters() {
		return preLetters;
	}

	public void setPreLetters(String preLetters) {
		this.preLetters = preLetters;
	}

	public String getSimpleSpell() {
		return simpleSpell;
	}

	public void setSimpleSpell(String simpleSpell) {
		this.simpleSpell = simpleSpell;
	}

	public String getWholeSpell() {
		return wholeSpell;
	}

	public void setWholeSpell(String wholeSpell) {
		this.wholeSpell = wholeSpell;
	}
}
