/*
 * Stores one high-water message id per user in jb_message_max_id and reads it back, returning 0
 * both when no row exists and when a query fails.
 */
package com.norvidor.db.dao;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.norvidor.bean.chat.ChatMessageMaxIdBean;
import com.norvidor.utils.DatabaseHelper;
import com.norvidor.utils.Log;

import java.sql.SQLException;

public class ChatMaxIdDao {

	OrmLiteSqliteOpenHelper openHelper = null;
	Dao<ChatMessageMaxIdBean, Integer> maxIdDao;
	private Context mContext;

	public ChatMaxIdDao(Context mContext) {
		this.mContext = mContext;
		openHelper = OpenHelperManager.getHelper(mContext,
				DatabaseHelper.class);

		try {
			maxIdDao = openHelper.getDao(ChatMessageMaxIdBean.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 保存用户的最大消息ID
	 * 
	 * @param bean
	 */
	public int saveMaxId(ChatMessageMaxIdBean bean) {
		int row = 0;
		// Both values are concatenated as bare numbers. In SQLite, REPLACE first removes any
		// existing row that conflicts on a unique constraint and then inserts this one.
		String sql = "Replace INTO jb_message_max_id (user_id,max_id) VALUES ("
				+ bean.getUser_id() + "," + bean.getMax_id() + ");";

		sql = sql.replaceAll("'null'", "null");
		try {
			Log.e("sql", " 保存MaxId "+sql);
			row = maxIdDao.executeRaw(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}

		return row;

	}

	/**
	 * 查询用户的最大消息ID, 没有记录时为0
	 * @param userId
	 */
	public long getMaxId(int userId) {

		long max = 0;
		try {
			// queryForFirst returns null when the user has no row, which leaves max at 0. If
			// several rows exist, only the first is read.
			ChatMessageMaxIdBean bean = maxIdDao.queryBuilder().where()
					.eq("user_id", userId).queryForFirst();
			if (bean != null) {
				max = bean.getMax_id();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return max;

	}

}
