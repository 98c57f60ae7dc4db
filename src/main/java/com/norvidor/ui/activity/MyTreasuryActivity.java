/*
 * Shows a user's treasury as a header (avatar, nickname, signature) above a paged list of items
 * inside a pull-to-refresh scroll view. onCreate reads the userid extra, finds the views and wires
 * the listeners. The first onResume sends the initial request, and reaching the bottom of the
 * scroll loads further pages through getRequest, which appends to the shared data list that the
 * adapter renders and advances page. Scrolling fades the title bar background in and out through a
 * Handler. Long-pressing one of the viewer's own items opens a dialog whose delete action calls
 * OrderModel.onPrivacySet and removes the row on success.
 */
package com.norvidor.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.LoadingBottomLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.listener.OnScrollLastLoadListener;
import com.handmark.pulltorefresh.library.listener.OnScrollListener;
import com.norvidor.R;
import com.norvidor.adapter.MyTreasuryAdapter;
import com.norvidor.base.BaseActivity;
import com.norvidor.bean.orders.OrderPrivacyBean;
import com.norvidor.bean.product.MyTreasuryBean;
import com.norvidor.bean.product.TreasuryBean;
import com.norvidor.bean.product.TreasuryItemDetailsBean;
import com.norvidor.bean.product.TreasuryUserBean;
import com.norvidor.bean.utils.MaskBean;
import com.norvidor.listener.AllCallBackListener;
import com.norvidor.model.OrderModel;
import com.norvidor.model.ProductModel;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.ImageOptions;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.ToastUtils;
import com.norvidor.utils.UserUtils;
import com.norvidor.widget.ListViewForScrollView;
import com.norvidor.widget.MaskImage;
import com.norvidor.widget.dialoganim.SweetAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class MyTreasuryActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ScrollView>
	,OnScrollListener,BaseActivity.NetworkStateObserver{

	/**
	 * Handed to the adapter in setUpView; getRequest appends to it and setOrderPrivacy removes
	 * from it, each followed by notifyDataSetChanged so the list redraws.
	 */
	private List<TreasuryItemDetailsBean> data = null;
	
	private RelativeLayout titleLayout;
	
	private TextView titleText;
	
	private RelativeLayout topLayout;
	
	private LinearLayout rightLayout;
	
	private View iden;
	
	private LinearLayout bg_layout;
	
	private ImageView head;
	
	private TextView user_name;
	private TextView user_signature;
	
	/**
	 * Last alpha onScroll applied: 255 once the title is fully opaque, otherwise 0; it only stops
	 * 255 being sent again on every scroll event past the threshold.
	 */
	private int Alpha = 0;
	
    private TextView emptyHihe=null;
	
	private MaskImage maskImage;
	/**
	 * Stays null until the first response fills the header; onSeeHead shows it only when it is set
	 * and its large url is non-empty.
	 */
	private MaskBean user_head_img_l = null;

	private PullToRefreshScrollView scrollview;
	private ListViewForScrollView listview;
	
	private MyTreasuryAdapter adapter;
	private LinearLayout scrollLayout=null;
	/**
	 * Null until the first non-null response; the header is filled only while this is null, so
	 * later pages don't reload the avatar or name.
	 */
	private TreasuryUserBean userInfo=null;
	
	/**
	 * Never null after getIntentData: it becomes an empty string when the extra is absent, so
	 * isRole can call equals on it directly.
	 */
	private String userid = null;
	/**
	 * 1-based page number sent as a string; raised only when a response brings a non-empty prod
	 * list.
	 */
	private int page = 1;
	private String tag = "MyTreasuryActivity";
	
	/**
	 * True until the first onResume sends the initial request, so returning to the activity does
	 * not load page 1 again.
	 */
	private boolean isData = true;
	/**
	 * Header view shown when nothing has loaded; each add is preceded by a remove so it is never
	 * attached twice.
	 */
	private View emptyData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_my_treasury);
		// Must run before setUpView, because isRole there compares userid with the logged-in user.
		getIntentData();
		initView();
		setUpView();
		
	}
	
	public void getIntentData(){
		Intent intent = getIntent();
		if(intent != null && intent.getExtras() != null){
			this.userid = intent.getStringExtra("userid");
		}
		
		// Both a missing extra and an empty value end up as "".
		if(TextUtil.isEmpty(this.userid)){
			this.userid = "";
		}
	}

	
	@Override
	public void initView() {
		
		// Registers this activity for network state changes; networkChanged does nothing with
		// them.
		setObserver(this);
		
		bg_layout = (LinearLayout) findView(R.id.activity_myTreasury_header_layout);
		bg_layout.setBackgroundColor(0xFFF8BD00);
		maskImage = new MaskImage(this);
		data = new ArrayList<TreasuryItemDetailsBean>();
		
		topLayout = (RelativeLayout) findViewById(R.id.activity_myTreasury_top_layout);
		
		rightLayout = (LinearLayout)findViewById(R.id.activity_my_treasury_right_title);
		titleText = (TextView) findViewById(R.id.activity_my_treasury_lift_tilte_text);
		
		head = (ImageView) findViewById(R.id.activity_myTreasury_head);
		
		
		titleLayout = (RelativeLayout) findViewById(R.id.activity_myTreasury_title_bg);
		
		iden = findViewById(R.id.activity_myTreasury_iden);
		
		user_name = (TextView) findViewById(R.id.activity_myTreasury_name);
		user_signature = (TextView) findViewById(R.id.activity_myTreasury_signature);
		
		scrollview = (PullToRefreshScrollView)findViewById(R.id.activity_myTreasury_scrollview);

        scrollLayout = (LinearLayout) findView(R.id.activity_myTreasury_scrollview_layout);

		listview = (ListViewForScrollView) findViewById(R.id.activity_myTreasury_listview);
		
		adapter = new MyTreasuryAdapter(this);
		
		// Inflated without a parent, so it is attached later through listview.addHeaderView when
		// the list is empty.
		emptyData = LayoutInflater.from(context).inflate(R.layout.view_treasury_empty, null);
		
		emptyHihe = (TextView) emptyData.findViewById(R.id.treasury_empty_tv);
		

	}

	@Override
	public void setUpView() {
		
		maskImage.setBackgroundResource(R.color.background_black_trans);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		maskImage.setLayoutParams(params);
		maskImage.setVisibility(View.GONE);
		topLayout.addView(maskImage);

		// Built-in pull gestures are turned off; further pages come from the last-load listener
		// set below.
		scrollview.setMode(PullToRefreshBase.Mode.DISABLED);
		scrollview.setOnScroll(this);
		scrollview.setBottomRefresh(true);
		scrollview.setOnScrollLastLoadListener(onScrollLastLoadListener);
		scrollview.setScrollingWhileRefreshingEnabled(true);
		
		// The footer is added before setAdapter, which older ListView versions require when adding
		// footers.
		this.addListFooterView(this.context,listview);
		
		this.hideLoadingFooterView();
		
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(onItemClickListener);
		listview.setOnItemLongClickListener(onItemLongClickListener);
		listview.setCacheColorHint(Color.TRANSPARENT);
		listview.setDividerHeight(0);
		adapter.setData(data);
		// Keeps the list from taking focus and scrolling the enclosing ScrollView to itself.
		listview.setFocusable(false);
		
		// Relies on emptyHihe and titleText having been found in initView.
		this.isRole();
	}
	
	public void onMessage(View view) {
		if(!isNetworkState2(context)){
			ToastUtils.showMessage(context, "暂无可用网络");
		}else {
			
			Intent intent = new Intent(this, DiscoverMomentsMessageListActivity.class);
			intent.putExtra("type", "0");
			startActivity(intent);
			
		}
	}

	OnScrollLastLoadListener onScrollLastLoadListener = new OnScrollLastLoadListener() {

		@Override
		public void onReset(LoadingBottomLayout loadingBottomLayout,
				boolean isReset) {
			// Called when the bottom loader resets: it shows the all-loaded footer once the scroll
			// view is flagged as at its end, and hides the footer otherwise.
			if(scrollview.isAllDateEnd()){
				onLoadingFooterViewAllEnd();
			}else{
				hideLoadingFooterView();
			}
		}

		@Override
		public void onLoad() {
			// Without a network, the refresh state is completed in a posted runnable and the end
			// flag is cleared, so the next time the bottom is reached another load is tried.
			if(!isNetworkState2(context)){
				ToastUtils.showMessage(context, "暂无可用网络");
				scrollview.post(new Runnable() {
					
					@Override
					public void run() {
						scrollview.setIsAllDataEnd(false);
						scrollview.onRefreshComplete();
					}
				});
			}else{
				showLoadingFooterView();
			    getRequest();
				
			}
		}
	};
	
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Items with is_from "1", "3", "4" or "5" open DiscoverMomentsProductActivity with
			// prod_id passed as "peopleId"; "2", any other value, or a null is_from does nothing.
			TreasuryItemDetailsBean item = (TreasuryItemDetailsBean) parent.getItemAtPosition(position);
			
			if(!isNetworkState2(context)){
				ToastUtils.showMessage(context, "暂无可用网络");
			}else if(item != null && item.getIs_from() != null){
				if(item.getIs_from().equals("1")){
					Intent intent = new Intent(context, DiscoverMomentsProductActivity.class);
					intent.putExtra("peopleId", item.getProd_id());
					startActivity(intent);
				}else if(item.getIs_from().equals("2")){
					
				}else if(item.getIs_from().equals("3")){
					Intent intent = new Intent(context, DiscoverMomentsProductActivity.class);
					intent.putExtra("peopleId", item.getProd_id());
					startActivity(intent);
				}else if(item.getIs_from().equals("4")){
					Intent intent = new Intent(context, DiscoverMomentsProductActivity.class);
					intent.putExtra("peopleId", item.getProd_id());
					startActivity(intent);
				}else if(item.getIs_from().equals("5")){
					Intent intent = new Intent(context, DiscoverMomentsProductActivity.class);
					intent.putExtra("peopleId", item.getProd_id());
					startActivity(intent);
				}
			}
		}
	};
	
	AdapterView.OnItemLongClickListener onItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			TreasuryItemDetailsBean item = (TreasuryItemDetailsBean) parent.getItemAtPosition(position);
			// Acts only when the viewer is logged in and owns the item; is_from "1" is refused
			// with a toast. Returning true consumes the event, so onItemClick does not also fire.
			if(isLogin2(context) && !TextUtil.isEmpty(UserUtils.getUserId(context))
					  && item!=null && item.getProd_id()!=null && item.getUser_id()!=null && item.getIs_from()!=null 
					  && UserUtils.getUserId(context).equals(item.getUser_id())){
				if(item.getIs_from().equals("1")){
					ToastUtils.showMessage(context, "不能删除订单");
				}else{
					onDeleteDialog(position,item.getProd_id());
				}
			}
			return true;
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// Loads once per activity instance; the spinner is dismissed in either request callback.
		if(isData){
			this.loading.show();
			getRequest();
			isData = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	public void onSeeHead(View view) {
		if(!isNetworkState2(context)){
			ToastUtils.showMessage(context, "暂无可用网络");
		}else {
			// Without a non-empty large url, tapping the head does nothing.
			if(user_head_img_l != null && !TextUtil.isEmpty(user_head_img_l.getUrl_l())){
				maskImage.showImage(user_head_img_l);
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Without a network it completes the refresh in a posted runnable; otherwise it requests
		// the current page.
		if(!isNetworkState2(context)){
    		ToastUtils.showMessage(context, "暂无可用网络");
			scrollview.post(new Runnable() {
				
				@Override
				public void run() {
					scrollview.onRefreshComplete();
				}
			});
    	}else{
    	    getRequest();
    	}
	}

	@Override
	public void networkChanged(boolean is, String typeName, String requestName) {
		
	}
	
	
	/**
	 * 处理滑动置顶，颜色变化
	 */

	Handler handler = new Handler() {
		// A what of 0 carries the new title alpha in arg1; arg2 is never read, and a what of 1 is
		// ignored.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				setTitleAlpha(msg.arg1);
				break;
			case 1:
				break;
			
			}
		}
	};
	@SuppressWarnings("deprecation")
	private void setTitleAlpha(int alpha) {
		// mutate gives this view its own drawable state, so the alpha change doesn't reach other
		// users of the same background drawable.
		titleLayout.getBackground().mutate().setAlpha(alpha);
	}
	/**
	 * Sends alpha 0 through the handler, making the title background fully transparent.
	 */
	private void titleTransparent() {
		Message message = new Message();
		message.what = 0;
		message.arg1 = 0;
		handler.sendMessage(message);
	}
	@Override
	public void onScroll(int scrollY) {
		int height = iden.getTop();
		if (scrollY >= height) {
			if (this.Alpha != 255) {
				Message message = new Message();

				message.what = 0;
				message.arg1 = 255;
				message.arg2 = 0;
				handler.sendMessage(message);
				Alpha = 255;
			}
		} else {
			if(scrollY == 0){
				Alpha = 0;
                Message message = new Message();
				
				message.what = 0;
				message.arg1 =  0;
				message.arg2 = 255;
				handler.sendMessage(message);
			}else{
				Alpha = 0;
				// The float cast avoids integer division, which would give 0 for every scrollY
				// below height.
				int alpha = (int) (scrollY / (float) height * 255);
				Message message = new Message();
				
				message.what = 0;
				message.arg1 = alpha;
				if(alpha <= 2){
					message.arg1 = 0;
				}
				handler.sendMessage(message);
			}
			
		}

	}

	private void getRequest(){
		
		
		// One request and callback serve both the first load and every later page, using the
		// current page.
		ProductModel.onMyPrivateTreasury(context, this.userid, page+"", this.tag, new AllCallBackListener<MyTreasuryBean>() {
			
			@Override
			public void error(String errorString) {
				super.error(errorString);
				Log.e("TAG", "error  "+errorString);
				// On error the end flag is cleared and page stays the same, so the next bottom
				// load asks for the same page again.
				scrollview.setIsAllDataEnd(false);
				ToastUtils.showMessage(context, errorString);
				adapter.notifyDataSetChanged();
				scrollview.onRefreshComplete();
				loading.dismiss();
			}

			@Override
			public void callback(MyTreasuryBean bean) {
				super.callback(bean);
				if(bean != null){
					
					if(userInfo == null){
						userInfo=bean.getUserinfo();
						
						if(userInfo.getUser_thumb()!=null && !TextUtil.isEmpty(userInfo.getUser_thumb().getS())){
							loadImage(head, AppConstants.ImagePrefix + userInfo.getUser_thumb().getS(), ImageOptions.circleHeadOption());
							String url_L=AppConstants.ImagePrefix + userInfo.getUser_thumb().getL();
							user_head_img_l =new MaskBean(url_L,url_L,url_L,"","","");
						}else{
							loadImage(head, "drawable://"+R.drawable.defaulthead, ImageOptions.userCircleHeadOption());
							user_head_img_l = new MaskBean("drawable://"+R.drawable.defaulthead, "drawable://"+R.drawable.defaulthead, "drawable://"+R.drawable.defaulthead, "", "", "");
						}
						user_name.setText(userInfo.getNickname());
						user_signature.setText(userInfo.getSignature());
					}	
				
					List<TreasuryBean> prod_list = bean.getProd();
					
					// Each group's data list is copied in order into one flat list, which is then
					// merged into data through CollectionUtil.addAllIgnoreContains.
					if(!CollectionUtil.isEmpty(prod_list)){
						scrollview.setIsAllDataEnd(false);
						List<TreasuryItemDetailsBean> itemList=new ArrayList<>();
						for(int i=0;i<prod_list.size();i++){
							List<TreasuryItemDetailsBean> dataItem=prod_list.get(i).getData();
							for(int j=0;j<dataItem.size();j++){
								itemList.add(dataItem.get(j));
							}
						}
						CollectionUtil.addAllIgnoreContains(data, itemList);
						// Example: page 1 returns items, so the next request asks for page 2; an
						// empty reply leaves page unchanged.
						page = page + 1;
					}else{
						// An empty page with nothing loaded yet shows the empty header and leaves
						// the end flag off. An empty page after earlier items marks the end, so
						// onReset shows the all-loaded footer.
						if(CollectionUtil.isEmpty(data)){
							listview.removeHeaderView(emptyData);
							listview.addHeaderView(emptyData);
							scrollview.setIsAllDataEnd(false);
						}else{
							scrollview.setIsAllDataEnd(true);
						}
					}
					
				}else{
					// A null response is treated as no data at all: empty header and end reached.
					listview.removeHeaderView(emptyData);
					listview.addHeaderView(emptyData);
					scrollview.setIsAllDataEnd(true);
				}
				// Reached on every success path, so the list redraws and both loading indicators
				// close.
				adapter.notifyDataSetChanged();
				loading.dismiss();
				scrollview.onRefreshComplete();
				
			}
		});
		
	}
	
	private void isRole(){
		String  peopleId = UserUtils.getUserId(context);
		// peopleId can be null when no one is logged in, which falls through to the other-user
		// wording; a match selects the owner's empty-list text and title.
		if(peopleId!=null && userid.equals(peopleId)){
			emptyHihe.setText("您还没有上传鉴定的宝贝");
			titleText.setText("我的宝库");
		}else{
			emptyHihe.setText("此用户还没有上传过宝贝");
			titleText.setText("用户宝库");
		}
	}

    /**
     * 删除订单
     */
    public void  onDeleteDialog(final int position , final String prodId ){
        // The cancel slot carries the delete label and its listener performs the deletion; the
        // confirm slot carries the cancel label and only dismisses.
        final SweetAlertDialog alertDialog = new SweetAlertDialog(context,SweetAlertDialog.WARNING_TYPE);
        alertDialog.setTitleText("确认删除");
        alertDialog.setContentText("删除此宝贝将无法找回");
        alertDialog.setCancelText("删除");
        alertDialog.setConfirmText("取消");
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.showCancelButton(true);
        alertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                alertDialog.dismiss();
                // A second dismiss is posted to run after the current click handling returns.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        alertDialog.dismiss();
                    }
                });
                // Position and prodId are those captured at long-press time.
                setOrderPrivacy(position,prodId);

            }
        });

        alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * 删除订单
     */
    private void setOrderPrivacy(final int position , String prodId){
        loading.show();
        // Sends prodId with the value "0"; the error path only hides the spinner and shows the
        // message, leaving data untouched.
        OrderModel.onPrivacySet(context, prodId, "0", tag, new AllCallBackListener<OrderPrivacyBean>() {
            @Override
            public void error(String errorString) {
                super.error(errorString);
                loading.dismiss();
                ToastUtils.showMessage(context, errorString);
            }

            @Override
            public void success() {
                super.success();
                loading.dismiss();
                // The bounds check guards against data having shrunk between the long-press and
                // the response; without it, remove could throw.
                if(!CollectionUtil.isEmpty(data) && position < data.size() && data.get(position)!=null) {
                    data.remove(position);
                    // Removing the last item brings back the empty header and hides the loading
                    // footer, matching the state of a first load that returned nothing.
                    if(CollectionUtil.isEmpty(data)){
                    	listview.removeHeaderView(emptyData);
                    	listview.addHeaderView(emptyData);
                    	scrollview.setIsAllDataEnd(false);
                    	hideLoadingFooterView();
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }
}
