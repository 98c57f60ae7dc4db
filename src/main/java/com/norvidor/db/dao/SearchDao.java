/*
 * Keeps search history entries (SearchBean with a String primary key), read newest first by date,
 * looked up or deleted by value, or cleared all at once. colose releases this DAO's hold on the
 * shared DatabaseHelper through OpenHelperManager. Errors are printed and give null or no change.
 */
package com.norvidor.db.dao;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.norvidor.db.bean.SearchBean;
import com.norvidor.utils.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;

public class SearchDao {
	private Context context = null;
	OrmLiteSqliteOpenHelper openHelper = null;
	Dao<SearchBean, String> searchDao;
	
	public SearchDao(Context context){
		this.context = context;
		openHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
		try {
			searchDao = openHelper.getDao(SearchBean.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
	}
	
	public List<SearchBean> getSearch(){
		List<SearchBean> searchList = null;
			try {
				// false gives descending order, so the most recent date comes first. A failure
				// returns null, not an empty list.
				searchList = searchDao.queryBuilder().orderBy("date", false).query();
			} catch (SQLException e) {
				searchList = null;
				e.printStackTrace();
			}
		return searchList;
	}
	
	public void save(SearchBean searchBean){
		try {
			searchDao.create(searchBean);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public SearchBean getUserById(String id){
		SearchBean searchBean = null;
			try {
				// Looks up by the String primary key, not by the value column, and returns null
				// when nothing matches.
				searchBean = searchDao.queryForId(id);
			} catch (SQLException e) {
				searchBean = null;
				e.printStackTrace();
			}
		return  searchBean;
	}
	
	public SearchBean getSearchByValue(String value) {
		SearchBean searchBean = null;
		try {
			// Several entries can share a value; the first returned row is used. No match or a
			// query error gives null.
			List<SearchBean> found = searchDao.queryBuilder().where().eq("value", value)
					.query();
			if (found != null && !found.isEmpty()) {
				searchBean = found.get(0);
			}
		} catch (SQLException e) {
			searchBean = null;
			e.printStackTrace();
		}
		return searchBean;
	}
	
	/**
	 * Only the first entry with this value is removed, so duplicates need repeated calls.
	 */
	public void delete(String value){
		SearchBean searchBean = getSearchByValue(value);
		if(searchBean != null){
			try {
				searchDao.delete(searchBean);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void deleteAll(){
		try {
			DeleteBuilder<SearchBean, String> builder=  searchDao.deleteBuilder();
			builder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	
	public void colose(){
		// OpenHelperManager counts getHelper calls against releaseHelper calls, so this should run
		// once for each SearchDao created. Calling it again would release a hold taken by another
		// user of the helper.
		OpenHelperManager.releaseHelper();
	}
	
}
