/*
 * Shows a full-screen guide page chosen by an integer type, with a single image button, and on the
 * final tap records which guide was seen through GuideUtils.onSave. onCreate runs initLayout to
 * pick the layout and button, then setupView to attach the click handler and block cancelling. A
 * tap on type 1 rebuilds the dialog as type 6 instead of closing it, so that guide has two pages.
 */
package com.norvidor.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.norvidor.R;
import com.norvidor.utils.GuideUtils;

public class Guide_dialog extends Dialog {
    private int type = 0;
    private ImageView bt;
    /**
     * Set once the type-6 page is built; onAction then saves key "1" for it rather than "6".
     */
    private boolean subcategories = false;
    private Context mContext;

    public Guide_dialog(Context context, int type) {
        super(context, R.style.guide_dialog);
        this.mContext = context;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLayout();
        setupView();
    }


    public void initLayout() {
        switch (type) {
            case 1:
                setContentView(R.layout.dialog_guide_1);
                bt = (ImageView) findViewById(R.id.dialog_guide_bt_1);

                break;

            case 2:
                setContentView(R.layout.dialog_guide_3);
                bt = (ImageView) findViewById(R.id.dialog_guide_bt_3);

                break;

            case 3:
                setContentView(R.layout.dialog_guide_4);
                bt = (ImageView) findViewById(R.id.dialog_guide_bt_4);

                break;

            case 4:
                setContentView(R.layout.dialog_guide_5);
                bt = (ImageView) findViewById(R.id.dialog_guide_bt_5);

                break;

            case 5:
                setContentView(R.layout.dialog_guide_6);
                bt = (ImageView) findViewById(R.id.dialog_guide_bt_6);

                break;

            case 6:
                setContentView(R.layout.dialog_guide_2);
                // Drops the listener of the button already held, expected to be the type-1 page's,
                // before the field is replaced.
                bt.setOnClickListener(null);
                bt = null;
                bt = (ImageView) findViewById(R.id.dialog_guide_bt_2);
                subcategories = true;
                break;

            default:
                break;
        }
    }

    public void setupView() {
        bt.setOnClickListener(clickListener);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            onAction();
        }
    };

    /**
     * Example: with type 1, the first tap switches to type 6 and the second tap dismisses and
     * saves "1". With type 3, one tap saves "3" and dismisses.
     */
    public void onAction() {
        if (type == 1) {
            type = 6;
            initLayout();
            setupView();
        } else if (type == 6 && subcategories) {
            dismiss();
            GuideUtils.onSave(mContext, "1");
        } else {
            GuideUtils.onSave(mContext, type + "");
            dismiss();
        }
    }
}
