/*
 * Builds a filter popup with four grids: categories, a verified flag, a video flag and a followed
 * flag. Each grid is backed by a list of TypePopupWindowBean whose check state the adapters redraw
 * from. Taps go through onCheck, which flips a bean according to its type and keeps the first
 * category item, 全部, consistent with the other categories. On submit, getbody turns the checked
 * items into a string, which is stored in DataCache and passed to the listener. setData parses
 * that cached string back on construction and on every show, so the grids open with the last
 * submitted selection.
 */
package com.norvidor.widget.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvidor.R;
import com.norvidor.base.MyBaseAdapter;
import com.norvidor.bean.utils.TypePopupWindowBean;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.DataCache;
import com.norvidor.utils.Log;
import com.norvidor.utils.TextUtil;
import com.norvidor.widget.GridViewForScrollView;

import java.util.ArrayList;
import java.util.List;

/** 
 * 筛选弹窗：分类、已鉴定、视频、已关注
 */
public class TypePopupWindow extends PopupWindow{

	private Context mContext;
	private final int[] mLocation = new int[2];
	private TextView tv_cancel,tv_submit;
	private GridViewForScrollView gridView_1;
	private GridViewForScrollView gridView_2;
	private GridViewForScrollView gridView_3;
	private GridViewForScrollView gridView_4;
	
	private View boottomView = null ;
	
	private TypePopupWindowGridViewAdpater1 adapter_1; 
	private TypePopupWindowGridViewAdpater2 adapter_2; 
	private TypePopupWindowGridViewAdpater3 adapter_3; 
	private TypePopupWindowGridViewAdpater4 adapter_4; 
	
	private List<TypePopupWindowBean> data_1;
	private List<TypePopupWindowBean> data_2;
	private List<TypePopupWindowBean> data_3;
	private List<TypePopupWindowBean> data_4;

	/**
	 * @param mContext
	 * @param listener
	 */
	public TypePopupWindow(Context mContext ,OnTypePopWindowListener listener) {
		this.mContext = mContext;
		// The listener has to be set before initData runs, because initData ends with
		// onInitializationData, which reports the restored selection through it; set later, that
		// first report would be skipped.
		setOnTypePopWindowListener(listener);
		View view = LayoutInflater.from(mContext).inflate(R.layout.view_type_discovery_moment_news, null);
		gridView_1 = (GridViewForScrollView) view.findViewById(R.id.view_type_discovery_moment_grid_1);
		gridView_2 = (GridViewForScrollView) view.findViewById(R.id.view_type_discovery_moment_grid_2);
		gridView_3 = (GridViewForScrollView) view.findViewById(R.id.view_type_discovery_moment_grid_3);
		gridView_4 = (GridViewForScrollView) view.findViewById(R.id.view_type_discovery_moment_grid_4);
		tv_submit = (TextView) view.findViewById(R.id.view_type_discovery_moment_tv_submit);
		tv_cancel = (TextView) view.findViewById(R.id.view_type_discovery_moment_tv_cancel);
		boottomView = view.findViewById(R.id.view_type_discovery_moment_bootom_view);
		setContentView(view);
		setFocusable(true);
		// Focusable plus outside-touchable, together with the non-null background set below, lets
		// a touch outside the window or the back key dismiss it.
		setOutsideTouchable(true);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		update();
		setAnimationStyle(R.style.AnimBottom);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Builds the lists, restores the cached selection and attaches the adapters; the click
		// listeners below need the TextViews found above.
		initData();
		
		// Clicks on the root view that no child consumes close the window without saving anything.
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		tv_submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onSubmit();
			}
		});
		// Cancel only clears the checks on screen: nothing is written to the cache, the listener
		// is not called and the window stays open. The adapter refresh is needed because onCancle
		// changes the beans without notifying the grids.
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onCancle();
				onAllNotifyDataSetChanged();
			}
		});
	}
	
	/**
	 * Toggles the tapped bean, using bean.getType() to choose one of the four lists and position
	 * to index it. The size checks ignore positions past the end of the list. For the category
	 * list, item 0 acts as select-all. Its title reads 全部 while it is unchecked and 全部取消 while it
	 * is checked, so the title names what the next tap will do.
	 */
	public void onCheck(TypePopupWindowBean bean , int position ){
		if(bean.isCheck()){//当前item是选中状态
			switch (bean.getType()) {
			case 1://全部分类 （详情分类列表）
				if(data_1.size() > position){//安全读取
					// Tapping a checked 全部 clears every category. The inner check is always true
					// here because the bean is item 0 and it is checked.
					if(position == 0){// 全部
						if(data_1.get(0).isCheck()){// 全选
							onTypeAllCheckNot();
							return;
						}
					}
					// If every category was checked, 全部 was checked with them. Unchecking one
					// category has to uncheck 全部 too, or it would still claim everything is
					// selected. Example: all 10 categories checked, tap 瓷器, so 全部 becomes
					// unchecked with the title 全部 and only 瓷器 is cleared.
					if(isLastCheck()){//所有子类都选中时，取消“全部”
						data_1.get(0).setCheck(false);
						data_1.get(0).setTitle("全部");
					}
					data_1.get(position).setCheck(false);
					adapter_1.notifyDataSetChanged();
				}
				break;
			case 2://是否已鉴定
				if(data_2.size() > position){//安全读取
					data_2.get(position).setCheck(false);
					adapter_2.notifyDataSetChanged();
				}
				break;
			case 3://视频分类 是否包含视频
				if(data_3.size() > position){//安全读取
					data_3.get(position).setCheck(false);
					adapter_3.notifyDataSetChanged();
				}
				break;
			case 4://是否关注
				if(data_4.size() > position){//安全读取
					data_4.get(position).setCheck(false);
					adapter_4.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}else{//当前项没有被选中
			switch (bean.getType()) {
			case 1://全部分类 （详情分类列表）
				if(data_1.size() > position){//安全读取
					// Tapping an unchecked 全部 selects item 0 and all categories at once, then
					// returns early, so the single-item code below never runs for position 0.
					if(position == 0){//点击了“全部”
						onTypeAllCheck();
						return;
					}
					data_1.get(position).setCheck(true);
					// Checking the last remaining category selects 全部 automatically, mirroring the
					// rule in the unchecking branch.
					if(isLastCheck()){//所有子类都点击了,自动点击”全部“
						data_1.get(0).setCheck(true);
						data_1.get(0).setTitle("全部取消");
					}
					adapter_1.notifyDataSetChanged();
				}
				break;
			case 2://是否已鉴定
				if(data_2.size() > position){//安全读取
					data_2.get(position).setCheck(true);
					adapter_2.notifyDataSetChanged();
				}
				break;
			case 3://视频分类 是否包含视频
				if(data_3.size() > position){//安全读取
					data_3.get(position).setCheck(true);
					adapter_3.notifyDataSetChanged();
				}
				break;
			case 4://是否关注
				if(data_4.size() > position){//安全读取
					data_4.get(position).setCheck(true);
					adapter_4.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 全选分类
	 */
	public void onTypeAllCheck(){
		// Item 0 is included, so 全部 is checked as well; the title change marks that its next tap
		// clears everything.
		for(int i = 0; i < data_1.size() ;i++){
			if(i == 0){
				data_1.get(i).setTitle("全部取消");
			}
			data_1.get(i).setCheck(true);
		}
		adapter_1.notifyDataSetChanged();
	}
	/**
	 * 取消全部分类选中
	 */
	public void onTypeAllCheckNot(){
		// Reverse of onTypeAllCheck: every category and 全部 are unchecked, and item 0 gets its 全部
		// title back.
		for(int i = 0; i < data_1.size() ;i++){
			if(i == 0){
				data_1.get(i).setTitle("全部");
			}
			data_1.get(i).setCheck(false);
		}
		adapter_1.notifyDataSetChanged();
	}
	
	/**
	 * 判断反向，全部条件是都没点击
	 * @return true：所有条件都没点击
	 */
	public boolean isCkeckEmpty() {
		// Returns true only when no item in any of the four lists is checked. The first checked
		// item found ends the scan with false.
		for(int i = 0 ;i < data_1.size() ;i++){
			if (data_1.get(i).isCheck()){
				return false ; // 有一条点击了就返回false    没点击 true  (反向)
			}
		}
		for(int i = 0 ;i < data_2.size() ;i++){
			if (data_2.get(i).isCheck()){
				return false ; // 有一条点击了就返回false    没点击 true  (反向)
			}
		}
		for(int i = 0 ;i < data_3.size() ;i++){
			if (data_3.get(i).isCheck()){
				return false ; // 有一条点击了就返回false    没点击 true  (反向)
			}
		}
		for(int i = 0 ;i < data_4.size() ;i++){
			if (data_4.get(i).isCheck()){
				return false ; // 有一条点击了就返回false    没点击 true  (反向)
			}
		}
		return true ; // 一个点击都没有
	}
	
	/**
	 * 判断是否全选分类
	 * @return true：全选分类（包括子类）
	 */
	public boolean isLastCheck(){
		// Index 0 (全部) is skipped, so this reports whether every real category is checked. A list
		// holding only 全部 yields true, because nothing is left to test.
		for(int i = 0 ;i <data_1.size();i++){
			if(i == 0){
				continue;
			}
			if (!data_1.get(i).isCheck()){
				return false ;
			}
		}
		return true ;
	}
	/**
	 * @return true：已鉴定
	 */
	public boolean isVerifyCheck(){
		// Each flag list holds exactly one bean from initData, so item 0 is the whole flag.
		return data_2.get(0).isCheck();
	}
	
	/**
	 * @return true：视频分类
	 */
	public boolean isVideoCheck(){
		return data_3.get(0).isCheck();
	}
	
	/** 
	 * @return true：已关注
	 */
	public boolean isFollowCheck(){
		return data_4.get(0).isCheck();
	}
	
	/**
	 * Builds fresh lists, so any earlier check state is dropped. The last constructor argument is
	 * the key that getbody writes and setData matches on. For categories it is the cateid value,
	 * while 全部 carries "all" and is never written.
	 */
	public void initData(){
		data_1 = new ArrayList<>();
		data_2 = new ArrayList<>();
		data_3 = new ArrayList<>();
		data_4 = new ArrayList<>();
		
		data_1.add(new TypePopupWindowBean("全部", false, 1,-1, "all"));
		data_1.add(new TypePopupWindowBean("瓷器", false, 1,0, "1"));
		data_1.add(new TypePopupWindowBean("中国书画", false, 1,1, "2"));
		data_1.add(new TypePopupWindowBean("紫砂收藏", false, 1,4, "5"));
		data_1.add(new TypePopupWindowBean("青铜器", false, 1,5, "6"));
		data_1.add(new TypePopupWindowBean("玉器珠宝", false, 1,6, "7"));
		data_1.add(new TypePopupWindowBean("佛像", false, 1,7, "8"));
		data_1.add(new TypePopupWindowBean("古钱币", false, 1,9, "10"));
		data_1.add(new TypePopupWindowBean("国石篆刻", false, 1,10, "11"));
		data_1.add(new TypePopupWindowBean("竹木牙雕", false, 1,11, "12"));
		data_1.add(new TypePopupWindowBean("其他收藏", false, 1,14, "15"));
		
		data_2.add(new TypePopupWindowBean("已鉴定", false, 2,0, "is_verify"));
		data_3.add(new TypePopupWindowBean("视频", false, 3,0, "video"));
		data_4.add(new TypePopupWindowBean("已关注", false, 4,0, "is_follow"));
		
		// Restores the cached checks into the new beans before any adapter exists, so the first
		// draw already shows them.
		setData();
		
		gridView_1.setOnItemClickListener(itemClickListener1);
		adapter_1 = new TypePopupWindowGridViewAdpater1(mContext);
		gridView_1.setAdapter(adapter_1);
		adapter_1.setData(data_1);
		
		gridView_2.setOnItemClickListener(itemClickListener2);
		adapter_2 = new TypePopupWindowGridViewAdpater2(mContext);
		gridView_2.setAdapter(adapter_2);
		adapter_2.setData(data_2);
		
		gridView_3.setOnItemClickListener(itemClickListener3);
		adapter_3 = new TypePopupWindowGridViewAdpater3(mContext);
		gridView_3.setAdapter(adapter_3);
		adapter_3.setData(data_3);
		
		gridView_4.setOnItemClickListener(itemClickListener4);
		adapter_4 = new TypePopupWindowGridViewAdpater4(mContext);
		gridView_4.setAdapter(adapter_4);
		adapter_4.setData(data_4);
		
		// Runs last so that getbody sees the restored selection.
		onInitializationData();
	}
	
	
	/**
	 * Sends the restored selection to the listener once, during construction. A null body, which
	 * happens only when the category list is empty, is sent as an empty string.
	 */
	private void onInitializationData(){
		if(listener != null){
			String body = getbody();
			if(body == null ){
				body = "";
			}
			listener.onInitialization(body);
		}
	}
	
	/**
	 * Field initializers run before the constructor body, so these four listeners already exist
	 * when initData attaches them to the grids.
	 */
	AdapterView.OnItemClickListener itemClickListener1 = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			// The item comes from the grid's adapter and position is its index. onCheck uses both,
			// with the bean's type choosing the list.
			TypePopupWindowBean itemAtPosition = (TypePopupWindowBean) parent.getItemAtPosition(position);
			onCheck(itemAtPosition , position);
		}
	};
	
	AdapterView.OnItemClickListener itemClickListener2 = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			TypePopupWindowBean itemAtPosition = (TypePopupWindowBean) parent.getItemAtPosition(position);
			onCheck(itemAtPosition , position);
		}
	};
	
	AdapterView.OnItemClickListener itemClickListener3 = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			TypePopupWindowBean itemAtPosition = (TypePopupWindowBean) parent.getItemAtPosition(position);
			onCheck(itemAtPosition , position);
		}
	};
	
	AdapterView.OnItemClickListener itemClickListener4 = new AdapterView.OnItemClickListener(){
		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			TypePopupWindowBean itemAtPosition = (TypePopupWindowBean) parent.getItemAtPosition(position);
			onCheck(itemAtPosition , position);
		}
	};
	
	/**
	 * 分类适配器
	 */
	class TypePopupWindowGridViewAdpater1 extends MyBaseAdapter<TypePopupWindowBean>{
		public TypePopupWindowGridViewAdpater1(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder2 holder = null;
			if(convertView == null){
				holder = new ViewHolder2();
				convertView = LayoutInflater.from(context).inflate(R.layout.view_item_type_discovery_moment_bootom, null);
				holder.layout = (RelativeLayout) findView(convertView, R.id.view_item_type_discovery_moment_bootom_layout);
				holder.title = (TextView) findView(convertView, R.id.view_item_type_discovery_moment_bootom_text);
				holder.checkBox = (ImageView) findView(convertView, R.id.view_item_type_discovery_moment_bootom_chcke);
				convertView.setTag(holder);
			}
			holder = (ViewHolder2) convertView.getTag();
			TypePopupWindowBean item = getItem(position);
			holder.title.setText(item.getTitle());
			if(item.isCheck()){//选中
				holder.layout.setBackgroundResource(R.drawable.shape_type_popwinow_item_chcke_bg);
				holder.checkBox.setVisibility(View.VISIBLE);
			}else{
				holder.layout.setBackgroundResource(R.drawable.shape_type_popwinow_item_chcke_no_bg);
				holder.checkBox.setVisibility(View.GONE);
			}
			return convertView;
		}
		class ViewHolder2{
			RelativeLayout layout ;
			ImageView checkBox ;
			TextView title ;
		}
	}
	
	/**
	 * 鉴定适配器
	 */
	class TypePopupWindowGridViewAdpater2 extends MyBaseAdapter<TypePopupWindowBean>{
		public TypePopupWindowGridViewAdpater2(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder2 holder = null;
			if(convertView == null){
				holder = new ViewHolder2();
				convertView = LayoutInflater.from(context).inflate(R.layout.view_item_type_discovery_moment_bootom, null);
				holder.layout = (RelativeLayout) findView(convertView, R.id.view_item_type_discovery_moment_bootom_layout);
				holder.title = (TextView) findView(convertView, R.id.view_item_type_discovery_moment_bootom_text);
				holder.checkBox = (ImageView) findView(convertView, R.id.view_item_type_discovery_moment_bootom_chcke);
				convertView.setTag(holder);
			}
			holder = (ViewHolder2) convertView.getTag();
			TypePopupWindowBean item = getItem(position);
			holder.title.setText(item.getTitle());
			if(item.isCheck()){//选中
				holder.layout.setBackgroundResource(R.drawable.shape_type_popwinow_item_chcke_bg);
				holder.checkBox.setVisibility(View.VISIBLE);
			}else{
				holder.layout.setBackgroundResource(R.drawable.shape_type_popwinow_item_chcke_no_bg);
				holder.checkBox.setVisibility(View.GONE);
			}
			return convertView;
		}
		class ViewHolder2{
			RelativeLayout layout ;
			ImageView checkBox ;
			TextView title ;
		}
	}
	
	/**
	 * 视频适配器
	 */
	class TypePopupWindowGridViewAdpater3 extends MyBaseAdapter<TypePopupWindowBean>{
		public TypePopupWindowGridViewAdpater3(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder2 holder = null;
			if(convertView == null){
				holder = new ViewHolder2();
				convertView = LayoutInflater.from(context).inflate(R.layout.view_item_type_discovery_moment_bootom, null);
				holder.layout = (RelativeLayout) findView(convertView, R.id.view_item_type_discovery_moment_bootom_layout);
				holder.title = (TextView) findView(convertView, R.id.view_item_type_discovery_moment_bootom_text);
				holder.checkBox = (ImageView) findView(convertView, R.id.view_item_type_discovery_moment_bootom_chcke);
				convertView.setTag(holder);
			}
			holder = (ViewHolder2) convertView.getTag();
			TypePopupWindowBean item = getItem(position);
			holder.title.setText(item.getTitle());
			if(item.isCheck()){//选中
				holder.layout.setBackgroundResource(R.drawable.shape_type_popwinow_item_chcke_bg);
				holder.checkBox.setVisibility(View.VISIBLE);
			}else{
				holder.layout.setBackgroundResource(R.drawable.shape_type_popwinow_item_chcke_no_bg);
				holder.checkBox.setVisibility(View.GONE);
			}
			return convertView;
		}
		class ViewHolder2{
			RelativeLayout layout ;
			ImageView checkBox ;
			TextView title ;
		}
	}
	
	/**
	 * 关注适配器
	 */
	class TypePopupWindowGridViewAdpater4 extends MyBaseAdapter<TypePopupWindowBean>{
		public TypePopupWindowGridViewAdpater4(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder2 holder = null;
			if(convertView == null){
				holder = new ViewHolder2();
				convertView = LayoutInflater.from(context).inflate(R.layout.view_item_type_discovery_moment_bootom, null);
				holder.layout = (RelativeLayout) findView(convertView, R.id.view_item_type_discovery_moment_bootom_layout);
				holder.title = (TextView) findView(convertView, R.id.view_item_type_discovery_moment_bootom_text);
				holder.checkBox = (ImageView) findView(convertView, R.id.view_item_type_discovery_moment_bootom_chcke);
				convertView.setTag(holder);
			}
			holder = (ViewHolder2) convertView.getTag();
			TypePopupWindowBean item = getItem(position);
			holder.title.setText(item.getTitle());
			if(item.isCheck()){//选中
				holder.layout.setBackgroundResource(R.drawable.shape_type_popwinow_item_chcke_bg);
				holder.checkBox.setVisibility(View.VISIBLE);
			}else{
				holder.layout.setBackgroundResource(R.drawable.shape_type_popwinow_item_chcke_no_bg);
				holder.checkBox.setVisibility(View.GONE);
			}
			return convertView;
		}
		class ViewHolder2{
			RelativeLayout layout ;
			ImageView checkBox ;
			TextView title ;
		}
	}
	
	/**
	 * 从本地缓存的筛选条件（getbody 生成的格式）恢复选中状态
	 */
	private void setData(){
		// A null cache changes nothing. An empty cache, stored when a submit had nothing checked,
		// clears every check.
		String subscribeData = DataCache.getSubscribeData(mContext);
		if(subscribeData != null ){//有缓存
			if(TextUtil.isEmpty(subscribeData)){
				onCancle();
			}else{
				// Strips colons, quotes and the leading comma from getbody's format. Example:
				// ,"is_verify":"1","cateid":"1,5" becomes is_verify1,cateid1,5. The flags are then
				// found by substring search.
				subscribeData = subscribeData.replaceAll(":", "");
				subscribeData =  subscribeData.replaceAll("\"", "");
				subscribeData =  subscribeData.replaceFirst(",", "");
				Log.e("ABC","-----  "+subscribeData);
				// 已鉴定
				if(subscribeData.contains("is_verify")){
					if(!CollectionUtil.isEmpty(data_2)){
						data_2.get(0).setCheck(true);
					}
				}
				//视频
				if(subscribeData.contains("video")){
					if(!CollectionUtil.isEmpty(data_3)){
						data_3.get(0).setCheck(true);
					}
				}
				//已关注
				if(subscribeData.contains("is_follow")){
					if(!CollectionUtil.isEmpty(data_4)){
						data_4.get(0).setCheck(true);
					}
				}
				
				//所有分类
				if(subscribeData.contains("cateid")){//包含分类
					if(!CollectionUtil.isEmpty(data_1)){
						int indexOf = subscribeData.indexOf("cateid");
						// Everything after cateid is taken as category keys. This works because
						// getbody always writes cateid last. Example: is_verify1,cateid1,5 gives
						// the tokens 1 and 5, which check 瓷器 and 紫砂收藏.
						String substring = subscribeData.substring(indexOf + "cateid".length(), subscribeData.length());
						String[] split = substring.split(",");
						if(split != null && split.length > 0){
							for(int i = 0 ; i < split.length; i++){
								// Each token checks at most one category: the search stops at the
								// first key that matches. Tokens matching no key are ignored.
								for(int j = 0 ; j < data_1.size() ; j++ ){//全部不参与循环
									if(j != 0){
										if(split[i].equals(data_1.get(j).getKey())){
											data_1.get(j).setCheck(true);
											break;
										}
									}
								}
							}
						}
						// Restoring every category also restores 全部, in the same way as a manual
						// check in onCheck.
						if(isLastCheck()){//全部都选上了
							data_1.get(0).setCheck(true);
							data_1.get(0).setTitle("全部取消");
						}
					}
				}
			}
		}
	}
	
	/**
	 * 显示下拉框 并展示数据
	 * @param parent
	 */
	public void showPopupWindow(View parent) {
		parent.getLocationOnScreen(mLocation);
		// Acts as a toggle: a second call while showing closes the window. Each show drops checks
		// that were never submitted and reapplies the cache before redrawing.
		if (!isShowing()) {
			onCancle();
			// setData only ever turns checks on, so the onCancle before it is what removes checks
			// from the last, unsubmitted visit.
			setData();
			onAllNotifyDataSetChanged();
			// The window is anchored below the given view.
			showAsDropDown(parent);
		} else {
			dismiss();
		}
	}
	
	/** 取消筛选  ：清除所有数据
	 */
	public void onCancle(){
		// Only checked beans are touched, and item 0's title goes back to 全部 whenever it was
		// checked. No adapter is notified here; callers refresh the grids themselves.
		for(int i = 0 ; i < data_1.size() ;i++){
			if(data_1.get(i).isCheck()){
				data_1.get(i).setCheck(false);
				if(i == 0){
					data_1.get(i).setTitle("全部");
				}
			}
		}
		for(int i = 0 ; i < data_2.size() ;i++){
			if(data_2.get(i).isCheck()){
				data_2.get(i).setCheck(false);
			}
		}
		for(int i = 0 ; i < data_3.size() ;i++){
			if(data_3.get(i).isCheck()){
				data_3.get(i).setCheck(false);
			}
		}
		for(int i = 0 ; i < data_4.size() ;i++){
			if(data_4.get(i).isCheck()){
				data_4.get(i).setCheck(false);
			}
		}
	}
	
	/**
	 * 刷新数据
	 */
	public void onAllNotifyDataSetChanged(){
		adapter_1.notifyDataSetChanged(); 
		adapter_2.notifyDataSetChanged(); 
		adapter_3.notifyDataSetChanged(); 
		adapter_4.notifyDataSetChanged(); 
	}
	
	/**
	 * 点击确定后：
	 */
	public void onSubmit(){
		// The body is cached before the listener runs, so the next show, or a new instance,
		// restores exactly what was submitted. Nothing checked gives an empty body, which setData
		// later treats as clear-all.
		String body = getbody();
		if(body == null ){
			body = "";
		}
		Log.e("IOP","body    "+body);
		DataCache.setSubscribeData(mContext, body);
		if(listener !=null){
			listener.onCheck(body);
		}
		dismiss();
	}
	
	
	/**
	 * 拼接筛选条件，例如 ,"is_verify":"1","video":"1","is_follow":"1","cateid":"1,2,5"
	 * @return 分类列表为空时返回null
	 */
	public String getbody() {
		// Both checks test the same list; null is returned only when the category list is empty.
		if(!CollectionUtil.isEmpty(data_1 ) && !CollectionUtil.isEmpty(data_1 ) ){
			String body = "";
			// The flag entries come first and cateid last; setData depends on that order. Every
			// entry starts with a comma, so a non-empty body always begins with one.
			if(isVerifyCheck()){//已鉴定
				body = body + ",\"is_verify\":\"1\"";
			}
			if(isVideoCheck()){//视频
				body = body +",\"video\":\"1\"";
			}
			if(isFollowCheck()){//已关注
				body = body +",\"is_follow\":\"1\"";
			}
			String listStr = "";
			// Index 0 is skipped, so 全部's own key never reaches the body. Selecting all categories
			// lists each category's key instead.
			for (int i = 0; i < data_1.size(); i++) {
				if(i == 0 ){
					continue;
				}
				if(data_1.get(i).isCheck()){
					listStr =listStr + data_1.get(i).getKey()+",";
				}
			}
			
			if(!TextUtil.isEmpty(listStr)){
				// Example: 瓷器 and 紫砂收藏 checked gives listStr 1,5, with the trailing comma removed,
				// and the entry ,"cateid":"1,5". When no category is checked, the cateid entry is
				// left out.
				body = body +",\"cateid\":\""+listStr.substring(0, listStr.length()-1)+"\"";//substring去除多的“,”
			}
			return body;
		}else{
			return null;
		}
	}
	
	/**
	 * Its initializer runs before the constructor body, so the listener the constructor sets is
	 * not reset to null afterwards.
	 */
	private OnTypePopWindowListener listener = null;
	
	public void setOnTypePopWindowListener(OnTypePopWindowListener listener){
		this.listener = listener;
	}
	
	/**
	 * onInitialization receives the restored selection once, from the constructor. onCheck
	 * receives the body on each submit, after it has been cached.
	 */
	public interface OnTypePopWindowListener{
		/**
		 * 初始化数据
		 */
		void onInitialization(String body);
		/**
		 * 确定查询
		 * @param body
		 */
		void onCheck(String body);
	}
}
