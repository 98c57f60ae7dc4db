/*
 * Modal loading spinner that starts a CircularMotion view when shown and clears its animation when
 * dismissed.
 */
package com.norvidor.widget.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.norvidor.R;
import com.norvidor.widget.CircularMotion;

public class LoadingDialog extends Dialog {
    private CircularMotion image;
    private Context context;

    public LoadingDialog(Context context) {
        super(context, R.style.loading_dialog_style);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_loading);
        image = (CircularMotion) findViewById(R.id.dialog_loading_image);
        // The back key closes it, but touches outside do not.
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(false);
    }

    @Override
    public void show() {
        super.show();
        // Starts the animation through the handler rather than directly, so onStart runs in a
        // later pass of the message loop after show has returned.
        handler.sendEmptyMessage(0);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // image is still null if dismiss runs before the first show has created the view.
        if (image != null) {
            image.clearAnimation();
        }
    }


    @SuppressLint("HandlerLeak") Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            image.onStart();
        }
    };
}
