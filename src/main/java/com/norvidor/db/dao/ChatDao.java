/*
 * Reads and writes the local chat message cache in table jb_message_cache through one ORMLite Dao
 * taken from the shared helper in the constructor, mostly with raw SQL. Rows are inserted by
 * saveChat with bound text columns or by ORMLite create. Reads join jb_message_user_cache to
 * attach the sender's head and name, and map result columns by position. Updates change send state
 * ('1' failed, '2' sending), read flags ('1' unread, '0' read) and server message ids, and deletes
 * remove rows and then VACUUM. Each method catches SQLException and prints it instead of throwing,
 * returning a fallback such as 0 or null where it has a result.
 */
package com.norvidor.db.dao;

import android.content.Context;
import android.text.TextUtils;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.stmt.QueryBuilder;
import com.norvidor.bean.chat.ChatMessageCacheBean;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.DatabaseHelper;
import com.norvidor.utils.Log;
import com.norvidor.utils.NumberUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 聊天相关数据库操作
 */

public class ChatDao {

    private Context mContext;
    /**
     * Obtained from OpenHelperManager, which hands out one shared DatabaseHelper rather than
     * opening a new database for each ChatDao.
     */
    OrmLiteSqliteOpenHelper helper = null;
    /**
     * Every query and update below runs through this Dao; if getDao fails in the constructor it
     * stays null, and the methods then throw NullPointerException, which their SQLException
     * handlers do not catch.
     */
    Dao<ChatMessageCacheBean, Integer> chatMessageDao;

    public ChatDao(Context context) {
        mContext = context;
        helper = OpenHelperManager.getHelper(mContext, DatabaseHelper.class);

        try {
            chatMessageDao = helper.getDao(ChatMessageCacheBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 缓存聊天记录
     */
    public int saveChat(ChatMessageCacheBean chatMessageCacheBean) {
        // A value of 0 or below means the server id is not known yet, so the literal text null
        // goes into the SQL and the column is stored as NULL; for example 42 becomes the text 42
        // and 0 becomes null.
        String service_chat_id = "null";
        if (chatMessageCacheBean.getService_chat_id() <= 0) {
            // 没有获取到消息id
            service_chat_id = "null";
        } else {
            service_chat_id = chatMessageCacheBean.getService_chat_id() + "";
        }
        String sql = "";
        int insert = 0;

        try {
            // Numeric columns are concatenated into the statement while text columns use
            // placeholders; the 11 question marks must stay in the same order as the 11 arguments
            // passed to executeRaw, with system_msg bound after the inlined service_chat_id.
            sql = " INSERT INTO jb_message_cache (from_obj_id  , from_time , from_user_id , uuid_key , is_at, is_from , is_group_chat , is_read , is_send_success , media_read , msg_content , msg_prod, msg_type, service_chat_id , system_msg , to_obj_id ,user_id ) VALUES (" + chatMessageCacheBean.getFrom_obj_id() + "," + chatMessageCacheBean.getFrom_time() + ", " + chatMessageCacheBean.getFrom_user_id() + ",?,?,?,?,?,?,?,?,?,?," + service_chat_id + ",?," + chatMessageCacheBean.getTo_obj_id() + "," + chatMessageCacheBean.getUser_id() + ")";
            // Returns the number of inserted rows reported by executeRaw, normally 1, or 0 when
            // the insert throws.
            insert = chatMessageDao.executeRaw(sql,
                    nullable(chatMessageCacheBean.getUuid_key()),
                    nullable(chatMessageCacheBean.getIs_at()),
                    nullable(chatMessageCacheBean.getIs_from()),
                    nullable(chatMessageCacheBean.getIs_group_chat()),
                    nullable(chatMessageCacheBean.getIs_read()),
                    nullable(chatMessageCacheBean.getIs_send_success()),
                    nullable(chatMessageCacheBean.getMedia_read()),
                    chatMessageCacheBean.getMsg_content(),
                    chatMessageCacheBean.getMsg_prod(),
                    nullable(chatMessageCacheBean.getMsg_type()),
                    chatMessageCacheBean.getSystem_msg());
            // Logged only after executeRaw returns, so a failed insert logs the failure message
            // instead of the SQL.
            Log.e("IOP", " 插入聊天记录   sql   " + sql);
        } catch (SQLException e) {
            Log.e("IOP", " 插入聊天记录   失败了啊啊啊  ");
            e.printStackTrace();
        }
        return insert;
    }

    /**
     * 把 null 或 "null" 换成 SQL 的 null
     */
    private static String nullable(String value) {
        // Both a real null and the four-letter text "null" become a null argument, so such values
        // are not stored as the word null.
        return value == null || "null".equals(value) ? null : value;
    }

    /**
     * 缓存聊天记录
     */
    public void saveChatMessage(ChatMessageCacheBean chatMessageCacheBean) {
        try {
            // Unlike saveChat, this lets ORMLite build the insert from the bean's annotated fields
            // and reports neither success nor failure to the caller.
            chatMessageDao.create(chatMessageCacheBean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询指定聊天记录
     *
     * @param from_obj_id   聊天主题id
     * @param is_group_chat 是否是群聊
     * @param pickupId      索引id  < 这个id的数据
     * @param user_id       用户id
     */
    public List<ChatMessageCacheBean> getChatMessageList(int from_obj_id, String is_group_chat, long pickupId, int user_id) {

        try {
            // The first page has no lower bound yet, so a very large id makes the a.id < filter
            // accept every row.
            if (pickupId <= 0) {
                pickupId = 9999999999999L;
            }
            // The inner query takes the 20 rows with the highest ids below pickupId and the outer
            // query re-sorts them ascending; with ids 1 to 50 and pickupId 0 it returns 31 to 50,
            // and passing 31 next returns 11 to 30.
            String sql = "select * from  " +
                    "(select a.from_obj_id , a.from_time , a.from_user_id , a.is_at , a.is_from , a.is_group_chat " +
                    ", a.is_read ,a.is_send_success , a.media_read , a.msg_content ,a.msg_prod ,a.msg_type ,a" +
                    ".service_chat_id , a.system_msg , a.to_obj_id ,a.id ,a.uuid_key ,a.user_id, b.user_head,b" +
                    ".user_name from jb_message_cache a , jb_message_user_cache b " +
                    " where a.id<" + pickupId + " and a.user_id = " + user_id + " and a.from_user_id = b.user_id and b.is_group_chat='0' and ((a.from_obj_id = " + from_obj_id + "  or a" +
                    ".to_obj_id = " + from_obj_id + ") and a.is_group_chat = ?) order by a.id desc limit 20) v order by v.id asc ";
            // Calling equals on the argument means a null is_group_chat throws
            // NullPointerException here instead of being treated as private.
            if (is_group_chat.equals("1")) {
                // 查询群聊时 ， form_obj_id就是群聊id
                sql = "select * from  (select a.from_obj_id , a.from_time , a.from_user_id , a.is_at , a.is_from , a.is_group_chat , a.is_read ,a.is_send_success , a.media_read , a.msg_content ,a.msg_prod ,a.msg_type ,a.service_chat_id , a.system_msg , a.to_obj_id ,a.id ,a.uuid_key ,a.user_id , b.user_head,b.user_name " +
                        "from jb_message_cache a , jb_message_user_cache b where a.id<" + pickupId + " and a.user_id = " + user_id + " and a.from_user_id = b.user_id and b.is_group_chat='1' and a.from_obj_id = " + from_obj_id + " and a.is_group_chat = ? order by a.id desc limit 20) v order by v.id asc ";
            }
            Log.e("IOP", "分页 :  " + sql);
            GenericRawResults<ChatMessageCacheBean> chatMessageCacheBeans = chatMessageDao.queryRaw(sql, new RawRowMapper<ChatMessageCacheBean>() {
                @Override
                public ChatMessageCacheBean mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
                    ChatMessageCacheBean cacheBean = new ChatMessageCacheBean();
                    cacheBean.setFrom_obj_id(NumberUtil.parseInt(resultColumns[0]));
                    cacheBean.setFrom_time(NumberUtil.parseLong(resultColumns[1]));
                    cacheBean.setFrom_user_id(NumberUtil.parseInt(resultColumns[2]));
                    cacheBean.setIs_at(resultColumns[3]);
                    cacheBean.setIs_from(resultColumns[4]);
                    cacheBean.setIs_group_chat(resultColumns[5]);
                    cacheBean.setIs_read(resultColumns[6]);
                    cacheBean.setIs_send_success(resultColumns[7]);
                    cacheBean.setMedia_read(resultColumns[8]);
                    cacheBean.setMsg_content(resultColumns[9]);
                    cacheBean.setMsg_prod(resultColumns[10]);
                    cacheBean.setMsg_type(resultColumns[11]);
                    cacheBean.setService_chat_id(NumberUtil.parseLong(resultColumns[12]));
                    cacheBean.setSystem_msg(resultColumns[13]);
                    cacheBean.setTo_obj_id(NumberUtil.parseInt(resultColumns[14]));
                    // The local id is parsed only when present, because Integer.parseInt throws
                    // NumberFormatException on a null or empty string.
                    if (!TextUtils.isEmpty(resultColumns[15])) {
                        cacheBean.setId(Integer.parseInt(resultColumns[15]));
                    }
                    cacheBean.setUuid_key(resultColumns[16]);
                    cacheBean.setUser_id(NumberUtil.parseInt(resultColumns[17]));
                    cacheBean.setUser_head(resultColumns[18]);
                    cacheBean.setUser_name(resultColumns[19]);
                    return cacheBean;
                }
            }, is_group_chat);
            Iterator<ChatMessageCacheBean> iterator = chatMessageCacheBeans.iterator();
            List<ChatMessageCacheBean> chatMessageCacheBeanList = new ArrayList<>();
            while (iterator.hasNext()) {
                chatMessageCacheBeanList.add(iterator.next());
            }
            // Returns an empty list when no row matches and null when the query throws, so callers
            // must handle both.
            return chatMessageCacheBeanList;
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 根据聊天id查询
     *
     * @param service_chat_id : chatid
     * @return 对象
     */
    public ChatMessageCacheBean getChatMssageObj(long service_chat_id) {
        try {
            // The server id is concatenated into the SQL, and only senders with private-chat user
            // rows are joined, so group messages whose sender has only a group user row are not
            // found.
            String sql = "select a.from_obj_id , a.from_time , a.from_user_id , a.is_at , a.is_from , a.is_group_chat " +
                    ", a.is_read ,a.is_send_success , a.media_read , a.msg_content ,a.msg_prod ,a.msg_type ,a" +
                    ".service_chat_id , a.system_msg , a.to_obj_id ,a.id ,a.uuid_key , a.user_id , b.user_head,b.user_name  from jb_message_cache a , jb_message_user_cache b  " +
                    "where a.service_chat_id =" + service_chat_id + " and a.from_user_id = b.user_id and b.is_group_chat='0'";
            // 这个长度不应该大于1
            GenericRawResults<ChatMessageCacheBean> chatMessageCacheBeans = chatMessageDao.queryRaw(sql, new RawRowMapper<ChatMessageCacheBean>() {
                @Override
                public ChatMessageCacheBean mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
                    ChatMessageCacheBean cacheBean = new ChatMessageCacheBean();
                    cacheBean.setFrom_obj_id(NumberUtil.parseInt(resultColumns[0]));
                    cacheBean.setFrom_time(NumberUtil.parseLong(resultColumns[1]));
                    cacheBean.setFrom_user_id(NumberUtil.parseInt(resultColumns[2]));
                    cacheBean.setIs_at(resultColumns[3]);
                    cacheBean.setIs_from(resultColumns[4]);
                    cacheBean.setIs_group_chat(resultColumns[5]);
                    cacheBean.setIs_read(resultColumns[6]);
                    cacheBean.setIs_send_success(resultColumns[7]);
                    cacheBean.setMedia_read(resultColumns[8]);
                    cacheBean.setMsg_content(resultColumns[9]);
                    cacheBean.setMsg_prod(resultColumns[10]);
                    cacheBean.setMsg_type(resultColumns[11]);
                    cacheBean.setService_chat_id(NumberUtil.parseLong(resultColumns[12]));
                    cacheBean.setSystem_msg(resultColumns[13]);
                    cacheBean.setTo_obj_id(NumberUtil.parseInt(resultColumns[14]));
                    if (!TextUtils.isEmpty(resultColumns[15])) {
                        cacheBean.setId(Integer.parseInt(resultColumns[15]));
                    }
                    cacheBean.setUuid_key(resultColumns[16]);
                    cacheBean.setUser_id(NumberUtil.parseInt(resultColumns[17]));
                    cacheBean.setUser_head(resultColumns[18]);
                    cacheBean.setUser_name(resultColumns[19]);
                    return cacheBean;
                }
            });
            Iterator<ChatMessageCacheBean> iterator = chatMessageCacheBeans.iterator();
            List<ChatMessageCacheBean> chatMessageCacheBeanList = new ArrayList<ChatMessageCacheBean>();
            while (iterator.hasNext()) {
                chatMessageCacheBeanList.add(iterator.next());
            }
            // Only the first matching row is returned; null means no match or an SQLException.
            if (!CollectionUtil.isEmpty(chatMessageCacheBeanList)) {
                return chatMessageCacheBeanList.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据uuid查询聊天信息
     *
     * @param uuid_key : 消息uuid
     * @return 对象
     */
    public ChatMessageCacheBean getChatMssageObjUuId(String uuid_key) {
        try {
            String sql = "select a.from_obj_id , a.from_time , a.from_user_id , a.is_at , a.is_from , a.is_group_chat " +
                    ", a.is_read ,a.is_send_success , a.media_read , a.msg_content ,a.msg_prod ,a.msg_type ,a" +
                    ".service_chat_id , a.system_msg , a.to_obj_id ,a.id ,a.uuid_key , a.user_id , b.user_head,b.user_name  from jb_message_cache a , jb_message_user_cache b  " +
                    "where a.uuid_key = ? and a.from_user_id = b.user_id and b.is_group_chat='0'";
            // 这个长度不应该大于1
            GenericRawResults<ChatMessageCacheBean> chatMessageCacheBeans = chatMessageDao.queryRaw(sql, new RawRowMapper<ChatMessageCacheBean>() {
                @Override
                public ChatMessageCacheBean mapRow(String[] columnNames, String[] resultColumns) throws SQLException {
                    ChatMessageCacheBean cacheBean = new ChatMessageCacheBean();
                    cacheBean.setFrom_obj_id(NumberUtil.parseInt(resultColumns[0]));
                    cacheBean.setFrom_time(NumberUtil.parseLong(resultColumns[1]));
                    cacheBean.setFrom_user_id(NumberUtil.parseInt(resultColumns[2]));
                    cacheBean.setIs_at(resultColumns[3]);
                    cacheBean.setIs_from(resultColumns[4]);
                    cacheBean.setIs_group_chat(resultColumns[5]);
                    cacheBean.setIs_read(resultColumns[6]);
                    cacheBean.setIs_send_success(resultColumns[7]);
                    cacheBean.setMedia_read(resultColumns[8]);
                    cacheBean.setMsg_content(resultColumns[9]);
                    cacheBean.setMsg_prod(resultColumns[10]);
                    cacheBean.setMsg_type(resultColumns[11]);
                    cacheBean.setService_chat_id(NumberUtil.parseLong(resultColumns[12]));
                    cacheBean.setSystem_msg(resultColumns[13]);
                    cacheBean.setTo_obj_id(NumberUtil.parseInt(resultColumns[14]));
                    if (!TextUtils.isEmpty(resultColumns[15])) {
                        cacheBean.setId(Integer.parseInt(resultColumns[15]));
                    }
                    cacheBean.setUuid_key(resultColumns[16]);
                    cacheBean.setUser_id(NumberUtil.parseInt(resultColumns[17]));
                    cacheBean.setUser_head(resultColumns[18]);
                    cacheBean.setUser_name(resultColumns[19]);
                    return cacheBean;
                }
            }, uuid_key);
            Iterator<ChatMessageCacheBean> iterator = chatMessageCacheBeans.iterator();
            List<ChatMessageCacheBean> chatMessageCacheBeanList = new ArrayList<ChatMessageCacheBean>();
            while (iterator.hasNext()) {
                chatMessageCacheBeanList.add(iterator.next());
            }
            if (!CollectionUtil.isEmpty(chatMessageCacheBeanList)) {
                return chatMessageCacheBeanList.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 标记发送失败,正在发送
     *
     * @param uuid_key        : 聊天id
     * @param is_send_success ：1发送失败 2正在发送
     */
    public int updateMsgSendState(String uuid_key, String is_send_success) {
        try {
            // Returns the number of rows changed, 0 when no row has this uuid or the update
            // throws.
            return chatMessageDao.executeRaw("update jb_message_cache set is_send_success = ? " +
                    "where uuid_key = ?", is_send_success, uuid_key);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 更新当前发送时间戳和消息id
     *
     * @param localId        : 本地id
     * @param message_send_time : 时间戳
     * @param service_chat_id   : 消息id
     */
    public int updateMsgSendTime(int localId, long message_send_time, long service_chat_id) {
        try {
            // Looks the row up by local id and overwrites both the timestamp and the server id in
            // one statement.
            return chatMessageDao.executeRaw("update jb_message_cache set from_time = " + message_send_time + " ," +
                    " service_chat_id = " + service_chat_id + "  where id = " + localId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 按uuid更新发送时间戳、消息id和发送状态
     *
     * @param uuid_key          : 消息uuid
     * @param message_send_time : 时间戳
     * @param service_chat_id   : 消息id
     * @param is_send_success   : 发送状态
     * @return 更新的行数
     */
    public int updateMsgSendTime(String uuid_key, long message_send_time, long service_chat_id, String
            is_send_success) {
        try {
            // Same update as the local-id version, but the row is found by uuid and the send state
            // is set in the same statement.
            return chatMessageDao.executeRaw("update jb_message_cache set from_time = " + message_send_time + " ," +
                    " service_chat_id = " + service_chat_id + " , is_send_success = ?" +
                    " where uuid_key = ?", is_send_success, uuid_key);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 重新发送成功 更新消息id和发送状态
     *
     * @param localId        : 本地id
     * @param service_chat_id   : 消息id
     * @param is_send_success ： 发送状态
     */
    public int reSendMessageSendSuccess(long localId, long service_chat_id, String is_send_success) {
        try {
            // Finds the row by local id, with the id concatenated, and binds only the send state.
            return chatMessageDao.executeRaw("update jb_message_cache set  service_chat_id = " + service_chat_id + " " +
                    ", is_send_success = ? where id = " + localId, is_send_success);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 标记发送失败,正在发送
     *
     * @param uuid_key        : 聊天id
     * @param is_send_success ：1发送失败 2正在发送
     */
    public int reSendMessageSendState(String uuid_key, String is_send_success) {
        try {
            // Runs the same statement as updateMsgSendState, returning the changed row count or 0.
            return chatMessageDao.executeRaw("update jb_message_cache set is_send_success = ? " +
                    "where uuid_key = ?", is_send_success, uuid_key);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 标记当前对话内容为已读
     *
     * @param obj_id : 聊天对象id
     */
    public int updateMsgRead(int obj_id, String is_group_chat, int user_id) {
        try {
            // Only rows still flagged '1' are touched, so the logged count is the number of
            // messages that were actually unread; this step matches from_obj_id only, not
            // to_obj_id.
            Log.e("IOP", "标记全部已读 " + chatMessageDao.executeRaw("update jb_message_cache set is_read = '0' " +
                    "where is_read = '1' and from_obj_id = " + obj_id + " and is_group_chat = ? and user_id = " + user_id, is_group_chat));
            // The returned value is the count from this second statement, which clears the unread
            // counter of the matching conversation in jb_message_list_cache.
            return chatMessageDao.executeRaw("update jb_message_list_cache set msg_new_count = '0' " +
                    "where obj_id = " + obj_id + " and is_group_chat = ? and user_id = " + user_id, is_group_chat);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 全部标记为已读
     *
     * @return : 更新的行数，出错时返回传入的 user_id
     */
    public int onDeleteMakeRead(int user_id) {
        try {
            // The parameter is reused to hold the row count, so user 7 with 3 unread rows returns
            // 3, but if the update throws the method returns 7.
            user_id = chatMessageDao.executeRaw("update jb_message_cache set is_read = '0' where is_read = '1' and " +
                    "user_id = " + user_id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return user_id;
    }

    /**
     * 全部标记为已读
     *
     * @return : 0 失败
     */
    public int onDeletObjMakeRead(int obj_id, String is_group_chat, int user_id) {
        int count = 0;
        try {
            // Does the same read marking as the first statement of updateMsgRead but leaves
            // msg_new_count in jb_message_list_cache unchanged.
            count = chatMessageDao.executeRaw("update jb_message_cache set is_read = '0' " +
                    "where is_read = '1' and from_obj_id = " + obj_id + " and is_group_chat = ? " +
                    "and user_id = " + user_id, is_group_chat);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        Log.e("IOP", "标记全部已读 " + count);
        return count;
    }

    /**
     * 语音以及图片详情已读
     *
     * @param localId : 本地id
     */
    public int updateMediaMsgRead(int localId) {
        try {
            // Changes only a row whose media flag is still '1', so it returns 0 when the media was
            // already read, the id is missing or the update fails.
            return chatMessageDao.executeRaw("update jb_message_cache set media_read = '0' where media_read = '1' " +
                    "and id = " + localId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 把正在发送(2)的消息全部标记为发送失败(1)
     */
    public int onAllChatMsgMarkSendStatusError(int usrId,
                                               int objId, String isGroupChat, int localUserId) {
        try {
            // usrId is matched against from_obj_id and objId against to_obj_id, so only messages
            // sent in that one direction for localUserId move from sending '2' to failed '1'.
            String sql = "update jb_message_cache set is_send_success = '1' " +
                    "where is_send_success = '2' and from_obj_id = " + usrId + " " +
                    "and is_group_chat = ? and to_obj_id = " + objId + " and user_id=" + localUserId;

            int result = chatMessageDao.executeRaw(sql, isGroupChat);
            Log.e("IOP", "全部发送中标记为   失败 : " + sql);
            return result;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 删除全部个人聊天信息
     */
    public int deleteAllObjMsg(int obj_id, int user_id, String is_group_chat) {
        try {
            // Removes messages in both directions for this conversation, limited to the local user
            // and the given chat type.
            String sql = "delete from jb_message_cache " +
                    " where (from_obj_id = " + obj_id + " or to_obj_id = " + obj_id + " ) and " +
                    "user_id= " + user_id + " and is_group_chat = ?";
            int number = chatMessageDao.executeRaw(sql, is_group_chat);
            Log.e("IOP", "--清空个人聊天--row " + number + "  -- " + sql);
            // VACUUM rebuilds the database file to release the space of the deleted rows; if it
            // throws, the delete has already run but the method returns 0.
            chatMessageDao.executeRaw("VACUUM ");
            return number;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 清空该用户的聊天记录，包含群聊
     */
    public int deteleAll(int user_id) {
        try {
            // If this delete throws, VACUUM is skipped and the method returns 0.
            chatMessageDao.executeRaw("DELETE from jb_message_cache where user_id=" + user_id);

            // The value returned is what executeRaw reports for VACUUM, not the number of deleted
            // rows.
            return chatMessageDao.executeRaw("VACUUM ");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 删除单条聊天记录
     *
     * @param id : 本地id
     */
    public int deleteObjMsg(int id) {
        try {
            return chatMessageDao.executeRaw("delete from jb_message_cache  where id = " + id);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public long getUnreadCount(int uid) {
        try {
            QueryBuilder<ChatMessageCacheBean, Integer> qb = chatMessageDao.queryBuilder();
            // Counts unread messages of both private and group chats for this user; a failure also
            // returns 0, so it cannot be told apart from no unread messages.
            qb.where().eq("is_read", "1").and().eq("user_id", uid);
            return qb.countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }
}
