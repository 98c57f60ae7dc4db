/*
 * Lets the user pick images from the device's media store, grouped by folder, up to a maximum
 * count, and hands compressed copies to the next screen. On creation it reads the caller's extras,
 * scans the media store once into an all-images folder plus one folder per parent directory, and
 * shows the current folder in a grid above a sliding folder list. The chosen paths live in the
 * public static selectedPicture list: grid taps toggle entries in it, the gallery screen is opened
 * against it with request code 200, and onDestroy clears it. Confirming compresses each selected
 * file with Luban and counts the callbacks. After the last one it either opens the order screen or
 * returns the paths as this activity's result, then finishes.
 */
package com.norvidor.ui.activity;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.lubanlibrary.Luban;
import com.example.lubanlibrary.OnCompressListener;
import com.norvidor.R;
import com.norvidor.base.BaseActivity;
import com.norvidor.utils.CollectionUtil;
import com.norvidor.utils.Configurators;
import com.norvidor.utils.IOUtils;
import com.norvidor.utils.Log;
import com.norvidor.utils.ToastUtils;
import com.norvidor.widget.dialog.LoadingDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class SelectPictureActivity extends BaseActivity {
    /**
     * Extra key for the maximum number of pictures; getIntentData falls back to 1 when it is
     * absent.
     */
    public static final String INTENT_MAX_NUM = "intent_max_num";
    public static final String INTENT_SELECTED_PICTURE = "intent_selected_picture";
    /**
     * Selection shared across instances because it is static; it holds absolute file paths, and
     * onDestroy sets it to null, so initView and getView re-create it before use.
     */
    public static ArrayList<String> selectedPicture = new ArrayList<String>();

    private Context context;
    private GridView gridview;
    private TextView btn_ok;
    private Button btn_select;
    private TextView bt_preview;
    private ListView listview;

    /**
     * Upper bound on the selection. It is checked before adding a grid pick or taking a photo, and
     * shown as the denominator of the "完成 n/MAX" label.
     */
    private int MAX_NUM = 1;
    private ImageLoader loader;
    private DisplayImageOptions options;
    private PictureAdapter adapter;
    private FolderAdapter folderAdapter;
    private ContentResolver mContentResolver;

    /**
     * Maps a parent directory path to that folder's index in mDirPaths during the single scan in
     * getThumbnail; it is set to null once the scan ends.
     */
    private HashMap<String, Integer> tmpDir = new HashMap<String, Integer>();
    /**
     * Folder list shown in the sliding list. Index 0 is always the all-images entry added in
     * initView, and each directory found by the scan follows in first-seen order.
     */
    private ArrayList<ImageFloder> mDirPaths = new ArrayList<ImageFloder>();
    /**
     * Absolute path of the file most recently handed to the camera as its output target by
     * createPhotoUri.
     */
    private String cameraPath = null;
    private ImageFloder currentImageFolder;
    /**
     * Guard that lets only one compression run start at a time; it is cleared before the run and
     * set again after the last successful callback.
     */
    private boolean isupload = true;
    private ImageFloder imageAll;
    /**
     * Photo size and quality extras, -1 when not supplied; quality is passed to the compressor,
     * and all three are forwarded to the next screens.
     */
    private int photoHeight = -1;
    private int photoWidth = -1;
    private int photoQuality = -1;
    /**
     * Request code for the camera intent, distinct from 200, which is used for the gallery screen.
     */
    private static final int TAKE_PICTURE = 520;
    /*
      上一个activity传来的type
     */
    private int type = 0;
    /*
    上一个activity传来的appraisalType
     */
    private String appraisalType = "";
    /*
   上一个activity传来的isPeople
    */
    private boolean isPeople = false;
    /*
   上一个activity传来的money
    */
    private String money = "";
    /*
 上一个activity传来的expertid
 */
    private String expertid = "";
    /*
上一个activity传来的serviceid
*/
    private String serviceid = "";
    /*
        上一个activity传来的cameraType
        连拍或者单拍类型
        如果是连拍，上传图片后直接跳到订单提交页面
       */
    private String cameraType = "";
    /*
   上一个activity传来的pathList
   当拍照模式选择连拍的情况下会有值，拿到连拍的list，传递到订单页面中
  */
    private ArrayList<String> cameraTempList = null;
    private LoadingDialog loading;

    /**
     * 获取上个页面传过来的值
     */
    private void getIntentData() {
        // Fields keep their declared defaults when there is no intent or no extras (type 0,
        // MAX_NUM 1, null camera list). When extras exist, each missing key gets the default given
        // here, so type becomes 1 rather than 0.
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getExtras() != null) {
                type = intent.getIntExtra("type", 1);
                appraisalType = intent.getStringExtra("appraisalType");
                isPeople = intent.getBooleanExtra("isPeople", false);
                money = intent.getStringExtra("money");
                expertid = intent.getStringExtra("expertid");
                serviceid = intent.getStringExtra("serviceid");
                cameraType = intent.getStringExtra("cameraType");
                MAX_NUM = intent.getIntExtra(INTENT_MAX_NUM, 1);
                cameraTempList = intent.getStringArrayListExtra("cameraList");      //连拍list的
                photoHeight = intent.getIntExtra("photoHeight", -1);
                photoQuality = intent.getIntExtra("photoQuality", -1);
                photoWidth = intent.getIntExtra("photoWidth", -1);
            }
        }
        Log.e("photo", "--" + "SelectPictureActivity进来" + " - photoWidth " + photoWidth + "  photoHeight " + photoHeight + " photoQuality " + photoQuality);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because the platform rejects window feature requests
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_select_picture);
        context = this;
        getIntentData();
        mContentResolver = getContentResolver();
        loader = ImageLoader.getInstance();
        // Shared by the grid and folder list. It caches in memory only, decodes with an integer
        // sample size and RGB_565 to halve pixel memory, and shows the launcher icon while loading
        // or on failure.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_launcher) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.ic_launcher)// 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.ic_launcher)  // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                .cacheOnDisk(false)  // 设置下载的图片是否缓存在SD卡中
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .delayBeforeLoading(10)
                .handler(new Handler())
                .build();
        loading = new LoadingDialog(context);
        // Runs after getIntentData because initView reads MAX_NUM and cameraTempList.
        initView();
    }

    /**
     * Layout click handler that toggles the folder list. Showing makes it visible first so the
     * slide-in animation can be seen; hiding leaves visibility to the animation's end callback.
     */
    public void select(View view) {
        if (listview.getVisibility() == View.VISIBLE) {
            hideListAnimation();
        } else {
            listview.setVisibility(View.VISIBLE);
            showListAnimation();
            folderAdapter.notifyDataSetChanged();
        }
    }

    public void showListAnimation() {
        // Slides the list up from one full own height below into place over 200 ms.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimation.setDuration(200);
        listview.startAnimation(translateAnimation);
    }

    public void hideListAnimation() {
        // Slides the list down by one full own height over 200 ms; the listener set below hides it
        // only when the slide finishes.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
        translateAnimation.setDuration(200);
        listview.startAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Without this the list would snap back into view after the animation, since a
                // translate animation does not move the view permanently.
                listview.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Layout click handler for the confirm button; it starts compression of the current selection.
     */
    public void ok(View view) {
        onCompressSelectPic();

    }

    @Override
    public void initView() {
        // The static list may have been set to null by a previous instance's onDestroy.
        if (selectedPicture == null) {
            selectedPicture = new ArrayList<String>();
        }
        // When the caller passed a burst-shot list, the limit is reduced by what is already
        // selected. For example, with MAX_NUM 9 and 3 selected it becomes 6; with 9 selected it
        // becomes 0 and is restored to 9.
        int MAX = MAX_NUM;
        if (!CollectionUtil.isEmpty(cameraTempList)) {
            MAX_NUM -= selectedPicture.size();
            if (MAX_NUM <= 0)
                MAX_NUM = MAX;
        }
        // The all-images pseudo folder; its name comes out as "/所有图片" because setDir keeps the
        // slash.
        imageAll = new ImageFloder();
        imageAll.setDir("/所有图片");
        currentImageFolder = imageAll;
        mDirPaths.add(imageAll);
        btn_ok = (TextView) findViewById(R.id.btn_ok);
        btn_select = (Button) findViewById(R.id.btn_select);
        // The count starts at 0 here even if selectedPicture already holds entries;
        // onActivityResult and the toggle handler rewrite it with the real size.
        btn_ok.setText("完成 " + 0 + "/" + MAX_NUM);
        setSubmitSelectNumber();
        bt_preview = (TextView) findViewById(R.id.btn_select_preview);
        gridview = (GridView) findViewById(R.id.gridview);
        adapter = new PictureAdapter();
        gridview.setAdapter(adapter);
        // Opens the gallery at the tapped position over a copy of the current folder's paths,
        // forwarding every caller extra so the gallery can continue the same flow.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i,
                                    long l) {
                ArrayList<String> list = new ArrayList<>();
                for (int k = 0; k < currentImageFolder.images.size(); k++) {
                    list.add(currentImageFolder.images.get(k).path);
                }
                Intent intent = new Intent(context, SelectPictureGalleryActivity.class);
                intent.putExtra("maxSize", MAX_NUM);
                intent.putExtra("count", list.size() + "");
                intent.putExtra("index", i);
                intent.putExtra("pathData", list);
                intent.putExtra("mode", "select_mode");
                intent.putExtra("type", type);
                intent.putExtra("appraisalType", appraisalType);
                intent.putExtra("isPeople", isPeople);
                intent.putExtra("money", money);
                intent.putExtra("expertid", expertid);
                intent.putExtra("serviceid", serviceid);
                intent.putExtra("cameraType", cameraType);
                intent.putExtra("cameraList", cameraTempList);
                intent.putExtra("photoHeight", photoHeight);
                intent.putExtra("photoWidth", photoWidth);
                intent.putExtra("photoQuality", photoQuality);

                // Both gallery launches use 200; onActivityResult tells a plain return (result
                // 200) from a completed flow (RESULT_OK).
                startActivityForResult(intent, 200);
            }
        });
        listview = (ListView) findViewById(R.id.listview);
        folderAdapter = new FolderAdapter();
        listview.setAdapter(folderAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Switching folders only swaps currentImageFolder and refreshes the grid, because
                // PictureAdapter reads its items from that field on every call.
                currentImageFolder = mDirPaths.get(position);
                Log.d("zyh", position + "-------" + currentImageFolder.getName() + "----" + currentImageFolder.images.size());
                hideListAnimation();
                adapter.notifyDataSetChanged();
                btn_select.setText(currentImageFolder.getName());
            }
        });
        // Fills imageAll and mDirPaths before the first layout pass, so both adapters see the
        // scanned data.
        getThumbnail();
        if (CollectionUtil.isEmpty(selectedPicture)) {
            bt_preview.setVisibility(View.GONE);
        } else {
            bt_preview.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setUpView() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Drops decoded thumbnails from memory whenever the screen leaves the foreground; they are
        // reloaded from disk on return because disk caching is off.
        getImageLoader().clearMemoryCache();
    }

    /**
     * Opens the gallery in preview mode at the first selected picture, over a snapshot copy of the
     * selection.
     */
    public void onPreview(View v) {
        ArrayList<String> list = new ArrayList<>();
        for (int k = 0; k < selectedPicture.size(); k++) {
            list.add(selectedPicture.get(k));
        }
        Intent intent = new Intent(context, SelectPictureGalleryActivity.class);
        intent.putExtra("maxSize", MAX_NUM);
        intent.putExtra("count", list.size() + "");
        intent.putExtra("index", 0);
        intent.putExtra("pathData", list);
        intent.putExtra("mode", "preview_mode");
        intent.putExtra("cameraList", cameraTempList);
        intent.putExtra("cameraType", cameraType);
        intent.putExtra("type", type);
        intent.putExtra("appraisalType", appraisalType);
        intent.putExtra("isPeople", isPeople);
        intent.putExtra("money", money);
        intent.putExtra("expertid", expertid);
        intent.putExtra("serviceid", serviceid);
        startActivityForResult(intent, 200);
    }

    /**
     * Adapter for the folder list backed directly by mDirPaths; it recycles rows through
     * FolderViewHolder tags.
     */
    class FolderAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mDirPaths.size();
        }

        @Override
        public Object getItem(int item) {
            // Items are not looked up through the adapter; click handlers index mDirPaths
            // themselves.
            return null;
        }

        @Override
        public long getItemId(int id) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FolderViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.list_dir_item, null);
                holder = new FolderViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.id_dir_item_image);
                holder.name = (TextView) convertView.findViewById(R.id.id_dir_item_name);
                holder.count = (TextView) convertView.findViewById(R.id.id_dir_item_count);
                holder.chooseIcon = (ImageView) convertView.findViewById(R.id.choose);
                convertView.setTag(holder);
            } else {
                holder = (FolderViewHolder) convertView.getTag();
            }
            // Each row shows the folder's cover image, its image count, and a check mark when the
            // folder is the one currently shown. The match compares by reference, since
            // currentImageFolder is always an element of mDirPaths.
            ImageFloder folder = mDirPaths.get(position);
            loader.displayImage("file://" + folder.getFirstImagePath(), holder.image, options);
            holder.count.setText(folder.images.size() + "张");
            holder.name.setText(folder.getName());
            holder.chooseIcon.setVisibility(currentImageFolder == folder ? View.VISIBLE : View.GONE);
            return convertView;
        }

    }

    /**
     * One folder of images. images is appended to during the scan, and firstImagePath is the
     * cover, which is the newest image because the scan runs in descending date order.
     */
    class ImageFloder {
        private String dir;
        private String firstImagePath;
        private String name;
        public List<ImageItem> images = new ArrayList<ImageItem>();

        public String getDir() {
            return dir;
        }

        public void setDir(String dir) {
            this.dir = dir;
            // dir must contain a slash. The name is the substring from the last slash inclusive,
            // so "/storage/DCIM/Camera" yields "/Camera".
            int lastIndexOf = this.dir.lastIndexOf("/");
            this.name = this.dir.substring(lastIndexOf);
        }

        public String getFirstImagePath() {
            return firstImagePath;
        }

        public void setFirstImagePath(String firstImagePath) {
            this.firstImagePath = firstImagePath;
        }

        public String getName() {
            return name;
        }
    }

    class FolderViewHolder {
        ImageView image;
        TextView name;
        TextView count;
        ImageView chooseIcon;
    }

    /**
     * Wraps one image's absolute path; the scan creates separate instances for the all-images
     * folder and for the directory folder.
     */
    class ImageItem {
        String path;

        public ImageItem(String path) {
            super();
            this.path = path;
        }
    }

    protected void takePicture() {
        // Refuses once one more picture would exceed the limit. For example, with MAX_NUM 3 and 3
        // selected, 4 > 3 shows the toast and no camera opens.
        if (selectedPicture.size() + 1 > MAX_NUM) {
            ToastUtils.showMessage(context, "最多选择" + MAX_NUM + "张");
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, createPhotoUri());
            startActivityForResult(intent, TAKE_PICTURE);
        }
    }

    @SuppressLint("SimpleDateFormat")
    protected Uri createPhotoUri() {
        // The camera writes into a "Night" folder under the public Pictures directory. If that
        // folder cannot be created this returns null, and the intent is sent without a usable
        // output target.
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Night");
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Log.d("MyCameraApp", "failed to create directory");
                return null;
            }
        }
        // The name has one-second resolution, so two shots in the same second map to the same file
        // name.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
        Date curDate = new Date();// 获取当前时间
        String timeStamp = formatter.format(curDate);
        // Create a media file name
        File mediaFile = new File(mediaStorageDir.getPath() + File.separator +
                "IMG_" + timeStamp + ".jpg");
        // Remembered so the captured file can be located later, since the camera writes to this
        // path rather than returning it.
        cameraPath = mediaFile.getAbsolutePath();
        return Uri.fromFile(mediaFile);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result of 200 means the gallery returned without finishing the flow but may have
        // changed the shared selection, so the grid, label, preview button and confirm button are
        // refreshed from it.
        if (requestCode == 200 && resultCode == 200) {
            adapter.notifyDataSetChanged();
            btn_ok.setText("完成 " + selectedPicture.size() + "/" + MAX_NUM);
            if (CollectionUtil.isEmpty(selectedPicture)) {
                bt_preview.setVisibility(View.GONE);
            } else {
                bt_preview.setVisibility(View.VISIBLE);
            }
            setSubmitSelectNumber();
        }
        // RESULT_OK means the gallery completed the flow itself, so its data is passed straight up
        // and this screen closes.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    class ViewHolder {
        ImageView image;
        ImageView checkIcon;
        RelativeLayout checkLayout;
    }


    /**
     * Adapter for the picture grid. Its count and items come from whichever folder
     * currentImageFolder points to at call time.
     */
    class PictureAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return currentImageFolder.images.size();
        }

        @Override
        public Object getItem(int item) {
            return null;
        }

        @Override
        public long getItemId(int id) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.grid_item_picture, null);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.iv);
                holder.checkIcon = (ImageView) convertView.findViewById(R.id.check);
                holder.checkLayout = (RelativeLayout) convertView.findViewById(R.id.layout_check);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Keeps the check area from taking focus, so grid item clicks still reach the grid's
            // own item listener.
            holder.checkLayout.setFocusable(false);
            holder.checkIcon.setFocusable(false);
            holder.checkIcon.setVisibility(View.VISIBLE);
            // Rebinding a recycled cell replaces its click listener, so each listener always acts
            // on the item currently shown in that cell.
            final ImageItem item = currentImageFolder.images.get(position);
            loader.displayImage("file://" + item.path, holder.image, options);
            // Guards against the static list having been set to null by another instance's
            // onDestroy.
            if (selectedPicture == null) {
                selectedPicture = new ArrayList<>();
            }
            if (item == null || item.path == null) {
                setSubmitSelectNumber();
                holder.checkIcon.setSelected(false);
            } else {
                boolean isSelected = selectedPicture.contains(item.path);
                final ImageView icon = holder.checkIcon;
                // Toggles membership of this item's path in the shared selection, then refreshes
                // the label, enabled state, preview button and check icon from the list.
                holder.checkLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The limit is checked only when adding; removing a selected picture is
                        // always allowed. For example, with MAX_NUM 2 and 2 selected, tapping a
                        // third shows the toast while tapping a selected one removes it.
                        if (!icon.isSelected()) {
                            if (selectedPicture.size() + 1 > MAX_NUM) {
                                ToastUtils.showMessage(context, "最多选择" + MAX_NUM + "张");
                                return;
                            }
                        }
                        if (selectedPicture.contains(item.path)) {
                            selectedPicture.remove(item.path);
                        } else {
                            selectedPicture.add(item.path);
                        }
                        // Immediately overridden by setSubmitSelectNumber below, which also sets
                        // the background.
                        btn_ok.setEnabled(selectedPicture.size() > 0);
                        btn_ok.setText("完成 " + selectedPicture.size() + "/" + MAX_NUM);
                        icon.setSelected(selectedPicture.contains(item.path));
                        if (CollectionUtil.isEmpty(selectedPicture)) {
                            bt_preview.setVisibility(View.GONE);
                        } else {
                            bt_preview.setVisibility(View.VISIBLE);
                        }
                        setSubmitSelectNumber();
                    }
                });
                holder.checkIcon.setSelected(isSelected);
            }
            return convertView;
        }
    }

    @Override
    public void back(View view) {
        onBackPressed();
    }

    private void getThumbnail() {
        // Asks only for the file path column, newest first, so the first image met in each
        // directory becomes its cover.
        Cursor cursor = mContentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.ImageColumns.DATA}, "", null,
                MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            do {
                // 获取图片的路径
                String path = cursor.getString(columnIndex);
                File file = new File(path);
                // Media store rows can point to files that no longer exist; those are logged and
                // skipped.
                if (file != null && file.exists()) {
                    imageAll.images.add(new ImageItem(path));
                    // The continue inside this do-while still reaches the moveToNext condition, so
                    // the scan goes on with the next row.
                    File parentFile = new File(path).getParentFile();
                    if (parentFile == null) {
                        continue;
                    }
                    String parent = parentFile.getAbsolutePath();
                    ImageFloder imageFloder;
                    // A new directory is appended and its index recorded. indexOf right after add
                    // returns the last index because ImageFloder uses reference equality.
                    if (!tmpDir.containsKey(parent)) {
                        imageFloder = new ImageFloder();
                        imageFloder.setDir(parent);
                        imageFloder.setFirstImagePath(path);
                        mDirPaths.add(imageFloder);
                        // Stored index stays valid because mDirPaths is only appended to during
                        // the scan.
                        tmpDir.put(parent, mDirPaths.indexOf(imageFloder));
                    } else {
                        imageFloder = mDirPaths.get(tmpDir.get(parent));
                    }
                    imageFloder.images.add(new ImageItem(path));
                } else {
                    Log.e("获得缩略图的损坏的路径" + "    " + path);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();

        // Must run only once per instance, since a second call would find this map null.
        tmpDir = null;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared selection and drops the static reference, so the next opening of this
        // screen starts with an empty selection.
        loader.clearMemoryCache();

        if (selectedPicture != null) {
            selectedPicture.clear();
            selectedPicture = null;
        }
        System.gc();

    }

    private void setSubmitSelectNumber() {
        // The confirm button is enabled and given its highlighted background only while at least
        // one picture is selected.
        if (CollectionUtil.size(selectedPicture) == 0) {
            btn_ok.setEnabled(false);
            btn_ok.setBackgroundResource(R.color.Transparent);
        } else {
            btn_ok.setEnabled(true);
            btn_ok.setBackgroundResource(R.drawable.shape_select_pictrue_submit);
        }
    }

    /**
     * Dismisses the loading dialog when the completion message is sent after the last compressed
     * file.
     */
    Handler loadingHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0x000000:
                    if (loading != null && loading.isShowing()) {
                        loading.dismiss();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Number of compression callbacks that have succeeded in the current run; it is reset to 0
     * once it reaches the selection size.
     */
    private volatile int count = 0;

    @SuppressLint("SimpleDateFormat")
    public void onCompressSelectPic() {
        // A null selection only occurs after onDestroy has cleared it.
        if (selectedPicture == null) {
            Toast.makeText(context, "未选择图片", Toast.LENGTH_LONG).show();
            return;
        }
        // Ignores repeated taps while a run is in progress.
        if (!isupload)
            return;
        else {
            loading.show();
            isupload = false;
            // Compressed copies are written to the app's gallery directory, which is created if it
            // does not exist yet.
            final String tofilepath = getPicPath();
            final ArrayList<String> paths = new ArrayList<String>();
            File directory = new File(tofilepath);
            if (!directory.exists()) {
                directory.mkdirs();
            }
            for (int i = 0; i < selectedPicture.size(); i++) {
                File file = new File(selectedPicture.get(i));
                // Starts one compression per selected file. putGear receives the caller's
                // photoQuality, which is -1 when none was supplied.
                Luban.get().setCacheDir(getApplicationContext(), directory.getAbsolutePath()).load(file).putGear(3, photoQuality, 0).setCompressListener(new OnCompressListener() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        Log.e("选择照片成功");
                        IOUtils.writeLog("选择照片成功", "log.txt");
                        // Results are appended in the order the success callbacks arrive.
                        paths.add(file.getPath());
                        ArrayList<String> list = new ArrayList<String>();
                        if (!CollectionUtil.isEmpty(cameraTempList))
                            list.addAll(cameraTempList);
                        // The outgoing list is the burst-shot paths first, then every compressed
                        // path so far. For example, 2 burst paths plus 3 compressed gives 5 paths
                        // in that order.
                        list.addAll(paths);
                        count++;
                        // Only the callback that brings count to the selection size hands the
                        // result on; earlier callbacks just accumulate.
                        if (selectedPicture != null && count == selectedPicture.size()) {
                            count = 0;
                            // Burst mode closes the camera screen and opens order submission with
                            // the combined list and the caller's order extras.
                            if (cameraType.equals("continuous_type")) {
                                BaseActivity.finishActivity("com.norvidor.ui.activity.CameraActivity");
                                Intent intent = new Intent(context, SubmitOrdersActivity.class);
                                intent.putExtra("path", list);
                                intent.putExtra("type", type);
                                intent.putExtra("appraisalType", appraisalType);
                                intent.putExtra("expertid", expertid);
                                intent.putExtra("money", money);
                                intent.putExtra("serviceid", serviceid);
                                intent.putExtra("photoHeight", photoHeight);
                                intent.putExtra("photoWidth", photoWidth);
                                intent.putExtra("photoQuality", photoQuality);
                                startActivity(intent);
                            } else if (cameraType.equals("single_type")) {
                                Intent intent = new Intent();
                                intent.putExtra("path", list);
                                intent.putExtra("photoHeight", photoHeight);
                                intent.putExtra("photoWidth", photoWidth);
                                intent.putExtra("photoQuality", photoQuality);
                                setResult(RESULT_OK, intent);
                            }
                            // Finishing precedes dismissing the dialog, so the dismiss goes
                            // through the handler message rather than being called directly here.
                            finish();
                            loadingHandler.sendEmptyMessage(0x000000);
                            isupload = true;
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Each failing file reports an analytics event with the stored user id and
                        // the error, writes the log, shows a toast, and closes the screen.
                        SharedPreferences sharedPreferences = getSharedPreferences("test", Context.MODE_PRIVATE);
                        String userId = (sharedPreferences.getString("userid", ""));
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("userid", userId);
                        map.put("error", e.toString());
                        map.put("activity", "SelectPictureActivity");
                        MobclickAgent.onEvent(context, "errorSelectPicture", map);
                        IOUtils.writeLog(e.toString(), "log.txt");
                        Toast.makeText(context, "图片处理失败", Toast.LENGTH_LONG).show();
                        loading.dismiss();
                        finish();

                    }
                }).launch();
            }
        }
    }

    /**
     * Built from the app directory returned by Configurators plus "gallery" and a trailing
     * separator, so callers can append a file name directly.
     */
    public static String getPicPath() {
        return Configurators.getAppDirectory() + "gallery" + File.separator;
    }


    /**
     * Deletes each listed file and ignores the boolean result of delete; a null list does nothing.
     */
    public void deleteAllPhoto(ArrayList<String> list) {
        if (list == null)
            return;
        for (int i = 0; i < list.size(); i++) {
            File file = new File(list.get(i));
            file.delete();
        }
    }
}
