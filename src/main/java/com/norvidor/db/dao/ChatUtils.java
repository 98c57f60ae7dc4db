/*
 * Builds one instance of each chat DAO from the same Context and combines their calls into
 * message-level operations. After a change to a message, saveChatList is called with that
 * message's uuid_key or service_chat_id so the conversation list is rebuilt from that point on.
 * Clears and deletes act on ChatDao first and then on the list table. Empty-argument checks return
 * 0 or null before any database call; otherwise the result of the last DAO call is passed back.
 */
package com.norvidor.db.dao;

import android.content.Context;
import android.text.TextUtils;

import com.norvidor.bean.chat.ChatMessageCacheBean;
import com.norvidor.bean.chat.ChatMessageListBean;
import com.norvidor.bean.chat.ChatMessageMaxIdBean;
import com.norvidor.bean.chat.ChatMessageUserBean;
import com.norvidor.utils.Log;

import java.util.List;
import java.util.UUID;

public class ChatUtils {
	private ChatDao chatDao = null;
	private ChatListDao chatListDao = null;
	private ChatUserDao chatUserDao = null;
	private ChatMaxIdDao maxDao = null;
	
	public ChatUtils(Context context) {
		chatDao = new ChatDao(context);
		chatListDao = new ChatListDao(context);
		chatUserDao = new ChatUserDao(context);
		maxDao = new ChatMaxIdDao(context);
		
	}
	/**
	 * 查询消息列表
	 * @param userId
	 */
	public List<ChatMessageListBean> getChatList(int userId) {
		return chatListDao.queryAllMessageList(userId);
	}
	
	/**
	 * 保存新增 用户
	 * @param bean
	 */
	public int addNewChatMessageUser(ChatMessageUserBean bean) {
		return chatUserDao.saveChatUser(bean);
		
	}
	
	/**
	 * 保存新增聊天
	 * @param bean
	 */
	public int addNewChatMessageCacheBean(ChatMessageCacheBean bean) {
		return chatDao.saveChat(bean);
	}
	
	/**
	 * 保存到聊天列表
	 */
	public int addNewChatMessageList(String isFrom, String uuidKey,long serviceChatId, int userId) {
		return chatListDao.saveChatList(isFrom, uuidKey ,serviceChatId, userId);
		
	}
	
	/**
	 * The list rebuild runs last because saveChatList inner-joins the message with both
	 * participants in jb_message_user_cache; a conversation whose users are missing produces no
	 * list row. A null model returns 0 with no writes. Otherwise the result of ChatDao.saveChat is
	 * returned.
	 */
	public int addNewChatMessage(ChatMessageCacheBean model) {

		if (model == null) {
			return 0;
		}
		ChatMessageUserBean userBean = new ChatMessageUserBean();

		userBean.setUser_id(model.getFrom_user_id());
		userBean.setUser_head(model.getUser_head());
		userBean.setUser_name(model.getUser_name());
		userBean.setIs_group_chat(model.getIs_group_chat());

		int i = addNewChatMessageCacheBean(model);
		Log.e("iii"+i);
		
		addNewChatMessageUser(userBean);
		// For is_group_chat "0" the receiver is stored as well, reusing the same bean with
		// to_obj_id and its head and name. For any other value only the sender is stored.
		if(model.getIs_group_chat().equals("0")) {
			userBean.setUser_id(model.getTo_obj_id());
			userBean.setUser_head(model.getTo_user_head());
			userBean.setUser_name(model.getTo_user_name());
			userBean.setIs_group_chat(model.getIs_group_chat());
			addNewChatMessageUser(userBean);
		}
		// The message's is_from chooses the anchor: "0" finds the start message by uuid_key, and
		// any other value uses service_chat_id.
		addNewChatMessageList(model.getIs_from(), model.getUuid_key(),model.getService_chat_id(), model.getUser_id());
		return i;
	}
	
	/**
	 * 直接保存商品消息
	 */
	public ChatMessageCacheBean addNewProdChatMessage(ChatMessageCacheBean  msgModel){
		// Copies the routing fields from msgModel, sets is_at, is_from, media_read and
		// is_send_success to "0" and msg_type to "4", clears msg_content, and assigns a fresh
		// uuid_key of 32 hex characters (a random UUID without dashes). The list is not rebuilt
		// here. Null input returns null.
		ChatMessageCacheBean model = null;
		if(msgModel != null) {
			model = new ChatMessageCacheBean();
			model.setFrom_obj_id(msgModel.getFrom_obj_id());
			model.setFrom_time(msgModel.getFrom_time());
			model.setFrom_user_id(msgModel.getFrom_user_id());
			model.setIs_at("0");
			model.setIs_from("0");
			model.setIs_group_chat(msgModel.getIs_group_chat());
			model.setTo_obj_id(msgModel.getTo_obj_id());
			model.setMedia_read("0");
			model.setMsg_type("4");
			model.setIs_send_success("0");
			model.setMsg_prod(msgModel.getMsg_prod());
			model.setUser_id(msgModel.getUser_id());
			model.setMsg_content(null);
			model.setUuid_key(UUID.randomUUID().toString().replaceAll("-", ""));
			chatDao.saveChat(model);
		}
		return model;

	}
	

	
	/**
	 * 查询聊天
	 * 
	 * @param userId
	 * @param objId
	 * @param serviceChatId
	 * @param firstPage
	 *            是否是第一页
	 */
	public List<ChatMessageCacheBean> getChatMessage(int userId, String objId,long serviceChatId,
			int firstPage) {
		// With an empty objId the method returns null without touching the database.
		if (TextUtils.isEmpty(objId)) {
			return null;
		}
		return chatDao.getChatMessageList(userId, objId, serviceChatId, firstPage);

	}
	
	/**
	 * 更新发送状态
	 * @param uuidKey 保存的key
	 * @param sendState 发送结果
	 * @param sendTime 发送时间
	 * @param checkKey 当前标示
	 * @param userId 用户Id
	 */
	public int updateSendChatMessageState(String uuidKey, String sendState,int sendTime,String checkKey,int userId) {
		if (TextUtils.isEmpty(checkKey)) {
			return 0;
		}
		chatDao.updateMsgSendState(uuidKey, sendState);
	    // Passing "0" makes saveChatList anchor on uuidKey, so the serviceChatId of 0 is never
	    // read. The result is therefore always 0.
	    return 	chatListDao.saveChatList("0", uuidKey,0, userId);
	}
	
	
	
	/**
	 * 更新发送信息
	 * @param uuidKey 保存的key
	 * @param msgId 消息ID
	 * @param sendTime 发送时间
	 * @param serviceChatId 服务端消息ID
	 * @param type 区分发送消息类型
	 * @param checkKey 当前标示
	 * @param userId 用户Id
	 */
	public int updateSendChatMessageInfo(String uuidKey,String msgId, long sendTime,long serviceChatId, int type, String checkKey,int userId) {
		if (TextUtils.isEmpty(checkKey)) {
			return 0;
		}
		chatDao.updateMsgSendTime(uuidKey, sendTime, serviceChatId, msgId);
		return 	chatListDao.saveChatList("0", uuidKey,0, userId);
	}
	
	
	/**
	 * Both checkKey and title must be non-empty. The list is not rebuilt, and 1 is returned
	 * regardless of what ChatDao did.
	 */
	public int reSendMessageSendSuccess(long id,String uuidKey,long chatServiceId,String checkKey,String title) {
		if (TextUtils.isEmpty(checkKey)||TextUtils.isEmpty(title)) {
			return 0;
		}
		chatDao.reSendMessageSendSuccess(id,chatServiceId,uuidKey);
		return 1;
	}
	
	
	public ChatMessageCacheBean getChatMessageObj(long id) {
		return chatDao.getChatMssageObj(id);
	}
	
	public ChatMessageCacheBean getChatMessageObjUuid(String id) {
		return chatDao.getChatMssageObjUuId(id);
	}
	
	public int onClearAll(int userId) {
		chatDao.deteleAll(userId);
	   // Returns deleteAllList's result, which is the VACUUM result, not a count of deleted rows.
	   return	chatListDao.deleteAllList(userId);
	}
	
	public int onClearList(int userId) {
		chatDao.onDeleteMakeRead(userId);
	    return	chatListDao.deleteAllList(userId);
	    
	}
	/**
	 * 删除列表项
	 * @param objId
	 * @param isGroup
	 * @param userId
	 * @param listId
	 */
	public int onDeleteChatListItem(int objId,String isGroup,int userId,int listId) {
		// objId and isGroup go to ChatDao, while the list entry is removed by its own row id,
		// listId.
		chatDao.onDeletObjMakeRead(objId, isGroup, userId);
		return	chatListDao.deleteObj(listId);
	}
	
	public int onAllMarkReadStatus(int userId,String objTag,int mesId) {
		if (TextUtils.isEmpty(objTag)) {
			return 0;
		}
		
		return	chatDao.updateMsgRead(userId, objTag, mesId);
	}
	
	public int onAllChatMessageSendStatusMarkError(int userId,int tag,String beanId,int date) {
		
		// With an empty beanId nothing is changed. The method returns 0 in every case.
		if(!TextUtils.isEmpty(beanId)) {
			chatDao.onAllChatMsgMarkSendStatusError(userId, tag, beanId, date);
		}
		
		return 0;
	}
	
	public int reSendMessageSendState(String checkObjId, String tag, int userId){
		chatDao.reSendMessageSendState(tag, checkObjId);
		// tag serves as the uuid key, both for the resend update and as the list rebuild's anchor.
		return	chatListDao.saveChatList("0", tag,0, userId);
		
	}
	
	public long  getUnreadCount(int userId) {
		return chatDao.getUnreadCount(userId);
	}
	
	/**
	 * 拉取数据查询最大的MaxID
	 * @param userId 用户Id
	 */
	public long getMaxId(int userId) {
		return maxDao.getMaxId(userId);
	}
	
	public int saveMaxId(int userId,long maxId) {
		ChatMessageMaxIdBean maxBean = new ChatMessageMaxIdBean();
		maxBean.setUser_id(userId);
		maxBean.setMax_id(maxId);
		return maxDao.saveMaxId(maxBean);
	}
	
	/**
	 * 清空Obj ID 信息
	 * @param userId 用戶ID
	 * @param objId	對象ID
	 * @param isGroupChat 是否是群
	 */
	public int onClearObjMsg(int userId,int objId,String isGroupChat) {
		chatDao.deleteAllObjMsg(userId, objId, isGroupChat);
		return chatListDao.onClearChatMsg(userId, objId, isGroupChat);
		
	}
}
