/*
 * Builds and shows a two-choice picture dialog in one static call: a title, two icons and two text
 * rows filled from the arrays, centered and stretched to the full screen width. Tapping either row
 * closes the dialog first and then passes that row's current text to the callback, so the caller
 * tells the choices apart by their strings.
 */
package com.norvidor.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvidor.R;

public class PhotoSelectDialog {
    /**
     * resid and details need at least two entries each, since indexes 0 and 1 are read. context
     * must be an Activity for the width lookup. Returns the dialog already shown.
     */
    public static Dialog showPhotoDialog(Context context, String title, int[] resid, String[] details, final MyDialogItemOnClick listener) {
        final Dialog dialog = new Dialog(context, R.style.Photo_DialogStyle);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.my_dialog, null);
        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(true);

        final TextView dialogTitle = (TextView) v.findViewById(R.id.dialog_title);
        ImageView dialogImage = (ImageView) v.findViewById(R.id.dialog_photo_set_image);
        ImageView dialogImage2 = (ImageView) v.findViewById(R.id.dialog_photo_set_image2);
        final TextView pic = (TextView) v.findViewById(R.id.dialog_photo_picture);
        final TextView picPhoto = (TextView) v.findViewById(R.id.dialog_photo_camera_picture);

        dialogTitle.setText(title);
        dialogImage.setImageResource(resid[0]);
        dialogImage2.setImageResource(resid[1]);
        pic.setText(details[0]);
        picPhoto.setText(details[1]);

        pic.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                // The callback gets the displayed text, which is details[0] unless the view has
                // been changed since.
                listener.itemSelect(pic.getText().toString());
            }
        });
        picPhoto.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                dialog.dismiss();
                listener.itemSelect(picPhoto.getText().toString());
            }
        });

        Window window = dialog.getWindow();

        WindowManager.LayoutParams params = window.getAttributes();

        // Uses the width in pixels of the default display, so the dialog spans the screen edge to
        // edge.
        params.width = getScreenWidth(context);
        window.setGravity(Gravity.CENTER);
        window.setAttributes(params);
        dialog.show();
        return dialog;
    }

    /**
     * 获取屏幕宽度
     */
    public static int getScreenWidth(Context act) {
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) act).getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric.widthPixels;
    }

    public interface MyDialogItemOnClick {
        public void itemSelect(String txt);
    }
}
