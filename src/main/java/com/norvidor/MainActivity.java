/*
 * Launcher screen that hands off straight away: onCreate prepares the upload dialog and a fixed
 * list of four image paths, starts SelectPicturePublishActivity with a limit of nine pictures and
 * the continuous camera type, and then finishes itself. The remaining public methods take a View
 * and build Umeng share actions or do nothing. All share results come back through the single
 * umShareListener, which reports success, failure or cancellation in a toast naming the platform.
 * dialogMessage offers a success-style alert that any caller can show with its own context.
 */
package com.norvidor;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.norvidor.base.BaseActivity;
import com.norvidor.db.dao.UserDao;
import com.norvidor.ui.activity.SelectPicturePublishActivity;
import com.norvidor.utils.Log;
import com.norvidor.widget.dialog.LoadingDialog;
import com.norvidor.widget.dialog.UploadProgressbarDialog;
import com.norvidor.widget.dialoganim.SweetAlertDialog;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements BaseActivity.NetworkStateObserver {

    /**
     * Static and public, so it is shared by every instance and readable from anywhere; it starts
     * as an empty string and nothing here assigns it.
     */
    public static String token = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa);
        // Runs before the handoff so the upload dialog and imagePaths exist, even though the
        // activity is finished immediately afterwards.
        setUpView();
        Intent intent = new Intent(context, SelectPicturePublishActivity.class);
        intent.putExtra("intent_max_num", 9);
        intent.putExtra("cameraType", "continuous_type");
        startActivity(intent);
        // Finishing right after startActivity removes this screen from the back stack, so pressing
        // back in the picker does not return here.
        finish();
    }

    ImageView imageView;
    /**
     * Filled in setUpView with four absolute paths, in the order filePath1 to filePath4.
     */
    List<String> imagePaths = new ArrayList<>();
    LoadingDialog loadingDialog = null;
    private int index = 2;
    public UserDao dao;


    @Override
    public void networkChanged(boolean isMoblie, String typeName, String subTypeName) {

    }


    @Override
    public void setUpView() {
        upload= new UploadProgressbarDialog(context);

        // Each path is the external storage root plus a fixed file under /testImg, so the list
        // depends on those files being present on the device.
        String filePath1 = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/testImg/3bf33a87e950352a230666de5743fbf2b3118b85.jpg";

        String filePath2 = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/testImg/0823dd54564e9258fbcdc5389882d158cdbf4e6e.jpg";

        String filePath3 = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/testImg/03087bf40ad162d9594f21ca15dfa9ec8b13cd47.jpg";

        String filePath4 = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/testImg/e7cd7b899e510fb363313441dd33c895d1430c3f.jpg";
        imagePaths.add(filePath1);
        imagePaths.add(filePath2);
        imagePaths.add(filePath3);
        imagePaths.add(filePath4);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private UploadProgressbarDialog upload=null;

    public void text1(View view) {

    }

    @Override
    public void initView() {

    }

    //结果
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        Log.i("--77-");
    }


    /**
     * 显示一个点击确认即关闭的提示框
     */
    public void dialogMessage(Context context, String title, String content) {
        // The alert can be closed three ways: the confirm button dismisses it explicitly, and
        // because it is cancelable with outside-touch cancel, back or a tap outside also closes
        // it.
        final SweetAlertDialog alert = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
        alert.setTitleText(title);
        alert.setContentText(content);
        alert.setCancelable(true);
        alert.setCanceledOnTouchOutside(true);
        alert.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog sweetAlertDialog) {
                alert.dismiss();
            }
        });
        alert.show();
    }


    public void text2(View view) {

    }

    public void text3(View view) {

        // The link is null here, so only the title, description and thumbnail describe the shared
        // item.
        UMWeb web = new UMWeb(null);

        web.setTitle("\u5feb\u770b\u5927\u7f8e\u599e");//标题
        web.setDescription("hello 这是第三次测试分享");
        UMImage umImage = new UMImage(this, "http://pic1.win4000.com/pic/6/5b/9f89548944.jpg");
        web.setThumb(umImage);  //缩略图
        // Opens the share panel limited to WeChat, WeChat Moments, QQ and QZone; the same listener
        // is passed twice, which matches the two display entries of setListenerList.
        new ShareAction(MainActivity.this)
                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                .setListenerList(umShareListener, umShareListener)
                .withText("ssss")
                .withMedia(web)
                .open();

    }

    public void text4(View view) {


        // Set before share() so the share editor is enabled when this QQ share starts; the flag is
        // static and stays on for later shares.
        Config.OpenEditor = true;
        UMWeb web = new UMWeb(null);

        web.setTitle("\u5feb\u770b\u5927\u7f8e\u599e");//标题
        web.setDescription("hello 这是第三次测试分享");
        UMImage umImage = new UMImage(this, "http://pic1.win4000.com/pic/6/5b/9f89548944.jpg");
        web.setThumb(umImage);  //缩略图
//分享到QQ好友
        new ShareAction(MainActivity.this).withMedia(web).setPlatform(SHARE_MEDIA.QQ)
                .setCallback(umShareListener).share();

    }

    public void text5(View view) {
        // Unlike text3 and text4, this share carries a real link in the UMWeb.
        UMWeb web = new UMWeb("http://cn.china.cn/");

        web.setTitle("\u5feb\u770b\u5927\u7f8e\u599e");//标题
        web.setDescription("hello 这是第三次测试分享");
        UMImage image = new UMImage(this, "http://pic1.win4000.com/pic/6/5b/9f89548944.jpg");
        web.setThumb(image);  //缩略图

        new ShareAction(MainActivity.this).withMedia(web).setPlatform(SHARE_MEDIA.QQ)
                .setCallback(umShareListener).share();

        // Here the editor flag is set only after share() has been called, unlike text4, so it is
        // on for every share that follows.
        Config.OpenEditor = true;

    }

    /**
     * One listener for every share on this screen; onStart does nothing, and the other three
     * callbacks toast the platform name followed by a success, failure or cancel message.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(context, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(context, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(context, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

}
