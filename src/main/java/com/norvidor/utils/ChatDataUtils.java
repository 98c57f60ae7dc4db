/*
 * Converts chat messages received from the server into ChatMessageCacheBean rows stored through
 * ChatUtils, and builds local product and system message beans. addUnreadMessage handles an
 * offline batch: it stores sender profiles, stores each message meant for the current user, then
 * advances the stored max message id and records a message-list entry. addChatMessage does the
 * same for one pushed MqttBean message and reports the outcome through its return value. Both read
 * the current user id through UserUtils, which drives the addressing filter, the user_id field and
 * the max-id bookkeeping. setProdData and addSystemData only build beans and leave storing to the
 * caller.
 */
package com.norvidor.utils;

import android.content.Context;
import android.text.TextUtils;

import com.norvidor.bean.chat.ChatMessageCacheBean;
import com.norvidor.bean.chat.ChatMessageCacheContentBean;
import com.norvidor.bean.chat.ChatMessageCacheContentProdbean;
import com.norvidor.bean.chat.ChatMessageUnreadBean;
import com.norvidor.bean.chat.ChatMessageUserBean;
import com.norvidor.bean.chat.MessageBean;
import com.norvidor.bean.chat.MsgBean;
import com.norvidor.bean.chat.UserInfoBean;
import com.norvidor.bean.mqtt.MqttBean;
import com.norvidor.db.bean.UserBean;
import com.norvidor.db.dao.ChatUtils;

import java.util.List;
import java.util.UUID;

public class ChatDataUtils {

    /**
     * Stores an offline batch. One user bean is created and reused: each pass overwrites its head,
     * id and name and passes it to addNewChatMessageUser, with is_group_chat always "0".
     */
    public static void addUnreadMessage(Context context, ChatMessageUnreadBean msgUnread) {
        ChatUtils database = new ChatUtils(context);
        List<UserInfoBean> user_info=msgUnread.getUser_info();
        List<MsgBean> msg=msgUnread.getMsg();
        if (!CollectionUtil.isEmpty(user_info)){
            ChatMessageUserBean newMessageUser = new ChatMessageUserBean();
            for(int i=0;i<user_info.size();i++){
                newMessageUser.setIs_group_chat("0");
                newMessageUser.setUser_head(user_info.get(i).getUser_thumb());
                newMessageUser.setUser_id(NumberUtil.parseInt(user_info.get(i).getUser_id()));
                newMessageUser.setUser_name(user_info.get(i).getNickname());
                if (null !=database){
                    database.addNewChatMessageUser(newMessageUser);
                }
            }
        }
        if (!CollectionUtil.isEmpty(msg)){
            String selfUserId = UserUtils.getUserId(context);
            // A fresh bean is created for each message, so no field set for an earlier message,
            // such as the uuid key, content, product or system text, carries over.
            ChatMessageCacheBean newMsg;
            ChatMessageCacheContentBean memo = null;
            ChatMessageCacheContentProdbean msg_prod = null;
            for (int i = 0; i < msg.size(); i++) {
                MsgBean msgBean = msg.get(i);
                newMsg = new ChatMessageCacheBean();
                // A private message (is_group_msg "0") addressed to an id other than the current
                // user's is skipped; when either id is empty the check is bypassed and the message
                // is kept.
                if(msgBean.getIs_group_msg().equals("0")&& !TextUtil.isEmpty(msgBean.getTo_obj_id())&& !TextUtil.isEmpty(selfUserId)){
                    if(!msgBean.getTo_obj_id().equals(selfUserId)) {
                        continue;
                    }
                }
                newMsg.setFrom_obj_id(NumberUtil.parseInt(msgBean.getFrom_obj_id()));
                // create_time holds seconds, so appending three zeros to the string gives
                // milliseconds, e.g. "1234" becomes 1234000.
                newMsg.setFrom_time(NumberUtil.parseLong(msgBean.getCreate_time() + "000"));
                newMsg.setFrom_user_id(NumberUtil.parseInt(msgBean.getFrom_user_id()));
                if(!TextUtils.isEmpty(selfUserId)){
                        Log.e("LY_II", "--拉离线 -- sp id : " + selfUserId + "  to_id " + msgBean.getTo_obj_id());
                        newMsg.setUser_id(NumberUtil.parseInt(selfUserId));
                }
                newMsg.setIs_at("0");
                String is_from = "1";
                // A message whose sender id equals the current user id is marked as sent by self
                // (is_from "0") and gets a 32-character hex key, a random UUID with its dashes
                // removed; all others are marked "1". The > 0 test keeps a zero or negative sender
                // id from matching.
                if (!TextUtils.isEmpty(selfUserId) && newMsg.getFrom_user_id() > 0 && selfUserId.equals("" + newMsg.getFrom_user_id())) {
                    is_from = "0";
                    newMsg.setUuid_key(UUID.randomUUID().toString().replaceAll("-",""));
                }
                newMsg.setIs_from(is_from);
                newMsg.setIs_group_chat(msgBean.getIs_group_msg());
                newMsg.setIs_read("1");
                newMsg.setIs_send_success("0");
                newMsg.setMedia_read("1");
                // Type "0" wraps the text in a content bean stored as JSON; type "1" adds no
                // content; type "4" needs a product with both id and name, or the whole message is
                // dropped; type "9" stores the memo text as system text. Any other type only gets
                // msg_type below.
                if(msgBean.getMemo_type().equals("0")){
                     memo = new ChatMessageCacheContentBean(msgBean.getMemo().getMemo(),"","");
                    newMsg.setMsg_content(ParseUtil.toJSONString(memo));
                }
                else if(msgBean.getMemo_type().equals("1")){
                }
                else if (msgBean.getMemo_type().equals("4")){
                    if(msgBean.getProd_info()!=null && !TextUtil.isEmpty(msgBean.getProd_info().getProd_id()) && !TextUtil.isEmpty(msgBean.getProd_info().getProd_name())) {
                        msg_prod = new ChatMessageCacheContentProdbean(msgBean.getProd_info().getProd_id(), msgBean.getProd_info().getProd_thumb(), msgBean.getProd_info().getProd_name());
                        newMsg.setMsg_prod(ParseUtil.toJSONString(msg_prod));
                    }else{
                        continue;
                    }
                }
                else if(msgBean.getMemo_type().equals("9")){
                    newMsg.setSystem_msg(msgBean.getMemo().getMemo());
                }
                newMsg.setMsg_type(msgBean.getMemo_type());
                newMsg.setService_chat_id(NumberUtil.parseLong(msgBean.getMsg_id()));
                newMsg.setTo_obj_id(NumberUtil.parseInt(msgBean.getTo_obj_id()));
                if (null != database) {
                    database.addNewChatMessageCacheBean(newMsg);
                }
            }
            // The first and last ids come from the input list as received, so skipped messages
            // still count here; the list is non-empty because of the check above.
            String new_last_msgid=msg.get(msg.size()-1).getMsg_id();
            String new_first_msgid=msg.get(0).getMsg_id();
            if(null!=database&&!TextUtil.isEmpty(selfUserId)){
                long maxId = database.getMaxId(NumberUtil.parseInt(selfUserId));
                // The stored max id only moves forward: a batch ending at id 50 while 80 is stored
                // leaves 80 in place.
                if(NumberUtil.parseLong(new_last_msgid)>maxId) {
                    database.saveMaxId(NumberUtil.parseInt(selfUserId), NumberUtil.parseLong(new_last_msgid));
                }
                // Records a message-list entry keyed by the batch's first message id for the
                // current user.
                database.addNewChatMessageList("1","",NumberUtil.parseLong(new_first_msgid),NumberUtil.parseInt(selfUserId));
            }
        }
    }

    /**
     * Stores one pushed message. Returns "" when payload parts or the logged-in user are missing
     * or the message is addressed to someone else, null when a product message lacks id or name,
     * the message id when the insert reports a positive count, and "-1_ly" otherwise, so callers
     * must tell these apart.
     */
    public static String addChatMessage(Context context, MqttBean appMsg) {
        MessageBean appMessage = appMsg.getMsg();
        ChatUtils database = new ChatUtils(context);
        if (appMessage == null || appMessage.getMsg() == null || appMessage.getUser_info() == null||null ==database) {
            Log.e("为空了啊");
            return "";
        }
        MsgBean chatMessage = appMessage.getMsg();
        UserInfoBean user_info=appMessage.getUser_info();
        ChatMessageCacheBean newRemoteMessage = new ChatMessageCacheBean();

        UserBean self = UserUtils.getUser(context);
        if(self==null){
            return"";
        }
        if(chatMessage.getIs_group_msg().equals("0")&& !TextUtil.isEmpty(chatMessage.getTo_obj_id())&& !TextUtil.isEmpty(self.getUserid())){
            if(!chatMessage.getTo_obj_id().equals(self.getUserid())) {
                return "";
            }
        }
        newRemoteMessage.setFrom_obj_id(NumberUtil.parseInt(chatMessage.getFrom_obj_id()));
        newRemoteMessage.setFrom_time(NumberUtil.parseLong(chatMessage.getCreate_time() + "000"));
        newRemoteMessage.setFrom_user_id(NumberUtil.parseInt(chatMessage.getFrom_user_id()));
        newRemoteMessage.setIs_at("0");
        // Unlike addUnreadMessage, is_from is always "1" here and no uuid key is set, even when
        // the sender is the current user.
        newRemoteMessage.setIs_from("1");
        newRemoteMessage.setIs_group_chat(chatMessage.getIs_group_msg());
        newRemoteMessage.setIs_read("1");
        newRemoteMessage.setIs_send_success("0");
        newRemoteMessage.setMedia_read("1");
        ChatMessageCacheContentBean memo = null;
        ChatMessageCacheContentProdbean msg_prod = null;
        if(chatMessage.getMemo_type().equals("0")){
            memo = new ChatMessageCacheContentBean(chatMessage.getMemo().getMemo(),"","");
            newRemoteMessage.setMsg_content(ParseUtil.toJSONString(memo));
        }
        else if(chatMessage.getMemo_type().equals("1")){
        }
        else if (chatMessage.getMemo_type().equals("4")){

            if(chatMessage.getProd_info()!=null && !TextUtil.isEmpty(chatMessage.getProd_info().getProd_id()) && !TextUtil.isEmpty(chatMessage.getProd_info().getProd_name())) {

                msg_prod = new ChatMessageCacheContentProdbean(chatMessage.getProd_info().getProd_id(), chatMessage.getProd_info().getProd_thumb(), chatMessage.getProd_info().getProd_name());
                newRemoteMessage.setMsg_prod(ParseUtil.toJSONString(msg_prod));
            }else{
                return null;
            }
        }
        else if(chatMessage.getMemo_type().equals("9")){
            newRemoteMessage.setSystem_msg(chatMessage.getMemo().getMemo());
        }
        long service_chat_id=0;
        service_chat_id=NumberUtil.parseLong(chatMessage.getMsg_id());
        newRemoteMessage.setMsg_type(chatMessage.getMemo_type());
        newRemoteMessage.setService_chat_id(service_chat_id);
        newRemoteMessage.setTo_obj_id(NumberUtil.parseInt(chatMessage.getTo_obj_id()));

        // The to_ fields describe the current user and are left unset when empty, while user_head
        // and user_name below describe the sender from user_info.
        String self_id = "";
        if (null != self) {
            if (!TextUtils.isEmpty(self.getThumb_s())) {
                newRemoteMessage.setTo_user_head(self.getThumb_s());
            }
            if (!TextUtils.isEmpty(self.getNickName())) {
                newRemoteMessage.setTo_user_name(self.getNickName());
            }
            if (!TextUtils.isEmpty(self.getUserid())) {
                self_id = self.getUserid();
                Log.e("LY_II", "--推送-- sp id : " + self_id + "  to_id " + chatMessage.getTo_obj_id());
                newRemoteMessage.setUser_id(NumberUtil.parseInt(self_id));
            }
        }

        newRemoteMessage.setUser_head(user_info.getUser_thumb());
        newRemoteMessage.setUser_name(user_info.getNickname());
        // The max id is saved before the insert, so it advances even when addNewChatMessage
        // returns 0.
        if (!TextUtil.isEmpty(self_id)) {
            long maxId = database.getMaxId(NumberUtil.parseInt(self_id));
            if(service_chat_id>maxId)
            database.saveMaxId(NumberUtil.parseInt(self_id), service_chat_id);
        }
        int count = database.addNewChatMessage(newRemoteMessage);
        if (count > 0) {
            return chatMessage.getMsg_id();
        } else {
            return "-1_ly";
        }
    }

    /**
     * Builds, without storing, an outgoing product message from user to target stamped with the
     * current time in milliseconds. The from, sender and owner ids are all the user's id, the
     * product id goes into pid and the whole product as JSON into msg_prod; no service chat id is
     * set.
     */
    public static ChatMessageCacheBean setProdData(ChatMessageCacheContentProdbean prod, UserBean user, UserBean target, Context context) {
        ChatMessageCacheBean newRemoteMessage = new ChatMessageCacheBean();
        newRemoteMessage.setFrom_obj_id(NumberUtil.parseInt(user.getUserid()));
        newRemoteMessage.setFrom_time(System.currentTimeMillis());
        newRemoteMessage.setFrom_user_id(NumberUtil.parseInt(user.getUserid()));
        newRemoteMessage.setIs_at("0");
        newRemoteMessage.setIs_from("1");
        newRemoteMessage.setIs_group_chat("0");
        newRemoteMessage.setIs_read("0");
        newRemoteMessage.setIs_send_success("0");
        newRemoteMessage.setMedia_read("0");
        newRemoteMessage.setPid(prod.getProd_id());
        newRemoteMessage.setUser_id(NumberUtil.parseInt(user.getUserid()));
        newRemoteMessage.setMsg_prod(ParseUtil.toJSONString(prod));
        newRemoteMessage.setMsg_type("4");
        newRemoteMessage.setTo_obj_id(NumberUtil.parseInt(target.getUserid()));

        // As in addChatMessage, the to_ fields hold the current user's picture and name, while
        // user_head and user_name hold the target's.
        if (!TextUtils.isEmpty(user.getThumb_s())) {
            newRemoteMessage.setTo_user_head(user.getThumb_s());
        }
        if (!TextUtils.isEmpty(user.getNickName())) {
            newRemoteMessage.setTo_user_name(user.getNickName());
        }
        newRemoteMessage.setUser_head(target.getThumb_s());
        newRemoteMessage.setUser_name(target.getNickName());
        return newRemoteMessage;
    }

    /**
     * Builds, without storing, a type "9" system message between user and target that carries a
     * fixed warning text. Unlike setProdData it uses is_from "0" and sets no pid or product data.
     */
    public static ChatMessageCacheBean addSystemData(UserBean user,UserBean target,Context context){
        ChatMessageCacheBean newRemoteMessage = new ChatMessageCacheBean();
        newRemoteMessage.setFrom_obj_id(NumberUtil.parseInt(user.getUserid()));
        newRemoteMessage.setFrom_time(System.currentTimeMillis());
        newRemoteMessage.setFrom_user_id(NumberUtil.parseInt(user.getUserid()));
        newRemoteMessage.setIs_at("0");
        newRemoteMessage.setIs_from("0");
        newRemoteMessage.setIs_group_chat("0");
        newRemoteMessage.setIs_read("0");
        newRemoteMessage.setIs_send_success("0");
        newRemoteMessage.setMedia_read("0");
        newRemoteMessage.setMsg_type("9");
        newRemoteMessage.setUser_id(NumberUtil.parseInt(user.getUserid()));
        newRemoteMessage.setTo_obj_id(NumberUtil.parseInt(target.getUserid()));
        if (!TextUtils.isEmpty(user.getThumb_s())) {
            newRemoteMessage.setTo_user_head(user.getThumb_s());
        }
        if (!TextUtils.isEmpty(user.getNickName())) {
            newRemoteMessage.setTo_user_name(user.getNickName());
        }
        newRemoteMessage.setUser_head(target.getThumb_s());
        newRemoteMessage.setUser_name(target.getNickName());
        newRemoteMessage.setSystem_msg("请勿轻信捡漏、贱卖等说辞,请谨慎对待陌生人交易!");
        return newRemoteMessage;
    }
}
