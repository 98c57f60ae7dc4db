/*
 * Base class for appraisal list adapters that adds a delete confirmation dialog and an action
 * listener, leaving getView to subclasses. showDialog shows a warning dialog with two buttons. The
 * cancel-side button, labelled delete, reports the position and item to the listener's
 * clearListener. The confirm-side button, labelled cancel, only closes the dialog.
 */
package com.norvidor.adapter;

import android.content.Context;

import com.norvidor.base.MyBaseAdapter;
import com.norvidor.listener.OnAdapterActionListener;
import com.norvidor.widget.dialoganim.SweetAlertDialog;

/**
 * 我的鉴定适配器
 */
public abstract class MyAppraisalAdapter<T> extends MyBaseAdapter<T> {

    public OnAdapterActionListener<T> listener;

    public MyAppraisalAdapter(Context context) {
        super(context);
        this.context = context;

    }

    public void showDialog(final int position, final T item) {
        final SweetAlertDialog alertDialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
        alertDialog.setTitleText("删除");
        alertDialog.setContentText("确定删除此订单吗？");
        alertDialog.setCancelText("删除");
        alertDialog.setConfirmText("取消");
        alertDialog.setCancelable(true);
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.showCancelButton(true);
        alertDialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {

            @Override
            public void onClick(SweetAlertDialog dialog) {
                // With no listener set, pressing delete just closes the dialog.
                if (listener != null) {
                    listener.clearListener(position, item);
                }
                alertDialog.dismiss();
            }
        });
        alertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {

            @Override
            public void onClick(SweetAlertDialog dialog) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    @SuppressWarnings("rawtypes")
    public void setOnClearListener(OnAdapterActionListener listener) {
        // A null argument is ignored, so an existing listener cannot be removed through this
        // method.
        if (listener != null)
            this.listener = listener;
    }
}
