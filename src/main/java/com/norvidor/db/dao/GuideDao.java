/*
 * Keeps GuideBean records identified by a type string, optionally with a versionCode, so callers
 * can check whether a type is recorded and update or remove it. findQueryByType is the lookup the
 * update and delete methods rely on, and each of them does nothing when no row has the type.
 * Exceptions are printed; reads then return null or false.
 */
package com.norvidor.db.dao;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.norvidor.db.bean.GuideBean;
import com.norvidor.utils.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;

/**
 * 提示Dao
 * 
 */
public class GuideDao {

	private Context context = null;
	OrmLiteSqliteOpenHelper openHelper = null;
	Dao<GuideBean, Integer> guideDao;

	public GuideDao(Context context) {
		this.context = context;
		openHelper = OpenHelperManager.getHelper(context,
				DatabaseHelper.class);

		try {
			guideDao = openHelper.getDao(GuideBean.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获得所有提示
	 */
	public List<GuideBean> getGuideBeanList() {
		List<GuideBean> listBean = null;
		try {
			listBean = guideDao.queryForAll();
		} catch (SQLException e) {
			listBean = null;
			e.printStackTrace();
		}
		return listBean;
	}

	/**
	 * 保存提示信息
	 * 
	 * @param bean
	 */
	public void save(GuideBean bean) {
		try {
			guideDao.create(bean);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public boolean isExist(String type) {
		GuideBean bean = null;
		boolean is_exits = false;

		try {
			// If several rows share the type, the first one is enough to report true. An exception
			// gives false.
			bean = guideDao.queryBuilder().where().eq("type", type)
					.queryForFirst();

			if (bean != null) {
				is_exits = true;
			} else {
				is_exits = false;
			}

		} catch (SQLException e) {
			is_exits = false;
			e.printStackTrace();
		}
		return is_exits;

	}
	
	
	public GuideBean findQueryByType(String type) {
		GuideBean bean = null;
		try {
			// Returns the first row with this type, or null when none exists or the query fails.
			bean = guideDao.queryBuilder().where().eq("type", type)
					.queryForFirst();
		} catch (SQLException e) {
			bean = null;
			e.printStackTrace();
		}
		return bean;
	}
	
	/**
	 * 更新提示信息 
	 * @param versionCode 版本号
	 * @param type 类型
	 */
	public void updataGuide(String versionCode,String type) {
		// update writes all fields back to the row with the same id. Setting type again changes
		// nothing, since the row was found by that type, so only versionCode really changes.
		GuideBean bean = findQueryByType(type);
		if(bean!= null) {
			bean.setType(type);
			bean.setVersionCode(versionCode);
			try {
				guideDao.update(bean);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
	}

	/**
	 * 更新提示信息 
	 * @param type 类型
	 */
	public void updataGuide(String type) {
		// The row is written back with the same type it was found by, so its stored values stay as
		// they were.
		GuideBean bean = findQueryByType(type);
		if(bean!= null) {
			bean.setType(type);
			try {
				guideDao.update(bean);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * 删除某个提示
	 * 
	 * @param type
	 */
	public void deleteIndividual(String type) {
		GuideBean bean = null;
		bean = findQueryByType(type);
		if (bean != null) {
			try {
				// Only the first row with this type is deleted by its id. Any other rows with the
				// same type remain.
				guideDao.deleteById(bean.getId());
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 删除所有的提示
	 */
	public void deleteAll() {
		try {
			// Without a where clause every guide row is deleted.
			DeleteBuilder<GuideBean, Integer> deleteBuilder = guideDao.deleteBuilder();
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
