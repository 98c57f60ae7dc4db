/*
 * Keeps each user's conversation list in jb_message_list_cache, using an ORMLite Dao that the
 * constructor takes from the shared DatabaseHelper. saveChatList rebuilds list rows with a single
 * REPLACE ... SELECT that reads jb_message_cache and jb_message_user_cache. The other methods
 * read, reset or delete list rows by id, obj_id or user_id. Every method catches SQLException,
 * prints it and returns a fallback value (0, null or a partial count) instead of throwing.
 */
package com.norvidor.db.dao;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.norvidor.bean.chat.ChatMessageListBean;
import com.norvidor.utils.DatabaseHelper;
import com.norvidor.utils.Log;

import java.sql.SQLException;
import java.util.List;

public class ChatListDao {

	OrmLiteSqliteOpenHelper openHelper = null;
	Dao<ChatMessageListBean, Integer> listDao;
	private Context mContext;

	public ChatListDao(Context mContext) {
		this.mContext = mContext;
		openHelper = OpenHelperManager.getHelper(mContext,
				DatabaseHelper.class);

		try {
			// If getDao throws, listDao stays null, and every later call on this instance then
			// dereferences null.
			listDao = openHelper.getDao(ChatMessageListBean.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 插入最新聊天消息入列表
	 * @param isFrom 为"0"时按uuidKey定位起始消息, 否则按serviceChatId
	 * @param uuidKey  起始消息的UUID Key
	 * @param serviceChatId 起始的服务端消息ID
	 * @param userId 用户id
	 * @return 始终为0
	 */
	public int saveChatList(String isFrom, String uuidKey,long serviceChatId, int userId)  {
			
		 // Read from the inside out. Subquery e picks the distinct (from_obj_id, is_group_chat)
		 // pairs among messages at or after the start point chosen by getTag. Subquery v then
		 // takes, for each pair and this user, the highest message id and the sum of is_read,
		 // which becomes msg_new_count. t is that latest message, with obj_id taken as to_obj_id
		 // when is_from is 0 and as from_obj_id otherwise. c supplies the title and thumb for
		 // obj_id, and d supplies the sender name. Both are inner joins, so a conversation whose
		 // users are not yet cached writes no row.
		 String sql = "Replace INTO jb_message_list_cache " +
		 		"(user_id,title_name ,is_group_chat,is_me,is_rejects , is_send_success ,last_time , msg_content ,msg_from_user, msg_new_count ,msg_type ,thumb,obj_id,order_by_id) " +
		 		"select "+userId+" user_id , c.user_name title_name," +
		 		"c.is_group_chat,t.is_from is_me,0 is_rejects, t.is_send_success, t.from_time last_time," +
		 		"t.msg_content,d.user_name msg_from_user,t.unread msg_new_count," +
		 		"t.msg_type,c.user_head thumb,t.obj_id ,t.id order_by_id " +
		 		"from jb_message_user_cache c,jb_message_user_cache d, ( select a.id, a.from_obj_id,a.is_group_chat," +
		 		"a.from_user_id,a.from_time,a.is_send_success,a.is_from,a.msg_content,a.msg_type,(case a.is_from " +
		 		"when 0 then a.to_obj_id else a.from_obj_id end) obj_id, v.unread from jb_message_cache a," +
		 		" ( select r.from_obj_id, r.is_group_chat,max(r.id) max_id,sum(r.is_read) unread " +
		 		" from jb_message_cache r, ( select distinct b.from_obj_id, b.is_group_chat " +
		 		"from jb_message_cache b"+getTag(isFrom,uuidKey,serviceChatId,userId)+") e " +
		 		" where r.from_obj_id=e.from_obj_id and r.is_group_chat=e.is_group_chat and r.user_id = "+userId+" group by r.from_obj_id, r.is_group_chat) v " +
		 		" where a.id=v.max_id) t where c.user_id=t.obj_id and c.is_group_chat=t.is_group_chat and d.user_id=t.from_user_id and " +
		 		"d.is_group_chat=t.is_group_chat order by t.id asc";
		 		
				try {
					int row;
					// The uuid_key condition from getTag holds one ? placeholder, so the key is
					// bound here. The service_chat_id condition inlines the number and has no
					// placeholder, so it runs without arguments.
					if (isFrom.equals("0")) {
						row = listDao.executeRaw(sql, uuidKey);
					} else {
						row = listDao.executeRaw(sql);
					}
					Log.e("IOP", "row " + row+"   sql  " + sql);
				} catch (SQLException e) {
					e.printStackTrace();
				}

		// The REPLACE row count is only logged, and callers get 0 whether or not rows were written
		// or an exception was caught.
		return 0;
	}
	
	

	/**
	 * 获取聊天列表
	 * @param userId 用户Id
	 * @return 列表, 出错时为null
	 */
	public List<ChatMessageListBean> queryAllMessageList(int userId) {
		List<ChatMessageListBean> list;
		try {
			// order_by_id holds the id of each conversation's latest message, so descending order
			// puts the conversation with the newest message first.
			list = listDao.queryBuilder().orderBy("order_by_id", false).where().eq("user_id", userId).query();
		} catch (SQLException e) {
			list = null;
			e.printStackTrace();
		}
		return list;

	}

	/**
	 *  根据分表ID查询
	 */
	public ChatMessageListBean queryFindById(int id) {
		ChatMessageListBean listBean = null;
		try {
			// Looks up by the table's id column and leaves null when no row has that id.
			listBean = listDao.queryForId(id);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return listBean;
	}
	
	/**
	 *  根据obj_Id查询表点
	 */
	public ChatMessageListBean queryFindByObjId(String objId) {
		ChatMessageListBean listBean = null;
		try {
					QueryBuilder<ChatMessageListBean, Integer> builder = listDao.queryBuilder();
					Where<ChatMessageListBean, Integer> where = builder.where();
					// Only obj_id is matched and queryForFirst returns the first row or null. A
					// private chat and a group that share an obj_id both match, and whichever row
					// comes first is returned.
					listBean =	 where
										.eq("obj_id", objId)
										.queryForFirst();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return listBean;
	}

	/**
	 * 未读消息数改为0
	 * @param obj_Id
	 * @param isGroupChat 是否是群
	 * @return 更新的行数
	 */
	public int updateMsgRead(int obj_Id,String isGroupChat) {
		int row = 0;
		try {
			// The condition has no user_id, so every list row with this obj_id and group flag gets
			// its unread count reset.
			String sql = "update jb_message_list_cache set msg_new_count = '0' where obj_id = " 
					+ obj_Id +" and is_group_chat = ?";
			row = listDao.executeRaw(sql, isGroupChat);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return row;
	}

	/**
	 * 清空列表
	 * @param userId 用户Id
	 * @return VACUUM的结果
	 */
	public int deleteAllList(int userId) {
		int row = 0 ;
		try {
			// The count of deleted rows is discarded. The method returns what executeRaw reports
			// for VACUUM, which rebuilds the database file to reclaim the space left by the
			// delete.
			listDao.executeRaw("DELETE from jb_message_list_cache where user_id=" +userId);
			String sql = "VACUUM";
		   row = listDao.executeRaw(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return row;

	}

	/**
	 * 删除一项
	 * @param id 列表Id
	 * @return 删除的行数
	 */
	public int deleteObj(int id) {
		int row = 0 ;
		try {
			// id is the list row's own key, not obj_id, so exactly one list entry at most is
			// removed.
			String sql = "delete from jb_message_list_cache  where id = "+id;
			row = listDao.executeRaw(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return row;
	}

	/**
	 * 清空列表项的最后一条消息内容及未读数
	 * @param objId 业务Id
	 * @param userId 用户Id
	 * @param isGroupChat 是否群聊
	 * @return 始终为0
	 */
	public int onClearChatMsg(int objId, int userId,
			String isGroupChat) {
		// The row is kept in place with its order_by_id, so it stays at the same list position
		// with no content and no unread count.
		String sql = "update jb_message_list_cache set msg_content = null , msg_type = '0' ,msg_new_count = 0 where user_id = " +userId + " and obj_id = "+objId +
				" and is_group_chat = ?";
		try {
			listDao.executeRaw(sql, isGroupChat);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 删除列表项并删除对应聊天数据
	 * @param objId 业务Id
	 * @param isGroupChat 群聊
	 * @return 数据库修改的行数
	 */
	public int deleteListAndChatData(int objId, String isGroupChat) {
		int row = 0;
		// 删除聊天数据和列表项
		String sql = "delete from jb_message_cache where obj_id = "
				+objId +" and is_group_chat = ?";
		String listSql = "delete from jb_message_list_cache where obj_id = "+objId +" and is_group_chat = ?";
		try {
				// Both deletes bind the same isGroupChat, and the counts add up: 12 messages plus
				// 1 list row returns 13. If the first delete throws, the second is skipped and 0
				// is returned.
				row = listDao.executeRaw(sql, isGroupChat);
				row += listDao.executeRaw(listSql, isGroupChat);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return row;
	}
	
	/**
	 * 拼接条件 
	 * @param isFrom 为"0"时按uuidKey定位起始消息, 否则按serviceChatId
	 * @param uuidKey 起始消息的UUID Key
	 * @param serviceChatId 起始的服务端消息ID
	 * @param userId  用户Id
	 * @return 返回条件
	 */
	private String getTag(String isFrom, String uuidKey,long serviceChatId, int userId) {
			if(isFrom.equals("0")) {
				// The subquery turns the uuid_key into its message id, so only messages stored at
				// or after it count. If no message has that key, the subquery yields NULL, b.id >=
				// NULL is never true, and no list row is written.
				return " where b.id>= (select t.id from jb_message_cache t where t.uuid_key=?) and user_id = "+userId;
			}else {
				// The bare user_id refers to b, the only table in this innermost query.
				return " where b.service_chat_id>= " +serviceChatId +" and user_id = "+userId; 
			}
	}

}
