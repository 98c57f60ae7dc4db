/*
 * Records a short video with a hold-to-record button backed by MovieRecorderView: pressing starts
 * recording and releasing ends it. Both presses and releases are debounced by a 3000 ms window,
 * each with its own timestamp. A finished recording, whether reported by the recorder's callback
 * or by a long enough release, posts message 1 to handler. The handler calls finishActivity, which
 * stops the recorder and opens ShortVideoSendActivity with the file path. isFinish makes that
 * hand-off happen at most once; it is cleared when state is saved and re-armed in onResume.
 */
package com.norvidor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.norvidor.R;
import com.norvidor.base.BaseActivity;
import com.norvidor.widget.MovieRecorderView;

import java.io.IOException;

public class ShortVideoMainActivity extends BaseActivity {

    private MovieRecorderView mRecorderView;//视频录制视图
    private Button mShootBtn;//视频录制按钮
    /**
     * True lets finishActivity hand the file off; cleared after the first hand-off and in
     * onSaveInstanceState, set again in onResume.
     */
    private boolean isFinish = true;
    /**
     * Times in milliseconds of the last press and release seen; 0 means none yet, so the first
     * event always passes the 3000 ms test.
     */
    private long startTimeDown=0,startTimeUp=0;
    private int intermissionTime=3000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.short_video_activity_main);
        mRecorderView = (MovieRecorderView) findViewById(R.id.movieRecorderView);
        try {
            mRecorderView.initCamera();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mShootBtn = (Button) findViewById(R.id.shoot_button);
        //录制结束回调
        mShootBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {// 按下拍照按钮
                    // A press within 3000 ms of the previous one only moves the timestamp and does
                    // not record, so fast taps keep extending the window. Example: a press at t=0
                    // records, and a press at 2000 is ignored and moves the window to end at 5000.
                    if ((System.currentTimeMillis() - startTimeDown < intermissionTime)) {
                        startTimeDown = System.currentTimeMillis();
                    }else {
                        startTimeDown=System.currentTimeMillis();
                        startTimeUp=0;
                        //开始录制视频
                        mRecorderView.record(new MovieRecorderView.OnRecordFinishListener() {
                            @Override
                            public void onRecordFinish() {
                                //录制完成回调
                                handler.sendEmptyMessage(1);
                            }
                        });
                    }

                } else if (event.getAction() == MotionEvent.ACTION_UP) {// 松开结束拍照
                    // Releases follow the same 3000 ms rule as presses, with their own timestamp,
                    // which each new recording clears so its release is always handled.
                    if ((System.currentTimeMillis() - startTimeUp < intermissionTime)) {
                        startTimeUp = System.currentTimeMillis();
                    }else {
                        startTimeUp=System.currentTimeMillis();
                        //如果录制时间小于2秒不发送视频
                        if (mRecorderView.getTimeCount() > 1)
                            //录制完成回调
                            handler.sendEmptyMessage(1);
                        else {
                            if (mRecorderView.getmRecordFile() != null)
                                mRecorderView.getmRecordFile().delete();//删除录制的文件
                            mRecorderView.stop();
                            Toast.makeText(ShortVideoMainActivity.this, "视频录制时间太短", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                // Every touch is consumed, so the button never also delivers a click.
                return true;
            }
        });

    }

    @Override
    public void initView() {
    }

    @Override
    public void setUpView() {
    }


    public void initCamera(){
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mRecorderView == null) {
            initCamera();
        }
        // Re-arms the hand-off that onSaveInstanceState disarmed.
        isFinish = true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Disarming before stopping means a finish message handled after this closes the screen
        // without opening the send screen.
        isFinish = false;
        mRecorderView.stop();
    }
    @Override

    public void onPause() {
        super.onPause();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Every call closes this activity; only a call made while isFinish is true stops the recorder
     * and passes the file path to ShortVideoSendActivity under the "path" extra.
     */
    private void finishActivity() {
        if (isFinish) {
            isFinish = false;
            mRecorderView.stop();
            Intent intent = new Intent(this, ShortVideoSendActivity.class);
            Log.d("TAG", mRecorderView.getmRecordFile().getAbsolutePath());
            intent.putExtra("path", mRecorderView.getmRecordFile().getAbsolutePath());
            startActivity(intent);
        }
        finish();
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            //结束录制
            finishActivity();
        }
    };

    public interface OnShootCompletionListener {
        void OnShootSuccess(String path, int second);
        void OnShootFailure();
    }
}
