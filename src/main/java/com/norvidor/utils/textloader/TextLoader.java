/*
 * Builds spannable text off the UI thread for TextViews in a list: remark lines with clickable
 * user names, or plain strings with expressions turned into images. loadString tags the view with
 * a weak reference to a new task and queues it on a five-thread pool. The task builds the text and
 * hands it to mIHandleCache, which posts setText through mHandler. A freshly built result is
 * delivered only while the view's tag still points to its task, so a recycled view drops stale
 * work. setList must run before position-based loads, because TextTask reads mDatas and mContext.
 */
package com.norvidor.utils.textloader;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import com.norvidor.bean.orders.OrderRemarkBean;
import com.norvidor.chat.FaceConversionUtil;
import com.norvidor.utils.TextUtil;
import com.norvidor.utils.UserUtils;
import com.norvidor.widget.moment.CommentListView;
import com.norvidor.widget.moment.spannable.SpannableClickable;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public enum TextLoader {
	INSTANCE;
	/**
	 * Created with the looper of the thread that first touches INSTANCE; every setText is posted
	 * there, so that first access has to happen on the UI thread.
	 */
	private Handler mHandler = new Handler();
	private ExecutorService searchThreadPool = Executors.newFixedThreadPool(5);
	private Context mContext;
	/**
	 * Volatile because setList writes it on the caller's thread while pool threads read it during
	 * TextTask.run.
	 */
	private volatile List<OrderRemarkBean> mDatas;

	public void setList(Context context, List<OrderRemarkBean> datas) {
		this.mDatas = datas;
		this.mContext = context;
	}

	public TextLoader setContext(Context context) {
		this.mContext = context;
		return INSTANCE;
	}

	public static TextLoader newInstance() {
		return INSTANCE;
	}


	/**
	 * Replacing the tag before queueing makes any older task still running for this view fail its
	 * tag check and discard its result. If the pool is stopped the task never runs and the view
	 * keeps its current text.
	 */
	public void loadString(int possition, TextView textView) {
		TextTask task = new TextLoader.TextTask(possition, textView,
				mIHandleCache);
		textView.setTag(new WeakReference(task));
		if (!searchThreadPool.isTerminated() && !searchThreadPool.isShutdown()) {
			searchThreadPool.execute(task);
		}
	}


	/**
	 * Same tag-and-queue pattern as the position overload, but the task only converts expressions
	 * in the given string.
	 */
	public void loadString(String string, TextView textView) {
		if(searchThreadPool!=null)
		{

			StringTask task=new TextLoader.StringTask(string,textView,mIHandleCache	);
			textView.setTag(new WeakReference(task));
			if (!searchThreadPool.isTerminated() && !searchThreadPool.isShutdown()) {
				searchThreadPool.execute(task);
			}
		}

	}

	/**
	 * Runs on a pool thread and reads the bean at possition from the shared list.
	 */
	public class TextTask implements Runnable {
		private volatile int possition;
		private volatile WeakReference<TextView> mImageTextReference;
		private volatile OnHandleCacheListener mIHandleCache;
		private volatile WeakReference<SpannableString> mImageStringReference;

		public TextTask(int possition, TextView imageSpanTextView,
                        OnHandleCacheListener mIHandleCache) {
			this.mIHandleCache = mIHandleCache;
			this.possition = possition;
			this.mImageTextReference = new WeakReference<TextView>(
					imageSpanTextView);
		}

		private TextView getTextView() {
			if (mImageTextReference != null) {
				TextView imageSpanTextView = mImageTextReference.get();
				if (imageSpanTextView != null) {
					return imageSpanTextView;
				}
			}
			return null;
		}

		@Override
		public void run() {
			// A position past the end of the list does nothing, leaving the view's old text.
			if (possition < mDatas.size()) {
				// A string already stored on the bean is delivered straight away; this path checks
				// only that the view is alive, not its tag.
				SpannableString imageSpanString = mDatas.get(possition).getSs();
				if (imageSpanString != null) {
					TextView imageSpanTextView = getTextView();
					if (imageSpanTextView != null) {
						mIHandleCache.onSetImage(imageSpanTextView,
								imageSpanString);
					}
				} else {
					OrderRemarkBean bean = mDatas.get(possition);

					String from_name = bean.getUser_name();
					String myId = UserUtils.getUserId(mContext);
					String to_name = "";

					if (TextUtil.isEmpty(from_name)) {
						from_name = "";
					}
					if (TextUtil.isEmpty(myId)) {
						myId = "";
					}
					String remark_id = bean.getRemark_id();

					if (!TextUtil.isEmpty(bean.getTo_user_name())) {
						to_name = bean.getTo_user_name();
					}
					SpannableStringBuilder ssb = new SpannableStringBuilder();
					// 左边的,发送者的名字
					ssb.append(setClickableSpan(from_name, bean.getFrom_user_id(), bean.getFrom_user_type()));
					// 回复类型为 3 时添加回复对象
					String remark_type = bean.getRemark_type();
					// Only type 3 adds a reply target: sender A, target B and memo hi give A 回复 B:
					// hi, while other types give A: hi.
					if (remark_type.equals("3")) {
						ssb.append(" 回复 ");
						// 右边的,回复对象的名字
						ssb.append(setClickableSpan(to_name, bean.getTo_user_id(), bean.getTo_user_type()));
					}
					ssb.append(": ");
					// 内容
					String s = bean.getRemark_memo().getMemo();
					ssb.append(FaceConversionUtil
							.getInstace().getExpressionString(mContext,s ));// 转换字符串中的表情成图片
					// The field holds it weakly; the local keeps it alive until it is posted.
					SpannableString builtString = new SpannableString(ssb);
					mImageStringReference = new WeakReference<SpannableString>(
							builtString);

					TextView imageSpanTextView = getAttachedTextView();
					if (imageSpanTextView != null) {
						// The list may have been swapped by setList while the text was built, so
						// the position is checked again; if it is now out of range the view is
						// cleared through onError.
						if (mDatas != null && possition < mDatas.size()) {
							mDatas.get(possition).setSs(imageSpanString);
							mIHandleCache.onSetImage(imageSpanTextView,
									builtString);
						} else {
							mIHandleCache.onError(imageSpanTextView);
						}
					}
				}
			}
		}

		/**
		 * Returns the view only while both weak references are alive and the view's tag is a weak
		 * reference to this very task; the cast relies on loadString having set that tag.
		 */
		private TextView getAttachedTextView() {
			TextView imageSpanTextView = mImageTextReference.get();
			SpannableString imageSpanString = mImageStringReference.get();
			if ((imageSpanTextView != null) && (imageSpanString != null)) {
				if (imageSpanTextView.getTag() != null) {
					WeakReference<Runnable> taskReference = (WeakReference<Runnable>) imageSpanTextView
							.getTag();
					if (taskReference.get() == this) {
						return imageSpanTextView;
					}
				}
			}
			return null;
		}
	}


	/**
	 * Converts the expressions in one string for a view, with the same stale-tag guard as
	 * TextTask.
	 */
	public class StringTask implements Runnable {
		private volatile int possition;
		private volatile WeakReference<TextView> mImageTextReference;
		private  volatile String string;
		private volatile OnHandleCacheListener mIHandleCache;
		private volatile WeakReference<SpannableString> mImageStringReference;
		public StringTask(String string,TextView imageSpanTextView,OnHandleCacheListener mIHandleCache) {

			this.mImageTextReference = new WeakReference<TextView>(
					imageSpanTextView);
			this.mIHandleCache = mIHandleCache;
			this.string=string;
		}

		private String getString() {
			return this.string;
		}

		@Override
		public void run() {
			// A null string queues a task that does nothing.
			if (getString() != null) {

				SpannableString imageSpanAllText = FaceConversionUtil
						.getInstace().getExpressionString(mContext,
								getString());// 转换字符串中的表情成图片
				mImageStringReference = new WeakReference<SpannableString>(imageSpanAllText);

				TextView imageSpanTextView = getAttachedTextView();
				if (imageSpanTextView != null) {
				     mIHandleCache.onSetImage(imageSpanTextView,
                         imageSpanAllText);

				}

			}
		}

		private TextView getAttachedTextView() {
			TextView imageSpanTextView = mImageTextReference.get();
			SpannableString imageSpanString = mImageStringReference.get();

			if ((imageSpanTextView != null) && (imageSpanString != null)) {
				if (imageSpanTextView.getTag() != null) {
					WeakReference<Runnable> taskReference = (WeakReference<Runnable>) imageSpanTextView
							.getTag();
					if (taskReference.get() == this) {
						return imageSpanTextView;
					}
				}
			}
			return null;
		}
	}

	/**
	 * Empty or null text yields an empty span. Otherwise the whole text becomes one clickable span
	 * whose click forwards name, id, type and -1 to iOnListNameClick; if building the span throws,
	 * plain text is returned instead.
	 */
	@NonNull
	private SpannableString setClickableSpan(final String text, final String userId, final String userType) {
		SpannableString ss;
		if (TextUtil.isEmpty(text)) {
			ss = new SpannableString("");
		} else {
			try {
				ss = new SpannableString(text);
				//设置部分字体可点击
				ss.setSpan(new SpannableClickable(0xff8290af) {
					@Override
					public void onClick(View widget) {
						// The listener is read at click time, so one set after the text was built
						// still receives clicks.
						if (iOnListNameClick != null) {
							iOnListNameClick.OnListNameClick(text, userId, userType, -1);
						}
					}
				}, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			} catch (Exception e) {
				e.printStackTrace();
				ss = new SpannableString(text);
			}

		}
		return ss;
	}

	public CommentListView.OnItemLongClickListener getOnItemLongClickListener() {
		return onItemLongClickListener;
	}

	public void setOnItemLongClickListener(CommentListView.OnItemLongClickListener onItemLongClickListener) {
		this.onItemLongClickListener = onItemLongClickListener;
	}

	private CommentListView.OnItemLongClickListener onItemLongClickListener;
	private CommentListView.OnItemClickListener onItemClickListener;

	public CommentListView.OnItemClickListener getOnItemClickListener() {
		return onItemClickListener;
	}

	public void setOnItemClickListener(CommentListView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	private CommentListView.IOnListNameClick iOnListNameClick;

	public CommentListView.IOnListNameClick getiOnListNameClick() {
		return iOnListNameClick;
	}

	public void setiOnListNameClick(CommentListView.IOnListNameClick iOnListNameClick) {
		this.iOnListNameClick = iOnListNameClick;
	}

	/**
	 * Shared by every task; since tasks run on pool threads, both callbacks post to mHandler so
	 * setText happens on its looper, with onError clearing the text to empty.
	 */
	private OnHandleCacheListener mIHandleCache = new OnHandleCacheListener() {

		@Override
		public void onSetImage(final TextView imageSpanTextView,
				final CharSequence imageSpanStringBuilder) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (imageSpanTextView != null) {
						imageSpanTextView.setText(imageSpanStringBuilder);
					}

				}
			});
		}

		@Override
		public void onError(final TextView imageSpanTextView) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					if (imageSpanTextView != null) {
						imageSpanTextView.setText("");
					}
				}
			});
		}
	};

}
