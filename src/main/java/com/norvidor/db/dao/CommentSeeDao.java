/*
 * Keeps a local record of CommentSeeBean rows, which have a String primary key. Callers can list
 * them, add one, check whether an antiqueId is present or remove them all. Failures are printed
 * and give null, false or no change.
 */
package com.norvidor.db.dao;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.norvidor.db.bean.CommentSeeBean;
import com.norvidor.utils.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;

public class CommentSeeDao {

	private Context context = null;
	OrmLiteSqliteOpenHelper openHelper = null;
	Dao<CommentSeeBean, String> commentSeeDao;

	public CommentSeeDao(Context context) {
		this.context = context;
		openHelper = OpenHelperManager.getHelper(context,
				DatabaseHelper.class);

		try {
			commentSeeDao = openHelper.getDao(CommentSeeBean.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	public List<CommentSeeBean> getCommentSeeList() {
		List<CommentSeeBean> list = null;
		try {
			list = commentSeeDao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return list;

	}

	public void save(CommentSeeBean bean) {
		try {
			// create always inserts. If the insert fails, for example when the key already exists,
			// the exception is printed and the row is not added.
			commentSeeDao.create(bean);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public boolean isExist(String antiqueId) {
		List<CommentSeeBean> list = null;
		 boolean is_exits = false;
		try {
			// Any number of matches means the antiqueId exists. An exception leaves the result
			// false.
			list = commentSeeDao.queryBuilder().where()
					.eq("antiqueId", antiqueId).query();
			
		if(list== null || list.size() == 0) {
			is_exits = false;
		}else {
			is_exits = true;
		}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return is_exits;

	}

	/**
	 * 删除所有的已读评论
	 */
	public void deleteAll() {
		try {
			// A delete builder without a where clause removes every row in the table.
			DeleteBuilder<CommentSeeBean, String> deleteBuilder = commentSeeDao.deleteBuilder();
			deleteBuilder.delete();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
