/*
 * Stand-in for the ijkplayer example widgets, which no registry serves: a plain playback bar laid over the IjkVideoView (play/pause, position, a
 * seek bar, the definition text and a full-screen button). Tapping the definition text calls
 * MediaOrientation.onTextClick, the full-screen button changeOrientation; showing and hiding the
 * bar call showPop / hidePop. The MediaOrientation is the Context it was made with, when that
 * implements it. The bar hides itself 3 s after it was shown.
 */
package tv.danmaku.ijk.media.example.widget.media;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class AndroidMediaController extends FrameLayout {
	public interface MediaOrientation {
		void changeOrientation();

		void onTextClick(TextView textView);

		String getTvDefinition();

		void hidePop();

		void showPop();
	}

	private static final int SHOW_MILLIS = 3000;

	private final MediaOrientation orientation;
	private final TextView playButton;
	private final TextView timeText;
	private final SeekBar seekBar;
	private final TextView definitionText;
	private IjkVideoView videoView;
	private boolean showing;

	private final Runnable hideRunnable = new Runnable() {
		@Override
		public void run() {
			hide();
		}
	};

	/**
	 * useFastForward is ignored in this stub, which has no rewind or fast-forward buttons. In
	 * ijkplayer's example controller it is passed on to android.widget.MediaController, which
	 * shows those buttons when it is true.
	 */
	public AndroidMediaController(Context context, boolean useFastForward) {
		super(context);
		orientation = context instanceof MediaOrientation ? (MediaOrientation) context : null;
		LinearLayout bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(0x80000000);
		int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
		bar.setPadding(pad, pad, pad, pad);
		playButton = text(context, "播放");
		playButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (videoView != null) {
					if (videoView.isPlaying()) {
						videoView.pause();
					} else {
						videoView.start();
					}
				}
				show();
			}
		});
		timeText = text(context, "00:00/00:00");
		seekBar = new SeekBar(context);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				if (fromUser && videoView != null) {
					videoView.seekTo(progress);
					show();
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
			}
		});
		definitionText = text(context, "");
		definitionText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (orientation != null) {
					orientation.onTextClick(definitionText);
				}
			}
		});
		TextView fullScreen = text(context, "全屏");
		fullScreen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (orientation != null) {
					orientation.changeOrientation();
				}
			}
		});
		bar.addView(playButton);
		bar.addView(timeText);
		bar.addView(seekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		bar.addView(definitionText);
		bar.addView(fullScreen);
		addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM));
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hide();
			}
		});
		setVisibility(View.GONE);
	}

	private static TextView text(Context context, String value) {
		TextView view = new TextView(context);
		view.setText(value);
		view.setTextColor(Color.WHITE);
		int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
		view.setPadding(pad, 0, pad, 0);
		return view;
	}

	/** Sets the definition text. */
	public void changeText(String text) {
		definitionText.setText(text);
	}

	/** Shows or hides the definition text. */
	public void setTextViewVisibility(int visibility) {
		definitionText.setVisibility(visibility);
	}

	void attach(IjkVideoView view) {
		videoView = view;
		if (getParent() instanceof ViewGroup) {
			((ViewGroup) getParent()).removeView(this);
		}
		view.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	void toggle() {
		if (showing) {
			hide();
		} else {
			show();
		}
	}

	void show() {
		showing = true;
		setVisibility(View.VISIBLE);
		if (orientation != null) {
			String definition = orientation.getTvDefinition();
			if (definition != null && definition.length() > 0) {
				definitionText.setText(definition);
			}
			orientation.showPop();
		}
		// Position, time text and seek bar are set once for each show() and are not refreshed
		// while the bar stays up. android.widget.MediaController, by contrast, keeps updating its
		// progress while it is shown.
		if (videoView != null) {
			int position = videoView.getCurrentPosition();
			int duration = videoView.getDuration();
			playButton.setText(videoView.isPlaying() ? "暂停" : "播放");
			timeText.setText(time(position) + "/" + time(duration));
			seekBar.setMax(Math.max(duration, 0));
			seekBar.setProgress(position);
		}
		removeCallbacks(hideRunnable);
		postDelayed(hideRunnable, SHOW_MILLIS);
	}

	void hide() {
		removeCallbacks(hideRunnable);
		if (showing) {
			showing = false;
			setVisibility(View.GONE);
			if (orientation != null) {
				orientation.hidePop();
			}
		}
	}

	private static String time(int millis) {
		int seconds = Math.max(millis, 0) / 1000;
		return String.format(java.util.Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}
}
