/*
 * A title bar widget that inflates a fixed layout into itself and binds its child views to fields.
 * The center title is flanked by two left slots and two right slots, each a container holding an
 * image and a text. Each constructor runs init, which inflates, binds and then applies the XML
 * attributes, hiding whichever slot and children the attributes leave unused. The public setters
 * and getters act on those bound views afterward. Click-listener setters read the visibility that
 * parseStyle or later calls have chosen, so visibility must be settled before listeners are
 * attached.
 */
package com.norvidor.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvidor.R;

public class TitleBarView extends RelativeLayout {

	/**
	 * Primary left slot: its container, text and image, used when leftType is 1.
	 */
	protected RelativeLayout leftLayout;
	protected TextView leftTitle;
	protected ImageView leftImage;

	/**
	 * Second left slot, used when leftType is 2; it shows image and text together rather than one
	 * or the other.
	 */
	protected RelativeLayout leftLayout2;
	protected TextView leftTitle2;
	protected ImageView leftImage2;

	/**
	 * rootLayout takes the colour from setBackgroundColor, while title is the centered text.
	 */
	protected RelativeLayout rootLayout;
	protected TextView title;

	/**
	 * Right slots mirror the left ones and are chosen by rightType.
	 */
	protected RelativeLayout rightLayout;
	protected TextView rightTitle;
	protected ImageView rightImage;

	protected RelativeLayout rightLayout2;
	protected TextView rightTitle2;
	protected ImageView rightImage2;

	/**
	 * Holds the XML background drawable and is the target of setBackgroundAlpha.
	 */
	protected RelativeLayout titleBgLayout;

	public TitleBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context, attrs);
	}

	public TitleBarView(Context context) {
		super(context);

		// Views built in code pass null attrs, so parseStyle changes nothing and every slot stays
		// as the inflated layout defines it.
		init(context, null);
	}

	private void init(Context context, AttributeSet attrs) {

		// Inflating with this as root attaches the layout's views as children, which must happen
		// before the lookups below can find them.
		LayoutInflater.from(context).inflate(R.layout.widget_title_bar, this);

		// initialize widget
		leftLayout = (RelativeLayout) findViewById(R.id.titleBar_left_layout);
		leftTitle = (TextView) findViewById(R.id.titleBar_left_tv);
		leftImage = (ImageView) findViewById(R.id.titleBar_left_image);

		leftLayout2 = (RelativeLayout) findViewById(R.id.titleBar_left_layout2);
		leftTitle2 = (TextView) findViewById(R.id.titleBar_left_tv2);
		leftImage2 = (ImageView) findViewById(R.id.titleBar_left_image2);

		rootLayout = (RelativeLayout) findViewById(R.id.root);
		title = (TextView) findViewById(R.id.titleBar_title);

		rightLayout = (RelativeLayout) findViewById(R.id.titleBar_right_layout);
		rightImage = (ImageView) findViewById(R.id.titleBar_right_image);
		rightTitle = (TextView) findViewById(R.id.titleBar_right_tv);

		rightLayout2 = (RelativeLayout) findViewById(R.id.titleBar_right_layout2);
		rightImage2 = (ImageView) findViewById(R.id.titleBar_right_image2);
		rightTitle2 = (TextView) findViewById(R.id.titleBar_right_tv2);

		titleBgLayout=(RelativeLayout)findViewById(R.id.title_bg_layout);
		
		
		// Runs last because it dereferences the view fields bound above.
		parseStyle(context, attrs);
	}

	/**
	 * parse style
	 */
	private void parseStyle(Context context, AttributeSet attrs) {

		if (attrs != null) {
			// Attribute values are read from the custom styleable; the array is recycled only
			// after the background has been read.
			TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MyTitleBar);

			// set center title value
			String titleValue = array.getString(R.styleable.MyTitleBar_tb0_title);
			title.setText(titleValue);

			// A missing type defaults to 1, and a type other than 1 or 2 leaves both left slots as
			// the layout defines them.
			int leftType = array.getInt(R.styleable.MyTitleBar_tb6_leftType, 1);
			Drawable leftImageValue = array.getDrawable(R.styleable.MyTitleBar_tb1_leftImage);
			String leftTitleValue = array.getString(R.styleable.MyTitleBar_tb2_leftTitle);

			// In type 1 image and text exclude each other. With both set, the image is applied and
			// the text hidden, then the non-empty text is applied and the image hidden, so text
			// wins. With neither set, both children are hidden but the container stays visible.
			if (leftType == 1) {
				leftLayout2.setVisibility(View.GONE);

				if (leftImageValue != null) {
					leftImage.setImageDrawable(leftImageValue);
					leftTitle.setVisibility(View.GONE);
				} else {
					leftImage.setVisibility(View.GONE);
				}

				if (leftTitleValue != null && !"".equals(leftTitleValue)) {
					leftTitle.setText(leftTitleValue);
					leftImage.setVisibility(View.GONE);
				} else {
					leftTitle.setVisibility(View.GONE);
				}
			} else if (leftType == 2) {
				// Type 2 hides the primary slot and shows each child of the second slot that has a
				// value, so image and text can appear side by side.
				leftLayout.setVisibility(View.GONE);

				if (leftImageValue != null) {
					leftImage2.setImageDrawable(leftImageValue);
				} else {
					leftImage2.setVisibility(View.GONE);
				}

				if (leftTitleValue != null && !"".equals(leftTitleValue)) {
					leftTitle2.setText(leftTitleValue);
				} else {
					leftTitle2.setVisibility(View.GONE);
				}
			}

			// Same rules as the left side, driven by the right attributes.
			int rightType = array.getInt(R.styleable.MyTitleBar_tb7_rightType, 1);
			Drawable rightImageValue = array.getDrawable(R.styleable.MyTitleBar_tb3_rightImage);
			String rightTitleValue = array.getString(R.styleable.MyTitleBar_tb4_rightTitle);

			if (rightType == 1) {
				rightLayout2.setVisibility(View.GONE);

				if (rightImageValue != null) {
					rightImage.setImageDrawable(rightImageValue);
					rightTitle.setVisibility(View.GONE);
				} else {
					rightImage.setVisibility(View.GONE);
				}

				if (rightTitleValue != null && !"".equals(rightTitleValue)) {
					rightTitle.setText(rightTitleValue);
					rightImage.setVisibility(View.GONE);
				} else {
					rightTitle.setVisibility(View.GONE);
				}
			} else if (rightType == 2) {
				rightLayout.setVisibility(View.GONE);

				if (rightImageValue != null) {
					rightImage2.setImageDrawable(rightImageValue);
				} else {
					rightImage2.setVisibility(View.GONE);
				}

				if (rightTitleValue != null && !"".equals(rightTitleValue)) {
					rightTitle2.setText(rightTitleValue);
				} else {
					rightTitle2.setVisibility(View.GONE);
				}
			}
			
			Drawable backgroundValue=array.getDrawable(R.styleable.MyTitleBar_tb5_background);
			// Without a background attribute, the layout's own background on titleBgLayout is
			// kept.
			if(backgroundValue!=null){
				titleBgLayout.setBackgroundDrawable(backgroundValue);
			}

			array.recycle();
		}

	}

	/**
	 * set left image resource
	 */
	public void setLeftImageResource(int resourceId) {
		leftImage.setImageResource(resourceId);
	}

	public void setLeftImage2Resource(int resourceId) {
		leftImage2.setImageResource(resourceId);
	}

	/**
	 * set right image resource
	 */
	public void setRightImageResource(int resourceId) {
		rightImage.setImageResource(resourceId);
	}

	public void setRightImage2Resource(int resourceId) {
		rightImage2.setImageResource(resourceId);
	}

	/**
	 * 设置左侧图片布局的点击事件
	 */
	public void setLeftLayoutClickListener(OnClickListener listener) {
		// Checked only at call time: a container that parseStyle hid, such as leftLayout under
		// type 2, gets no listener, and showing it later will not attach one.
		if (isVisibility(leftLayout)) {
			leftLayout.setOnClickListener(listener);
		}
	}

	public void setLeftLayout2ClickListener(OnClickListener listener) {
		if (isVisibility(leftLayout2)) {
			leftLayout2.setOnClickListener(listener);
		}
	}

	/**
	 * 设置右侧图片布局的点击事件
	 */
	public void setRightLayoutClickListener(OnClickListener listener) {
		if (isVisibility(rightLayout)) {
			rightLayout.setOnClickListener(listener);
		}
	}

	public void setRightLayout2ClickListener(OnClickListener listener) {
		if (isVisibility(rightLayout2)) {
			rightLayout2.setOnClickListener(listener);
		}
	}

	/**
	 * 设置左侧图片布局 OnTouchListener
	 */
	public void setLeftLayoutOnTouchListener(OnTouchListener onTouchListener) {
		// Unlike the click setters, touch listeners are attached whatever the view's visibility
		// is.
		leftLayout.setOnTouchListener(onTouchListener);
	}

	/**
	 * 设置左侧第二布局 OnTouchListener
	 */
	public void setLeftLayout2OnTouchListener(OnTouchListener onTouchListener) {
		leftLayout2.setOnTouchListener(onTouchListener);
	}

	/**
	 * 设置右侧图片布局 OnTouchListener
	 */
	public void setRightLayoutOnTouchListener(OnTouchListener onTouchListener) {
		rightLayout.setOnTouchListener(onTouchListener);
	}

	/**
	 * 设置右侧第二布局 OnTouchListener
	 */
	public void setRightLayou2tOnTouchListener(OnTouchListener onTouchListener) {
		// Targets the same view as setRightLayout2OnTouchListener, so whichever of the two is
		// called last replaces the other's listener.
		rightLayout2.setOnTouchListener(onTouchListener);
	}

	/**
	 * 设置左侧图片 OnTouchListener
	 */
	public void setLeftImageOnTouchListener(OnTouchListener onTouchListener) {
		leftImage.setOnTouchListener(onTouchListener);
	}

	public void setLeftImage2OnTouchListener(OnTouchListener onTouchListener) {
		leftImage2.setOnTouchListener(onTouchListener);
	}

	/**
	 * 设置右侧图片 OnTouchListener
	 */
	public void setRightImageOnTouchListener(OnTouchListener onTouchListener) {
		rightImage.setOnTouchListener(onTouchListener);
	}

	/**
	 * 设置右侧第二布局 OnTouchListener
	 */
	public void setRightLayout2OnTouchListener(OnTouchListener onTouchListener) {
		rightLayout2.setOnTouchListener(onTouchListener);
	}

	/**
	 * 设置左侧图片布局的显示隐藏
	 */
	public void setLeftLayoutVisibility(int visibility) {
		leftLayout.setVisibility(visibility);
	}

	public void setLeftLayout2Visibility(int visibility) {
		leftLayout2.setVisibility(visibility);
	}

	/**
	 * 设置右侧图片布局的显示隐藏
	 */
	public void setRightLayoutVisibility(int visibility) {
		rightLayout.setVisibility(visibility);
	}

	public void setRightLayout2Visibility(int visibility) {
		rightLayout2.setVisibility(visibility);
	}

	/**
	 * 设置中间显示文字
	 */
	public void setTitle(String titleText) {
		title.setText(titleText);
	}

	/**
	 * 设置左侧显示文字
	 */
	public void setLefeTitle(String leftTitleText) {
		leftTitle.setText(leftTitleText);
	}

	public void setLefeTitle2(String leftTitleText) {
		leftTitle2.setText(leftTitleText);
	}

	/**
	 * 设置右侧显示文字
	 */
	public void setRightTitle(String rightTitleText) {
		rightTitle.setText(rightTitleText);
	}

	public void setRightTitle2(String rightTitleText) {
		rightTitle2.setText(rightTitleText);
	}

	/**
	 * 设置背景色
	 */
	@Override
	public void setBackgroundColor(int backgroundColor) {
		// Colours rootLayout instead of this view's own background.
		rootLayout.setBackgroundColor(backgroundColor);
	}

	/**
	 * 获取左侧图片布局
	 */
	public RelativeLayout getLeftLayout() {
		return leftLayout;
	}

	/**
	 * 获取左侧第二布局
	 */
	public RelativeLayout getLeftLayout2() {
		return leftLayout2;
	}

	/**
	 * 获取右侧图片布局
	 */
	public RelativeLayout getRightLayout() {
		return rightLayout;
	}

	/**
	 * 获取右侧第二布局
	 */
	public RelativeLayout getRightLayout2() {
		return rightLayout2;
	}

	/**
	 * adjust view is visibility
	 */
	public boolean isVisibility(View view) {
		// Only VISIBLE yields true; INVISIBLE and GONE both give false.
		boolean result = false;

		if (view.getVisibility() == View.VISIBLE) {
			result = true;
		}

		return result;
	}
	/**
	 * 设置背景图片的alpha值
	 */
	@SuppressLint("NewApi")
	public synchronized void setBackgroundAlpha(int alpha) {
		// mutate gives this view its own drawable state, so the alpha change does not spread to
		// other users of the same drawable. This relies on titleBgLayout already having a
		// background. Alpha uses the Drawable range 0 to 255, so 128 is about half opaque.
		titleBgLayout.getBackground().mutate().setAlpha(alpha);
		invalidate();
	}
	/**
	 * 设置中间title字体的alpha值
	 */
	@SuppressLint("NewApi")
	public synchronized void setTitleValueAlpha(int alpha) {

			// Fades the title's background drawable rather than its text colour, and relies on the
			// title having a background.
			title.getBackground().mutate().setAlpha(alpha);
			invalidate();
		
	}
}
