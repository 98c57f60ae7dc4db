/*
 * Receives a broadcast carrying a serialized MqttBean and a category string, and decides which
 * screen to open. If the app process is alive, the category ("3", "1", "4" or "chat_type") and the
 * bean's type pick a target activity. That target is started on top of HomeActivity, so Back
 * returns home. For the order-reminder case the target needs a network request, so
 * getReturnOrderDetails starts the same Home-plus-target pair from its callback instead. If the
 * process is not alive, the bean is ignored and only the app's launch activity is started.
 */
package com.norvidor.mqtt.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.norvidor.base.BaseActivity;
import com.norvidor.bean.mqtt.MqttBean;
import com.norvidor.bean.orders.OrderDetailsDataBean;
import com.norvidor.db.bean.UserBean;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.model.OrderModel;
import com.norvidor.mqtt.util.SystemUtils;
import com.norvidor.ui.activity.AntiquesDetailsNewsActivity;
import com.norvidor.ui.activity.ChatActivity;
import com.norvidor.ui.activity.DiscoverMomentsActivity;
import com.norvidor.ui.activity.DiscoverMomentsProductActivity;
import com.norvidor.ui.activity.HomeActivity;
import com.norvidor.ui.activity.MessageActivity;
import com.norvidor.ui.activity.NewsListActivity;
import com.norvidor.ui.activity.NewsWebActivity;
import com.norvidor.ui.activity.OrderDetailsActivity;
import com.norvidor.utils.Log;
import com.norvidor.utils.TextUtil;

public class NotificationReceiver extends BroadcastReceiver{
	@SuppressLint("NewApi") @Override
	public void onReceive(Context context, Intent intent) {
		// Stays null for any category/type pair that no branch handles, or when the bean is null;
		// nothing is then started on the alive path.
		Intent targetIntent = null;
		Log.e("来了新消息");
		MqttBean mqttBean = (MqttBean) intent.getSerializableExtra("mqttBean");
		// Read through getSerializableExtra and cast, so the sender must put this extra as a
		// String; any other type fails the cast.
		String mpttTypes = (String) intent.getSerializableExtra("mpttTypes");
		boolean flag;
		// This check alone decides between routing to a specific screen and simply relaunching the
		// app.
		flag = SystemUtils.isAppAlive(context, context.getPackageName());
		if (flag) {
			Log.e("NotificationReceiver","the app process is alive");
			// NEW_TASK is needed because a receiver's Context is not an Activity. Home is placed
			// first in the array so it sits beneath the target in the back stack.
			Intent main = new Intent(context, HomeActivity.class);
			main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Category "3": type "3" opens AntiquesDetailsNewsActivity with getTo() as peopleId,
			// and type "4" goes through the order-details request.
			if(mpttTypes != null && "3".equals(mpttTypes)){
				Log.e("NotificationReceiver", "mpttTypes"+mpttTypes);
				if (mqttBean != null && "3".equals(mqttBean.getType())) { //古玩圈
					Log.e("NotificationReceiver", "mqttBean.getType()"+mqttBean.getType());
					targetIntent = new Intent(context,AntiquesDetailsNewsActivity.class);
					targetIntent.putExtra("peopleId", mqttBean.getTo());
				}else if (mqttBean != null && "4".equals(mqttBean.getType())) { //购买订单提醒
					Log.e("NotificationReceiver", "mqttBean.getType()"+mqttBean.getType());
					// targetIntent stays null on this path, so the startActivities below is skipped and
					// the order screen is opened from the request callback instead.
					getReturnOrderDetails(context, mqttBean.getTo());
				}
			}else if(mpttTypes != null && "1".equals(mpttTypes)){
				// In category "1", getTo() equal to "0" means the list screen, and any other value
				// is passed on as an id. For example, to "0" opens NewsListActivity, while to
				// "125" opens NewsWebActivity with newsId "125".
				if(mqttBean != null && "3".equals(mqttBean.getType())){ //新闻提醒
					if(mqttBean.getTo().equals("0")){
						targetIntent = new Intent(context,NewsListActivity.class);
					}else{
						Log.e("NotificationReceiver", "mqttBean.getType()"+mqttBean.getType());
						targetIntent = new Intent(context, NewsWebActivity.class);
						targetIntent.putExtra("newsId", mqttBean.getTo());
					}
				}else if (mqttBean != null && "4".equals(mqttBean.getType())) {
					Log.e("NotificationReceiver", "mqttBean.getType()"+mqttBean.getType());
					// Same "0" rule: "0" opens DiscoverMomentsActivity, and any other value opens
					// DiscoverMomentsProductActivity with that value as peopleId.
					if(mqttBean.getTo().equals("0")){
						targetIntent = new Intent(context,DiscoverMomentsActivity.class);
					}else{
					targetIntent = new Intent(context,DiscoverMomentsProductActivity.class);
					targetIntent.putExtra("peopleId", mqttBean.getTo());
					}
				}
			}else if(mpttTypes != null && "4".equals(mpttTypes)){
				// Category "4": types "0", "2", "3", "4" and "5" all open
				// DiscoverMomentsProductActivity with getTo() as peopleId, and "6" opens
				// MessageActivity with no extras; other types start nothing.
				if(mqttBean != null && "0".equals(mqttBean.getType())){
					Log.e("NotificationReceiver", "mqttBean.getType()"+mqttBean.getType());
					targetIntent = new Intent(context,DiscoverMomentsProductActivity.class);
					targetIntent.putExtra("peopleId", mqttBean.getTo());
					Log.e("NotificationReceiver", "mpttTypes"+mpttTypes);
				}else if (mqttBean != null && "2".equals(mqttBean.getType())) {
					Log.e("NotificationReceiver", "mqttBean.getType()"+mqttBean.getType());
					targetIntent = new Intent(context,DiscoverMomentsProductActivity.class);
					targetIntent.putExtra("peopleId", mqttBean.getTo());
				}else if (mqttBean != null && "3".equals(mqttBean.getType())) {
					Log.e("NotificationReceiver", "mqttBean.getType()"+mqttBean.getType());
					targetIntent = new Intent(context,DiscoverMomentsProductActivity.class);
					targetIntent.putExtra("peopleId", mqttBean.getTo());
				}else if (mqttBean != null && "4".equals(mqttBean.getType())) {
					Log.e("NotificationReceiver", "mqttBean.getType()"+mqttBean.getType());
					targetIntent = new Intent(context,DiscoverMomentsProductActivity.class);
					targetIntent.putExtra("peopleId", mqttBean.getTo());
				}else if (mqttBean != null && "5".equals(mqttBean.getType())) {
					Log.e("NotificationReceiver", "mqttBean.getType()"+mqttBean.getType());
					targetIntent = new Intent(context,DiscoverMomentsProductActivity.class);
					targetIntent.putExtra("peopleId", mqttBean.getTo());
				}else if (mqttBean != null && "6".equals(mqttBean.getType())) {
					Log.e("NotificationReceiver", "mqttBean.getType()"+mqttBean.getType());
					targetIntent = new Intent(context,MessageActivity.class);
				}
			}else if (mpttTypes != null && "chat_type".equals(mpttTypes)) {//聊天
				if (mqttBean != null) {
					// An existing ChatActivity is handed to finishActivity by class name before a
					// new one is built for this sender.
					BaseActivity.finishActivity("com.norvidor.ui.activity.ChatActivity");
					targetIntent = new Intent(context, ChatActivity.class);
					// Nickname and thumbnail come from the nested user_info and the user id from
					// the inner msg's from_obj_id. The thumbnail is set only when it is non-empty,
					// and entrance 3 is passed along with the bean.
					UserBean userBean = new UserBean();
					userBean.setNickName(mqttBean.getMsg().getUser_info().getNickname());
					userBean.setUserid(mqttBean.getMsg().getMsg().getFrom_obj_id());
					Log.e("onCreateonCreate", "id="+mqttBean.getMsg().getMsg().getFrom_obj_id());
					if (!TextUtil.isEmpty(mqttBean.getMsg().getUser_info().getUser_thumb())) {
						userBean.setThumb_s(mqttBean.getMsg().getUser_info().getUser_thumb());
					}
					targetIntent.putExtra("userBean", userBean);
					targetIntent.putExtra("entrance", 3);
				}
			}
			// Built even when targetIntent is null, but only started when a target exists, so Home
			// is never launched alone here. For example, category "3" with type "4" leaves the
			// target null, and only the async callback opens screens.
			Intent[] deliver = new Intent[] { main, targetIntent };
			if (targetIntent != null) {
				context.startActivities(deliver);
			}
		} else {
			Log.e("NotificationReceiver","the app process is dead");
			// RESET_TASK_IF_NEEDED lets an existing task of the app be brought forward and reset
			// rather than opened as a second copy.
			Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			context.startActivity(launchIntent);
		}
	}
	/**
	 * 回去订单详情
	 */
	private void getReturnOrderDetails(final Context context, String id){
		// Passes the id with an empty second argument. The callback can run after onReceive has
		// returned, which is why it uses the captured context. An error adds nothing beyond the
		// listener's default handling.
		OrderModel.orderDetails(context, id, "", new AllCallBackListener<OrderDetailsDataBean>(){

			@Override
			public void error(String errorMessage) {
				super.error(errorMessage);
			}

			@Override
			public void callback(OrderDetailsDataBean responses) {
				super.callback(responses);
				// A null response opens nothing. Otherwise the details object goes into the bundle
				// under "OrderDetails" with orderType 2, stacked above Home.
				if (responses != null) {
					Intent main = new Intent(context, HomeActivity.class);
					main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Intent orderDetails = new Intent(context, OrderDetailsActivity.class);
					Bundle bundle = new Bundle();// 创建Bundle对象
					bundle.putSerializable("OrderDetails", responses);
					orderDetails.putExtra("orderType", 2);
					orderDetails.putExtras(bundle);
					Intent[] deliver = new Intent[] { main, orderDetails };
					context.startActivities(deliver);
				}	
			}});
	}
}
