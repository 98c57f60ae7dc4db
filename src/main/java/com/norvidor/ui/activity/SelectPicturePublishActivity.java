package com.norvidor.ui.activity;

import android.content.ComponentName;
import android.content.Intent;

/**
 * Picture picker of the publish flow: SelectPictureActivity (same shared selectedPicture list,
 * same "intent_max_num" and "cameraType" extras) with the publish flow's screens. Its gallery is
 * SelectPictureGalleryPublishActivity, and with "continuous_type" the compressed pictures open
 * PublishInformationActivity instead of SubmitOrdersActivity. "single_type" returns the paths as
 * the result, as in the parent.
 */
public class SelectPicturePublishActivity extends SelectPictureActivity {

    @Override
    public void startActivity(Intent intent) {
        if (isFor(intent, SubmitOrdersActivity.class)) {
            Intent publish = new Intent(this, PublishInformationActivity.class);
            publish.putExtra("path", intent.getStringArrayListExtra("path"));
            intent = publish;
        }
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The parent opens its gallery for the grid and for the preview; both carry the extras
        // the publish gallery reads (maxSize, count, index, pathData, mode, cameraType).
        if (isFor(intent, SelectPictureGalleryActivity.class)) {
            intent.setClass(this, SelectPictureGalleryPublishActivity.class);
        }
        super.startActivityForResult(intent, requestCode);
    }

    private static boolean isFor(Intent intent, Class<?> target) {
        ComponentName component = intent.getComponent();
        return component != null && target.getName().equals(component.getClassName());
    }
}
