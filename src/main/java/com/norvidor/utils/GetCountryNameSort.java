/*
 * Derives A–Z index letters for a country list and filters that list by a typed query. Chinese
 * names are turned into toneless pinyin and cut to their first letter, with "#" for anything that
 * does not start with a Latin letter. search chooses between matching the dialling number and
 * matching names and spellings, depending on the query's first character.
 */
package com.norvidor.utils;

import android.text.TextUtils;

import com.norvidor.bean.country.CountrySortModelBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GetCountryNameSort {

	String chineseCharPattern = "[\\u4E00-\\u9FA5]+";

	/**
	 * 
	 * @Description:汉字转换为汉语拼音，并取第一个汉字的首字母
	 * @param params:中文汉字
	 */
	public String getSortLetter(String params) throws PinyinException {
		// Null input returns "#" unchanged; otherwise the first pinyin letter decides, so
		// "zhongguo" gives "Z", while a digit or symbol first gives "#".
		String str = "#";
		if (params != null) {
			String pinyin = PinyinHelper.convertToPinyinString(params, "", PinyinFormat.WITHOUT_TONE);
			if(TextUtils.isEmpty(pinyin)){
				pinyin = "#";
			}
			String sortString = pinyin.substring(0, 1).toUpperCase(Locale.CHINESE);

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				str = sortString.toUpperCase(Locale.CHINESE);
			}
		}
		return str;
	}

	/**
	 * 
	 * @Description:取排序关键字的首字母
	 * @param sortKeyString:排序关键字
	 */
	public String getSortLetterBySortKeys(String sortKeyString) {
		String sortLetterString = null;
		// Unlike getSortLetter, null or blank input returns null, not "#"; otherwise the first
		// trimmed character, upper-cased, is returned if it is A–Z.
		if (sortKeyString != null && !"".equals(sortKeyString.trim())) {
			sortLetterString = "#";
			String str = sortKeyString.trim().substring(0, 1).toUpperCase(Locale.CHINESE);
			if (str.matches("[A-Z]")) { // 如果是以A-Z的组合，直接返回，不是就返回#号
				sortLetterString = str.toUpperCase(Locale.CHINESE);
			}
		}
		return sortLetterString;
	}

	/**
	 * 
	 * @Description:根据输入的关键词过滤数据
	 * @param search:搜索的关键词
	 */
	public List<CountrySortModelBean> search(String search,List<CountrySortModelBean> cacheCountrys){
		List<CountrySortModelBean> resultList = new ArrayList<CountrySortModelBean>();

		//正则表达式
		if(search.matches("^([0-9]|[/+]).*")){
			String searchNumber = search.replaceAll("\\-|\\s", "");
			for(CountrySortModelBean bean :cacheCountrys){
				if(bean.getSimpleCountryNumber()!=null && bean.getCountryName()!=null){
					if(bean.getSimpleCountryNumber().contains(searchNumber)||bean.getCountryName().contains(search)){
						if(!resultList.contains(bean)){
							resultList.add(bean);
						}
					}
				}

			}
		}else{
			// Otherwise the lower-cased query is matched as a substring of the name, the sort key
			// without spaces, the simple spelling and the whole spelling. A blank whole spelling
			// is first written back into the bean as "". Results keep the order of cacheCountrys,
			// and List.contains drops repeats by the bean's equals.
			for(CountrySortModelBean bean : cacheCountrys){
				if(bean.getCountryNumber()!=null && bean.getCountryName()!=null){
					if(TextUtils.isEmpty(bean.getWholeSpell())){
						bean.setWholeSpell("");
					}
					if(bean.getCountryName().toLowerCase(Locale.CHINESE).contains(search.toLowerCase(Locale.CHINESE))  
							|| bean.getCountrySortKey().toLowerCase(Locale.CHINESE)
							.replace(" ", "").contains(search.toLowerCase(Locale.CHINESE))
							|| bean.getSimpleSpell().toLowerCase(Locale.CHINESE)
							.contains(search.toLowerCase(Locale.CHINESE))
							|| bean.getWholeSpell().toLowerCase(Locale.CHINESE)
							.contains(search.toLowerCase(Locale.CHINESE))){
						if(!resultList.contains(bean)){
							resultList.add(bean);
						}
					}
				}
			}
		}
		return resultList;
	}
}
