/*
 * Writes chat participants, users or groups told apart by is_group_chat, into
 * jb_message_user_cache. ChatListDao joins this table for list titles, thumbnails and sender
 * names.
 */
package com.norvidor.db.dao;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.norvidor.bean.chat.ChatMessageUserBean;
import com.norvidor.utils.DatabaseHelper;
import com.norvidor.utils.Log;

import java.sql.SQLException;

public class ChatUserDao {

	OrmLiteSqliteOpenHelper openHelper = null;
	Dao<ChatMessageUserBean, Integer> userDao;
	private Context mContext;

	public ChatUserDao(Context mContext) {
		this.mContext = mContext;
		openHelper = OpenHelperManager.getHelper(mContext,
				DatabaseHelper.class);

		try {
			userDao = openHelper.getDao(ChatMessageUserBean.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存到本地
	 * 
	 * @param userBean
	 */
	public void saveChatMessageUser(ChatMessageUserBean userBean) {
		try {
			// create always inserts. If the insert fails, for example on a key conflict, the
			// SQLException is printed and the bean is not stored.
			userDao.create(userBean);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存聊天用户, 已存在则替换
	 * 
	 * @param user
	 * @return 修改的行数
	 */
	public int saveChatUser(ChatMessageUserBean user) {
		int row = 0;
		try {
			// user_id is concatenated, while head, name and group flag are bound to the three
			// placeholders in that order. REPLACE lets a later save with a newer name or avatar
			// take the place of a conflicting row.
			String sql = " Replace INTO jb_message_user_cache "
					+ "(user_id ,user_head,user_name,is_group_chat) VALUES ("
					+ user.getUser_id() + ",?,?,?);";

			row = userDao.executeRaw(sql, user.getUser_head(),
					user.getUser_name(), user.getIs_group_chat());
			Log.e("IOP", "保存聊天用户  row " + row + " sql  " + sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return row;

	}
}
