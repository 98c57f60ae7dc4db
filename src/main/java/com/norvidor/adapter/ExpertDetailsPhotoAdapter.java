/*
 * Gives each of an expert's photos a square, cropped cell. getView builds a bare ImageView only
 * when there is no view to reuse, and otherwise reuses the one it is handed. It then either loads
 * the bean's image path, prefixed with AppConstants.ImagePrefix, through the base adapter's
 * loader, or clears the cell when there is no image.
 */
package com.norvidor.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.norvidor.base.MyBaseAdapter;
import com.norvidor.bean.expert.ExpertDetailsPhotoBean;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.ImageOptions;

/**
 * 功能：专家详情的照片（横向一行的GridView）
 */
public class ExpertDetailsPhotoAdapter extends MyBaseAdapter<ExpertDetailsPhotoBean> {

    public ExpertDetailsPhotoAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView photo;
        // A new cell is built only for a null convertView; a recycled one is cast back to
        // ImageView, which holds because this adapter returns nothing else.
        if (convertView == null) {
            // Square cells: the screens set the column width to 100dp - 50px, so the height
            // follows the same value.
            int side = (int) (100 * context.getResources().getDisplayMetrics().density) - 50;
            photo = new ImageView(context);
            photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The height is a fixed pixel count, for example 2.0 × 100 − 50 = 150 px at density
            // 2.0, while the width fills the column.
            photo.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, side));
            convertView = photo;
        } else {
            photo = (ImageView) convertView;
        }
        ExpertDetailsPhotoBean bean = getItem(position);
        if (bean != null && bean.getImg() != null) {
            displayImageWithOptions(photo, AppConstants.ImagePrefix + bean.getImg().getL(),
                    ImageOptions.SquareOriginalOption2());
        } else {
            // Clearing is needed because a recycled ImageView may still show another position's
            // photo.
            photo.setImageDrawable(null);
        }
        return convertView;
    }
}
