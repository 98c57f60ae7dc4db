package com.norvidor.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.norvidor.R;
import com.norvidor.base.BaseActivity;
import com.norvidor.base.BaseFragment;
import com.norvidor.db.dao.ChatUtils;
import com.norvidor.ui.fragment.ChatListFragment;
import com.norvidor.ui.fragment.DiscoveryFragment;
import com.norvidor.ui.fragment.HomeFragmentNew;
import com.norvidor.ui.fragment.PersonMainFragment;
import com.norvidor.utils.NumberUtil;
import com.norvidor.utils.UserUtils;

/**
 * 主界面：首页、发现、消息、我的四个标签页，消息标签上显示未读聊天数。
 * 登录页以 flag=reg 回到这里时，各标签页按新登录的用户刷新。
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {
	private static final int[] TAB_IDS = {R.id.home_tab_home, R.id.home_tab_discovery, R.id.home_tab_chat, R.id.home_tab_person};
	private BaseFragment[] fragments;
	private TextView chatCount;
	private int current = -1;

	/** 收到 "chat" 广播（新聊天消息已写入数据库）时更新未读数和会话列表 */
	private BroadcastReceiver chatReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			setChatNewCount();
			if (fragments[2].isAdded()) {
				fragments[2].onRefreshChatData();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		initView();
		setUpView();
		registerReceiver(chatReceiver, new IntentFilter("chat"));
	}

	@Override
	public void initView() {
		chatCount = (TextView) findViewById(R.id.home_tab_chat_count);
		for (int id : TAB_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		fragments = new BaseFragment[]{new HomeFragmentNew(), new DiscoveryFragment(), new ChatListFragment(), new PersonMainFragment()};
	}

	@Override
	public void setUpView() {
		select(0);
		setChatNewCount();
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (TAB_IDS[i] == v.getId()) {
				select(i);
			}
		}
	}

	/** 显示第 index 个标签页，其余隐藏；标签页第一次显示时才加入 */
	private void select(int index) {
		if (index == current) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (current >= 0) {
			transaction.hide(fragments[current]);
			findViewById(TAB_IDS[current]).setSelected(false);
		}
		if (fragments[index].isAdded()) {
			transaction.show(fragments[index]);
		} else {
			transaction.add(R.id.home_content, fragments[index]);
		}
		transaction.commitAllowingStateLoss();
		// 标签页按 setUserVisibleHint 懒加载（BaseFragment.getData），视图建好后再通知
		getSupportFragmentManager().executePendingTransactions();
		if (current >= 0) {
			fragments[current].setUserVisibleHint(false);
		}
		fragments[index].setUserVisibleHint(true);
		findViewById(TAB_IDS[index]).setSelected(true);
		current = index;
	}

	/** 回到首页标签 */
	public void setSelect() {
		select(0);
	}

	/** 投票等活动开关，交给各标签页（发现页据此显示投票入口） */
	public void isOpenActivity(String name, boolean isOpen) {
		for (BaseFragment fragment : fragments) {
			fragment.isOpenActivity(name, isOpen);
		}
	}

	/** 未读聊天数：本地数据库里当前用户的未读消息 */
	public void setChatNewCount() {
		long count = 0;
		if (UserUtils.isLogin(context)) {
			count = new ChatUtils(context).getUnreadCount(NumberUtil.parseInt(UserUtils.getUserId(context)));
		}
		chatCount.setText(count > 99 ? "99+" : String.valueOf(count));
		chatCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if ("reg".equals(intent.getStringExtra("flag"))) {
			for (BaseFragment fragment : fragments) {
				fragment.loginRefreshFragment();
			}
		}
	}

	/** 从聊天等页面回来时未读数可能已变 */
	@Override
	protected void onResume() {
		super.onResume();
		setChatNewCount();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(chatReceiver);
		super.onDestroy();
	}
}
