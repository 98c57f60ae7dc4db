/*
 * Shows the treasury timeline in a RecyclerView, with one layout per memo type. memo_type strings
 * "0" to "4" map to the TYPE_ constants. Text and link rows use the text layout; image, audio and
 * video rows use the image layout. The ViewHolder looks up only its own layout's views and sends
 * click and long-click on the row's top layout to the base adapter's item listeners. In setData it
 * draws the day header, badge, order marker, thumbnail, name and play icon. Headers depend on the
 * previous item, so the order of the data decides how rows are grouped.
 */
package com.norvidor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.recyclerviewtest.recycler.DBaseRecyclerViewAdapter;
import com.example.recyclerviewtest.recycler.DBaseRecyclerViewHolder;
import com.norvidor.R;
import com.norvidor.bean.product.TreasuryItemDetailsBean;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.ImageOptions;
import com.norvidor.utils.TextUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

/**
 * 我的宝库列表
 * 
 * @className: MyTreasuryAdapterNew
 * 
 */
public class MyTreasuryAdapterNew extends
		DBaseRecyclerViewAdapter<TreasuryItemDetailsBean> {
	/**
	 * Each constant equals the numeric value of the memo_type string it stands for.
	 */
	public static final int TYPE_TEXT = 0;
	public static final int TYPE_IMAGE = 1;
	public static final int TYPE_ADUIO = 2; // 音频
	public static final int TYPE_VIDEO = 3; // 视频
	public static final int TYPE_URL = 4;

	public MyTreasuryAdapterNew(List<TreasuryItemDetailsBean> mData,
			Context context) {
		super(mData, context);
	}

	@Override
	public int getItemViewType(int position) {
		// RecyclerView passes this value back as viewType to onCreateViewHolder1, and the holder
		// constructor uses it to pick which views to look up.
		return getItemType(position);
	}

	@Override
	public DBaseRecyclerViewHolder onCreateViewHolder1(ViewGroup parent,
			int viewType, DBaseRecyclerViewAdapter adapter) {
		DBaseRecyclerViewHolder vh = null;
		// Two layouts cover five types: text and URL share the text layout, and the media types
		// share the image layout.
		switch (viewType) {
		case TYPE_TEXT:
		case TYPE_URL:
			vh = new ViewHolder(parent, viewType, R.layout.item_my_treasury_text, this);
			break;

		case TYPE_IMAGE:
		case TYPE_VIDEO:
		case TYPE_ADUIO:
			vh = new ViewHolder(parent, viewType, R.layout.item_my_treasury_img, this);
			break;
		default:
			vh = new ViewHolder(parent, viewType, R.layout.item_my_treasury_img, this);
			break;
		}
		return vh;
	}

	/**
	 * 获取item的数据类型：图片、视频
	 */
	public int getItemType(int position) {
		// Falls back to TYPE_TEXT for a negative or out-of-range position, an empty list, a null
		// memo_type or an unknown code, so this variant returns only 0 to 4; e.g. "3" gives
		// TYPE_VIDEO, "9" gives TYPE_TEXT.
		int type = TYPE_TEXT;
		if (position >= 0 && !CollectionUtil.isEmpty(getData())
				&& getData().size() > position) {
			TreasuryItemDetailsBean item = getData().get(position);
			String memoType = item.getMemo_type() == null ? "" : item.getMemo_type();
			if(memoType.equals("0"))
				type = TYPE_TEXT;
			else if(memoType.equals("1"))
				type = TYPE_IMAGE;
			else if(memoType.equals("2"))
				type = TYPE_ADUIO;
			else if(memoType.equals("3"))
				type = TYPE_VIDEO;
			else if(memoType.equals("4"))
				type = TYPE_URL;
		}

		return type;
	}
	
	/**
	 * Item-based variant that returns -1 for a null item, an empty memo_type or an unknown code,
	 * so callers can tell an unknown type from text.
	 */
	public int getItemType(TreasuryItemDetailsBean item) {
		int type = -1;
		if (item != null && !TextUtil.isEmpty(item.getMemo_type())) {
			String memoType = item.getMemo_type();
			if(memoType.equals("0"))
				type = TYPE_TEXT;
			else if(memoType.equals("1"))
				type = TYPE_IMAGE;
			else if(memoType.equals("2"))
				type = TYPE_ADUIO;
			else if(memoType.equals("3"))
				type = TYPE_VIDEO;
			else if(memoType.equals("4"))
				type = TYPE_URL;
		}

		return type;
	}

	/**
	 * Only the field group that matches the holder's viewType is filled; the other group stays
	 * null.
	 */
	class ViewHolder extends DBaseRecyclerViewHolder<TreasuryItemDetailsBean> {

		// 文字
		LinearLayout textTopLayout;
		View textDayLine;
		TextView textTime;
		TextView textContent;
		
		// 图片
		LinearLayout imgTopLayout;
		View imgDayLine;
		TextView imgTime;
		ImageView imgImage;
		TextView imgOrder;
		ImageView imgPlay;// 视频 \语音播放键
		TextView imgContent;
		ImageView imgResult;
		
		public ViewHolder(View itemView, DBaseRecyclerViewAdapter<TreasuryItemDetailsBean> adapter) {
			super(itemView, adapter);
		}

		public ViewHolder(ViewGroup parent, int viewType,
				DBaseRecyclerViewAdapter<TreasuryItemDetailsBean> adapter) {
			super(parent, viewType, adapter);
		}

		public ViewHolder(ViewGroup parent, int viewType, int layoutId,
				DBaseRecyclerViewAdapter adapter) {
			super(parent, viewType, layoutId, adapter);
			// The view type chosen here must match the branch later taken in setData, since that
			// branch uses only this group's fields.
			if (viewType == TYPE_TEXT || viewType == TYPE_URL) {
				textTopLayout = (LinearLayout) c(R.id.item_my_treasury_type_text_top_layout);
				textDayLine = c(R.id.item_my_treasury_type_text_day_line);
				textContent = (TextView) c(R.id.item_my_treasury_type_text_text);
				textTime = (TextView) c(R.id.item_my_treasury_type_text_time);
				
				textTopLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The position is read at click time, not captured at bind time, so a
						// recycled holder reports the row it shows now.
						int pos = getAdapterItemPosition();
						if (mItemOnClickListener != null) {
							mItemOnClickListener.onclick(MyTreasuryAdapterNew.this.getItem(pos), pos);
						}
					}
				});
				textTopLayout.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						int pos = getAdapterItemPosition();
						if (mItemOnLongClickListener != null) {
							mItemOnLongClickListener.onLongClick(MyTreasuryAdapterNew.this.getItem(pos), pos, v);
						}
						// Returning true consumes the long press, so no ordinary click follows it.
						return true;
					}
				});
			} else if (viewType == TYPE_IMAGE || viewType == TYPE_VIDEO || viewType == TYPE_ADUIO) {
				imgTopLayout = (LinearLayout) c(R.id.item_my_treasury_type_img_top_layout);
				imgDayLine = c(R.id.item_my_treasury_type_img_day_line);
				imgImage = (ImageView) c(R.id.item_my_treasury_item_img_img);
				imgPlay = (ImageView) c(R.id.item_my_treasury_item_img_play);
				imgOrder = (TextView) c(R.id.item_my_treasury_item_img_order);
				imgContent = (TextView) c(R.id.item_my_treasury_item_img_content);
				imgResult = (ImageView) c(R.id.item_my_treasury_item_img_result);
				imgTime = (TextView) c(R.id.item_my_treasury_type_img_time);
				
				imgTopLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int pos = getAdapterItemPosition();
						if (mItemOnClickListener != null) {
							mItemOnClickListener.onclick(MyTreasuryAdapterNew.this.getItem(pos), pos);
						}
					}
				});
				imgTopLayout.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						int pos = getAdapterItemPosition();
						if (mItemOnLongClickListener != null) {
							mItemOnLongClickListener.onLongClick(MyTreasuryAdapterNew.this.getItem(pos), pos, v);
						}
						return true;
					}
				});
			}
			
		}

		@Override
		public void setData(DBaseRecyclerViewHolder holder,
				TreasuryItemDetailsBean data, int position) {
			super.setData(holder, data, position);
			
			// The type is computed again from the position and has to agree with the viewType this
			// holder was built with, or the other layout group's null fields would be touched.
			int itemType = MyTreasuryAdapterNew.this.getItemType(position);
			if(itemType == -1)
				return;
			boolean isSamDay = false;
			if (0 == position) {
				isSamDay = false;
			}else{
				// Same-day rule as the list adapter: the header is hidden only when the previous
				// item has a non-empty dt equal to this one.
				TreasuryItemDetailsBean lastItem = MyTreasuryAdapterNew.this.getItem(position - 1);
				if(null != lastItem && !TextUtil.isEmpty(lastItem.getDt()) && lastItem.getDt().equals(data.getDt()))
					isSamDay = true;
			}
			if(itemType == TYPE_TEXT || itemType == TYPE_URL){
				if(isSamDay){
					textDayLine.setVisibility(View.GONE);
					textTime.setVisibility(View.GONE);
				}else{
					textDayLine.setVisibility(View.VISIBLE);
					textTime.setVisibility(View.VISIBLE);
					// Uses the shared formatter, so the headers look the same across the treasury
					// adapters.
					textTime.setText(MyTreasuryAdapter.dayTime(data.getDt()));
				}
				
				// In this layout an empty name hides the text view entirely instead of leaving a
				// blank line.
				if(!TextUtil.isEmpty(data.getProd_name())){
					textContent.setText(data.getProd_name());
					textContent.setVisibility(View.VISIBLE);
				}else{
					textContent.setText("");
					textContent.setVisibility(View.GONE);
				}
					
			}else if(itemType == TYPE_IMAGE || itemType == TYPE_VIDEO || itemType == TYPE_ADUIO){
				if(isSamDay){
					imgDayLine.setVisibility(View.GONE);
					imgTime.setVisibility(View.GONE);
				}else{
					imgDayLine.setVisibility(View.VISIBLE);
					imgTime.setVisibility(View.VISIBLE);
					imgTime.setText(MyTreasuryAdapter.dayTime(data.getDt()));
				}
				
				if (data != null && !TextUtil.isEmpty(data.getIs_verify())) {
					if (data.getIs_verify().equals("1"))
						imgResult.setVisibility(View.VISIBLE);
					else
						imgResult.setVisibility(View.GONE);
				} else
					imgResult.setVisibility(View.GONE);
				
				// The order marker shows only for is_from "1".
				if (!TextUtil.isEmpty(data.getIs_from()) && "1".equals(data.getIs_from())) {
					imgOrder.setVisibility(View.VISIBLE);
				} else
					imgOrder.setVisibility(View.GONE);
				
				// The false flag tells the loader not to use the view's measured size when it
				// picks the decode size.
				ImageViewAware imageAware = new ImageViewAware(imgImage, false);
				getImageLoader().displayImage(AppConstants.ImagePrefix + data.getProd_thumb(), imageAware, 
						ImageOptions.circleImageOption());
				if (!TextUtil.isEmpty(data.getProd_name())) {
					imgContent.setText(data.getProd_name());
					imgContent.setVisibility(View.VISIBLE);
				}else{
					imgContent.setText("");
					imgContent.setVisibility(View.GONE);
				}
				
				// The play icon marks audio and video rows; plain image rows hide it, which also
				// resets recycled holders.
				if(itemType == TYPE_VIDEO || itemType == TYPE_ADUIO)
					imgPlay.setVisibility(View.VISIBLE);
				else
					imgPlay.setVisibility(View.GONE);
			}
			
		}

	}

	/**
	 * Returns the process-wide loader singleton, which must be initialised with a configuration
	 * before the first bind.
	 */
	public ImageLoader getImageLoader() {
		return ImageLoader.getInstance();
	}

}
