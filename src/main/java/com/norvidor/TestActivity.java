/*
 * Test screen that shows a no-network popup when onSubmit is called. Tapping the popup stores a
 * placeholder result and dismisses it. onDismiss then finishes the activity if data is still null,
 * and otherwise shows data in a toast.
 */
package com.norvidor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.norvidor.utils.ToastUtils;
import com.norvidor.widget.PopWindowNoNetwork;

public class TestActivity extends Activity {
	private PopWindowNoNetwork popWindowNoNetwork;
	private String data;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_object_details);
		initPopWindow();
	}
	private void initPopWindow(){
		popWindowNoNetwork = new PopWindowNoNetwork(this,  findViewById(R.id.order_payment_title_id), new PopWindowNoNetwork.PopWindowListener() {
			
			@Override
			public void onToutch() {
				//重新获取网络数据
				ToastUtils.showMessage(TestActivity.this, "点击了popWindow!");
				// Set before dismissing so that onDismiss sees a non-null value and stays open.
				data = "获取网络数据";
				popWindowNoNetwork.dissmiss();
			}

			@Override
			public void onDismiss() {
				//popWindow关闭的点击事件
				if(data == null){
					//没有获取到ｄａｔａ，退出当前界面
					finish();
				}else{
					ToastUtils.showMessage(TestActivity.this, data);
				}
			}
		});
	}
	/**
	 * Depends on initPopWindow having run in onCreate, because popWindowNoNetwork is null before
	 * that.
	 */
	public void onSubmit(View v){
		popWindowNoNetwork.show();
	}
}
