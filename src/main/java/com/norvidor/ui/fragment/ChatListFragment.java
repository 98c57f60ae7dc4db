/*
 * Shows the signed-in user's conversation list, built from the local chat database, and keeps it
 * current after new messages, deletions and returns from a chat screen. Loading is lazy: getData
 * fills the list only after the view exists and the fragment is visible, and reData allows it to
 * load again. Unread messages are fetched from the server with the highest stored message id. The
 * callback hands them to messageHandler, which stores them, updates the home unread count and
 * rebuilds the list through setData. A long press deletes one conversation, and the action pop-up
 * clears either the list or all data; each of these updates the home unread count.
 */
package com.norvidor.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.norvidor.R;
import com.norvidor.adapter.ChatListAdapter;
import com.norvidor.base.BaseFragment;
import com.norvidor.bean.chat.ChatMessageCacheContentBean;
import com.norvidor.bean.chat.ChatMessageListBean;
import com.norvidor.bean.chat.ChatMessageUnreadBean;
import com.norvidor.db.bean.UserBean;
import com.norvidor.db.dao.ChatUtils;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.model.ChatModel;
import com.norvidor.ui.activity.ChatActivity;
import com.norvidor.ui.activity.HomeActivity;
import com.norvidor.ui.activity.SearchUserActivity;
import com.norvidor.utils.ChatDataUtils;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.Log;
import com.norvidor.utils.NumberUtil;
import com.norvidor.utils.ParseUtil;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.UserUtils;
import com.norvidor.widget.dialog.ChatListDeleteItemDialog;
import com.norvidor.widget.pop.ChatListActionPopWindow;

import java.util.ArrayList;
import java.util.List;

public class ChatListFragment extends BaseFragment {
    /**
     * Several methods recreate this helper when it is null, so they still work if called before
     * initView.
     */
    private ChatUtils chatUtisl = null;
    private String tag = "ChatListFragment";
    private List<ChatMessageListBean> data = null;
    private ListView listview;
    private ChatListAdapter adapter;
    private View view = null;
    private LinearLayout search_layout = null;
    private ChatListDeleteItemDialog deleteDialog = null;
    /**
     * True once the current visible cycle has loaded data; reData clears it so the next getData
     * loads again.
     */
    private boolean isData;
    /**
     * Set as soon as onCreateView runs, so getData never touches views before they exist.
     */
    private boolean isPrepared;
    private FrameLayout chatAction = null;
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        isPrepared = true;
        // The view is kept across calls and built only once; it is detached from any previous
        // parent because re-adding an attached child throws.
        if (view == null) {
            view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_chat_list, null);
            initView();
            initData2();
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }
    
    @Override
    public void reData() {
        super.reData();
        isData = false;
    }
    
    @Override
    public void getData() {
        super.getData();
        // Loads only when the view exists, the base class reports the fragment visible, and this
        // cycle has not loaded yet, so repeated visibility callbacks do not fetch again.
        if (isPrepared && userVisible && !isData) {
            setData();
            getChatUnreadMessageList();
            isData = true;
        }
    }
    
    /**
     * Created without a looper argument, so it runs on the thread that constructed the fragment.
     * The network callback posts here so the unread data is stored and the list is rebuilt on that
     * thread.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // A Message created with new has what 0, and that is what the unread callback
                // sends.
                case 0: {
                    ChatMessageUnreadBean messageUnreadBean = (ChatMessageUnreadBean) msg.obj;
                    if (messageUnreadBean != null) {
                        ChatDataUtils.addUnreadMessage(getActivity(), messageUnreadBean);
                        // The cast requires the host activity to be HomeActivity.
                        HomeActivity homeActivity = (HomeActivity) getActivity();
                        if (homeActivity != null) {
                            homeActivity.setChatNewCount();
                        }
                        // adapter is null only before initView, when there is no list to rebuild.
                        if (adapter != null) {
                            setData();
                        }
                    }
                }
                break;
                
                default:
                    break;
            }
        }
    };
    
    private void getChatUnreadMessageList() {
        if (chatUtisl == null) {
            chatUtisl = new ChatUtils(getActivity());
        }
        String userId = UserUtils.getUserId(getActivity());
        // The highest stored message id for this user is sent to the server as a string; it stays
        // 0 when no user id is stored.
        long maxId = 0;
        if (!TextUtil.isEmpty(userId)) {
            maxId = chatUtisl.getMaxId(NumberUtil.parseInt(userId));
        }
        ChatModel.getChatUnreadMessage(getActivity(), maxId + "", this.tag, new AllCallBackListener<ChatMessageUnreadBean>() {
            @Override
            public void error(String msg) {
                super.error(msg);
            }
            
            @Override
            public void callback(ChatMessageUnreadBean messageUnreadListBean) {
                super.callback(messageUnreadListBean);
                // The result is posted rather than handled here, so messageHandler does the
                // storage and UI work.
                Message msg = new Message();
                msg.obj = messageUnreadListBean;
                if (messageHandler != null) {
                    messageHandler.sendMessage(msg);
                }
            }
        });
    }
    
    @Override
    protected void initView() {
        chatUtisl = new ChatUtils(getActivity());
        listview = (ListView) view.findViewById(R.id.listview_main);
        data = new ArrayList<>();
        adapter = new ChatListAdapter(getActivity());
        chatAction = (FrameLayout) findView(view, R.id.fragment_chat_list_right_layout);
        search_layout = (LinearLayout) findView(view, R.id.fragment_list_search_layout);
    }
    
    @Override
    protected void initData2() {
        chatAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChatListAction(chatAction);
            }
        });
        listview.setEmptyView(view.findViewById(R.id.chat_list_empty));
        listview.setAdapter(adapter);
        adapter.setData(data);
        this.listview.setOnItemLongClickListener(itemLongClickListener);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the chat with the row's counterpart by copying obj_id, title name and
                // thumbnail into a UserBean. Request code 2001 lets onActivityResult rebuild the
                // list when the chat returns RESULT_OK.
                ChatMessageListBean itemAtPosition = (ChatMessageListBean) parent.getItemAtPosition(position);
                if (itemAtPosition != null) {
                    UserBean userBean = new UserBean();
                    userBean.setUserid("" + itemAtPosition.getObj_id());
                    userBean.setNickName(itemAtPosition.getTitle_name());
                    userBean.setThumb_s(itemAtPosition.getThumb());
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    intent.putExtra("userBean", userBean);
                    intent.putExtra("entrance", 0);
                    startActivityForResult(intent, 2001);
                }
            }
        });
        this.search_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchUserActivity.class);
                startActivity(intent);
            }
        });
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2001 && resultCode == Activity.RESULT_OK) {
            setData();
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    @Override
    public void onPause() {
        super.onPause();
    }
    
    /**
     * Rebuilds the whole list from the database; messageId is only logged.
     */
    public void goNewChatMessage(String messageId) {
        Log.e("IOP", "会话列表收到新的消息  " + messageId);
        setData();
    }
    
    
    /**
     * Rebuilds data in place so the adapter keeps the same list reference. With no signed-in user
     * the list is left empty, and the adapter is still notified so old rows disappear.
     */
    public void setData() {
        if (data == null) {
            data = new ArrayList<>();
        }
        if (chatUtisl == null) {
            chatUtisl = new ChatUtils(getActivity());
        }
        data.clear();
        String userId = UserUtils.getUserId(getActivity());
        if (TextUtil.isEmpty(userId)) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            return;
        }
        int currentUserId = NumberUtil.parseInt(userId);
        List<ChatMessageListBean> cacheData = chatUtisl.getChatList(currentUserId);
        if (!CollectionUtil.isEmpty(cacheData)) {
            for (int i = 0; i < cacheData.size(); i++) {
                ChatMessageListBean chatMessageListBean = cacheData.get(i);
                // skip the conversation with the current user themself
                if (chatMessageListBean.getObj_id() != currentUserId) {
                    // The stored content is parsed into ChatMessageCacheContentBean and replaced
                    // by its inner msg_content. If parsing returns null the raw text stays, and
                    // empty content becomes null.
                    if (!TextUtil.isEmpty(chatMessageListBean.getMsg_content())) {
                        ChatMessageCacheContentBean object = ParseUtil.parseObject(chatMessageListBean.getMsg_content(), ChatMessageCacheContentBean.class);
                        if (object != null) {
                            chatMessageListBean.setMsg_content(object.getMsg_content());
                        }
                    } else {
                        chatMessageListBean.setMsg_content(null);
                    }
                    data.add(chatMessageListBean);
                }
            }
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * Only rows with a non-empty group-chat value and positive row, user and object ids can be
     * deleted. Returning true consumes every long press, so the click listener does not also fire.
     */
    AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            ChatMessageListBean chatMessageListBean = (ChatMessageListBean) parent.getItemAtPosition(position);
            if (chatMessageListBean != null && !TextUtil.isEmpty(chatMessageListBean.getIs_group_chat())) {
                if (chatMessageListBean.getUser_id() > 0 && chatMessageListBean.getObj_id() > 0 && chatMessageListBean.getId() > 0) {
                    showDeletDialog(position, chatMessageListBean.getId(), chatMessageListBean.getUser_id(), chatMessageListBean.getObj_id(), chatMessageListBean.getIs_group_chat());
                }
            }
            return true;
        }
    };
    
    @Override
    public void onRefreshChatData() {
        super.onRefreshChatData();
        setData();
    }
    
    /**
     * A new dialog is built only when none is showing, so repeated long presses do not stack
     * dialogs; the listener keeps this row's position and ids.
     */
    public void showDeletDialog(final int position, final int id, final int userId, final int objId, final String isGroupChat) {
        if (deleteDialog == null || !deleteDialog.isShowing()) {
            deleteDialog = new ChatListDeleteItemDialog(getActivity(), new ChatListDeleteItemDialog.ChatListDeleteItemDialogListener() {
                @Override
                public void onDetele() {
                    if (chatUtisl == null) {
                        chatUtisl = new ChatUtils(getActivity());
                    }
                    // The row is removed from data only when the database reports at least one
                    // deleted row, which keeps the list and the cache in step.
                    int i = chatUtisl.onDeleteChatListItem(objId, isGroupChat, userId, id);
                    if (i > 0) {
                        if (!CollectionUtil.isEmpty(data)) {
                            data.remove(position);
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            HomeActivity homeActivity = (HomeActivity) getActivity();
                            if (homeActivity != null) {
                                homeActivity.setChatNewCount();
                            }
                        }
                    }
                }
            });
            deleteDialog.show();
        }
    }
    
    /**
     * Pop-up index 1 calls onAllClearList; any other index calls onAllClear.
     */
    public void showChatListAction(View view) {
        ChatListActionPopWindow chatListActionPopWindow = new ChatListActionPopWindow(getActivity(), new ChatListActionPopWindow.ChatListActionPopWindowListener() {
            @Override
            public void onClick(int index) {
                String userId = UserUtils.getUserId(getActivity());
                if (index == 1) {
                    onAllClearList(userId);
                } else {
                    onAllClear(userId);
                }
            }
        });
        chatListActionPopWindow.showPopupWindow(view);
    }
    
    /**
     * Calls onClearAll for the user. If it reports a positive count, the list is emptied and the
     * home unread count is updated. Unlike onAllClearList, it runs even when the list is already
     * empty.
     */
    public void onAllClear(String userId) {
        if (!TextUtil.isEmpty(userId)) {
            int currentUserId = NumberUtil.parseInt(userId);
            int i = chatUtisl.onClearAll(currentUserId);
            if (i > 0) {
                data.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                HomeActivity homeActivity = (HomeActivity) getActivity();
                if (homeActivity != null) {
                    homeActivity.setChatNewCount();
                }
            }
        }
    }
    
    /**
     * Does nothing when no user id is stored or the list is already empty. Otherwise it calls
     * onClearList, and on a positive count it empties the list and updates the home unread count.
     */
    public void onAllClearList(String userId) {
        if (!TextUtil.isEmpty(userId)) {
            if (!CollectionUtil.isEmpty(data)) {
                int currentUserId = NumberUtil.parseInt(userId);
                int i = chatUtisl.onClearList(currentUserId);
                if (i > 0) {
                    data.clear();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    HomeActivity homeActivity = (HomeActivity) getActivity();
                    if (homeActivity != null) {
                        homeActivity.setChatNewCount();
                    }
                }
            }
        }
    }
    
}
