/*
 * Opens the app's SQLite database through OrmLite and builds one table for each bean class listed
 * in TABLES.
 */
package com.norvidor.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.norvidor.bean.chat.ChatMessageCacheBean;
import com.norvidor.bean.chat.ChatMessageListBean;
import com.norvidor.bean.chat.ChatMessageMaxIdBean;
import com.norvidor.bean.chat.ChatMessageUserBean;
import com.norvidor.db.bean.CommentSeeBean;
import com.norvidor.db.bean.GuideBean;
import com.norvidor.db.bean.SearchBean;
import com.norvidor.db.bean.UserBean;

import java.sql.SQLException;

/**
 * 本地数据库：用户、引导、搜索记录、已读评论和聊天缓存各表。
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {
	private static final String DATABASE_NAME = "norvidor.db";
	private static final int DATABASE_VERSION = 1;
	/**
	 * Both onCreate and onUpgrade walk this array, so a new table is created only if its bean
	 * class is added here.
	 */
	private static final Class<?>[] TABLES = {UserBean.class, GuideBean.class, SearchBean.class,
			CommentSeeBean.class, ChatMessageCacheBean.class, ChatMessageListBean.class,
			ChatMessageMaxIdBean.class, ChatMessageUserBean.class};

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			for (Class<?> table : TABLES) {
				// createTableIfNotExists leaves existing tables alone, so this loop is harmless
				// when onUpgrade runs it again.
				TableUtils.createTableIfNotExists(connectionSource, table);
			}
		} catch (SQLException e) {
			// The overridden callbacks cannot throw SQLException, so it is rethrown unchecked.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			for (Class<?> table : TABLES) {
				// Raising DATABASE_VERSION drops every listed table, ignoring drop errors, and
				// then recreates each one empty, so all stored rows are lost.
				TableUtils.dropTable(connectionSource, table, true);
			}
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		onCreate(database, connectionSource);
	}
}
