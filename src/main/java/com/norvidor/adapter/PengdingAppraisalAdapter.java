/*
 * Lists pending-appraisal orders, each row counting down to its expiry, with the money, service
 * icon and memo text. A runnable posted on a Handler re-posts itself each second, advances
 * systemTime once it has been set, and calls notifyDataSetChanged so getView recomputes every
 * row's remaining time as systemTime minus the order's expired time. Callers set the clock with
 * setSystemInfo, begin the loop with startTime and end it with stop. isPlay and isPlayExistence
 * keep a repeated startTime from starting a second loop. Rows flagged isgone show only the bottom
 * layout.
 */
package com.norvidor.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvidor.R;
import com.norvidor.base.MyBaseAdapter;
import com.norvidor.bean.orders.OrderBean;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.ImageOptions;
import com.norvidor.utils.Log;
import com.norvidor.utils.NumberUtil;
import com.norvidor.utils.TextUtil;

/**
 * 待估价订单的adapter
 */
public class PengdingAppraisalAdapter extends MyBaseAdapter<OrderBean.OrderListBean> {
	/** 是否在运行 */
	private boolean isPlay;
	/** 线程是否存在 */
	private boolean isPlayExistence;
	/**
	 * Current time in seconds, the same unit as the expired time, since getView multiplies the
	 * difference by 1000 for formatDuring. It stays 0 until setSystemInfo, and ticks do not
	 * advance it while it is 0.
	 */
	private long systemTime = 0;
	/** 刷新线程 */
	private Runnable runnable = new Runnable() {

		// Each tick schedules the next one a second later and redraws every row, so the countdowns
		// move. The loop ends when stop removes the posted tick.
		@Override
		public void run() {
			if (isPlay) {
				isPlayExistence = true;
				// 刷新系统时间
				if (systemTime != 0) {
					// Ticks are one second apart, so adding one keeps the clock in step without
					// fetching the time again.
					systemTime++;
				}
				// 开始循环执行
				handler.postDelayed(runnable, 1000);
				// 刷新当前数据
				notifyDataSetChanged();
			}
		}
	};
	private Handler handler;

	public PengdingAppraisalAdapter(Context context) {
		super(context);
		handler = new Handler();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.item_pending_appraisal, null);
			view.setTag(holder);

			holder.image = (ImageView) view.findViewById(R.id.item_pending_appraisal_img);
			holder.content = (TextView) view.findViewById(R.id.item_pending_appraisal_content);
			holder.type = (TextView) view.findViewById(R.id.item_pending_appraisal_type);
			holder.money = (TextView) view.findViewById(R.id.item_pending_appraisal_money);
			holder.icon = (ImageView) view.findViewById(R.id.item_pending_appraisal_icon);
			holder.showLayout = (LinearLayout) view.findViewById(R.id.item_pending_appraisal_show_layout);
			holder.endTime = (TextView) view.findViewById(R.id.item_pending_appraisal_endTime);
			holder.bottomLayout = (RelativeLayout) view.findViewById(R.id.item_pending_appraisal_bottom_layout);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		OrderBean.OrderListBean bean = getItem(position);

		// Rows flagged isgone return early, so their image, text and icon views keep whatever an
		// earlier bind left in them.
		if (bean.isIsgone()) {
			holder.bottomLayout.setVisibility(View.VISIBLE);
			holder.showLayout.setVisibility(View.GONE);
			return view;
		} else {
			holder.bottomLayout.setVisibility(View.GONE);
			holder.showLayout.setVisibility(View.VISIBLE);
		}
		// 图片
		displayCircleImageWithOptions(holder.image, (AppConstants.ImagePrefix + bean.getProd_thumb()),
				ImageOptions.circleImageOption());

		// 描述类型 0-商品标题 1-商品描述
		if (NumberUtil.parseInt(bean.getMemo_type()) == 1) {
			holder.content.setText(TextUtil.ToDBC(bean.getMemo()));
		} else {
			holder.content.setText("");
		}

		// 过期时间
		long endTime = NumberUtil.parseLong(bean.getExpired_time());
		// 返回为负值 代表还有时间 返回正值 代表已经超时
		long time = systemTime - endTime;

		// Example: systemTime 1000 and endTime 1090 give time -90, so formatDuring(90000) returns
		// "1分30秒 " and the row shows the remaining time. time 0 gives formatDuring(0), which
		// returns "已过期", so the row shows the closed text.
		if (time <= 0) {
			String timer = PengdingAppraisalAdapter.formatDuring(time * -1000);
			if (!timer.equals("已过期")) {
				holder.endTime.setText("还有" + timer + "过期");
			} else {
				holder.endTime.setText("订单已过期关闭");
			}
		} else {
			holder.endTime.setText("订单已过期关闭");
		}

		// 估价类型
		if (!TextUtil.isEmpty(bean.getService_id()) && bean.getService_id().equals("1")) {
			holder.icon.setImageResource(R.drawable.order_speed);
		} else if (!TextUtil.isEmpty(bean.getService_id()) && bean.getService_id().equals("2")) {
			holder.icon.setImageResource(R.drawable.order_online);
		} else if (!TextUtil.isEmpty(bean.getService_id()) && bean.getService_id().equals("3")) {
			holder.icon.setImageResource(R.drawable.icon_order_ordered);
		} else if (!TextUtil.isEmpty(bean.getService_id()) && bean.getService_id().equals("4")) {
			holder.icon.setImageResource(R.drawable.icon_order_door);
		} else {
			holder.icon.setImageDrawable(null);
		}
		holder.money.setTextColor(0xfff27152);
		holder.type.setText(bean.getService_name());
		// Money is parsed as a count of cents, so "1250" becomes 12.5 and is shown as "¥12.5".
		holder.money.setText("¥" + NumberUtil.parseFloat(bean.getMoney()) / 100.0);

		return view;
	}

	/**
	 * Shows only the largest nonzero unit, except that minutes also carry seconds. 90061000 ms (1
	 * day, 1 hour, 1 minute, 1 second) gives "1天 ", and 3600000 gives "1小时 ". Zero or negative
	 * input leaves every part at zero or below and returns "已过期".
	 */
	public static String formatDuring(long millis) {
		long time = 0;
		long days = millis / (1000 * 60 * 60 * 24);
		long hours = (millis % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
		long minutes = (millis % (1000 * 60 * 60)) / (1000 * 60);
		long seconds = (millis % (1000 * 60)) / 1000;
		String string = "";
		if (days > time)
			string = days + "天 ";
		else if (hours > time)
			string = hours + "小时 ";
		else if (minutes > time)
			string = minutes + "分" + seconds + "秒 ";
		else if (seconds > time)
			string = seconds + "秒 ";
		else
			string = "已过期";
		return string;
	}

	/**
	 * 开始运行
	 */
	public void startTime() {
		isPlay = true;
		// 线程不存在 则运行
		if (!isPlayExistence) {
			Log.e("time", "第一次启动刷新线程");
			// The first tick runs at once on the calling thread, and it posts every later tick.
			runnable.run();
		}
	}

	/** 停止 */
	public void stop() {
		// 关闭线程
		isPlay = false;
		// A tick that is already posted is removed, so a later startTime begins a single loop.
		handler.removeCallbacks(runnable);
		isPlayExistence = false;
	}

	/** 刷新系统时间 */
	public void setSystemInfo(long t) {

		systemTime = t;

	}

	class ViewHolder {
		ImageView image, icon;
		TextView content, type, money, endTime;
		LinearLayout showLayout;
		RelativeLayout bottomLayout;
	}

}
