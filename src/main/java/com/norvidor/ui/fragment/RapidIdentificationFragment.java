/*
 * Shows antique categories as colored tiles in a TagFlowLayout. Tapping a tile, or a view routed
 * to onClick, opens CameraActivity with the category type once network and free storage checks
 * pass. onCreateView inflates the layout once and keeps it in view. initView then finds the flow
 * layout, and initData2 builds the adapter that sizes, colors, labels and gives an icon to each
 * tile from tagarray, colorArray and tittlearray. Both click paths run the same gate (network,
 * analytics event, isSdcardSize) and fill the intent through setIntent. initView must run before
 * initData2, because initData2 calls methods on tagFlowLayout.
 */
package com.norvidor.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.china.flowlayout.FlowLayout;
import cn.china.flowlayout.TagAdapter;
import cn.china.flowlayout.TagFlowLayout;

import com.norvidor.R;
import com.norvidor.base.BaseFragment;
import com.norvidor.ui.activity.CameraActivity;
import com.norvidor.utils.Configurators;
import com.norvidor.utils.Log;
import com.norvidor.utils.ToastUtils;
import com.norvidor.widget.TitleBarView;
import com.norvidor.widget.composing.DeviceUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class RapidIdentificationFragment extends BaseFragment implements View.OnClickListener {

    public static final int Color1 = 0xFFF5B037;
    public static final int Color10 = 0xFF668BDC;
    public static final int Color2 = 0xFF668BDC;
    public static final int Color3 = 0xFFA294D1;
    public static final int Color4 = 0xFFFF7B7C;
    public static final int Color5 = 0xFFE09047;
    public static final int Color6 = 0xFFF5B037;
    public static final int Color7 = 0xFF6CD463;
    public static final int Color8 = 0xFFFF7B7C;
    public static final int Color9 = 0xFF45C6D9;

    private TitleBarView titleBar;
    private View view = null;
    TagFlowLayout tagFlowLayout;
    LinearLayout faLayout;
    public List<Integer> tagdatas;
    public List<String> tittledatas;
    public List<String> tagimgdatas;
    public  TagAdapter<Integer> mAdapter;
    private boolean isPrepared;
    private boolean isData;

    /**
     * Category types in tile order. Each value is also an index into tittlearray and the suffix of
     * a category_icon_ drawable name, so every entry must stay below tittlearray's length of 16.
     */
    private Integer[] tagarray = {1, 2, 11, 10, 12, 7, 8,  5,6, 15};
    /**
     * Background per tile position, so it needs at least as many entries as tagarray (both hold
     * 10).
     */
    private Integer[] colorArray = {0xFFF5B037,0xFF668BDC,0xFFA294D1,0xFFFF7B7C,0xFFE09047,0xFFF5B037,0xFF6CD463,0xFFFF7B7C,0xFF45C6D9,0xFF668BDC};
    /**
     * Indexed by category type, not by tile position; index 0 is never reached from tagarray.
     */
    private String[] tittlearray = {"全部分类","瓷器","中国书画","油画雕塑","古代家具","紫砂收藏","青铜器","玉器珠宝","佛像","红色收藏","古钱币","国石篆刻","竹木牙雕","奢侈私享","科技古董","其他收藏"};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Marks the view as created so the once-only guard in getData can pass.
        isPrepared = true;

        // The inflated view is cached, so initView and initData2 run only on the first call and
        // later calls return the same tiles.
        if (view == null) {

            view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_rapid_identification, null);
            initView();
            initData2();
        }

        // A cached view may still belong to the previous container, and a View can have only one
        // parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }


        return view;
    }



    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onClick(View v) {
        Log.e("sss");
        // Same gate as onTagClick: with no network a toast shows and the method stops before the
        // analytics event is sent.
        if (!isNetworkState2()) {
            ToastUtils.showMessage(getActivity(), "当前网络不可用");
            return;
        }
        MobclickAgent.onEvent(getContext(), "antiquetype_click");
        Intent intent;

        // When storage is short, isSdcardSize shows its own toast and nothing starts; an id that
        // matches no case starts CameraActivity without the extras.
        if (isSdcardSize()) {
            intent = new Intent(getActivity(), CameraActivity.class);
            switch (v.getId()) {



                case R.id.rapid_relateive_1:    //瓷器
                    intent = setIntent(1,intent);
                    break;


                case R.id.rapid_relateive_6:    //青铜器
                    intent = setIntent(6,intent);
                    break;
                case R.id.rapid_relateive_7:    //玉器珠宝
                    intent = setIntent(7,intent);
                    break;
                case R.id.rapid_relateive_10:    //古钱币
                    intent = setIntent(10,intent);
                    break;
                case R.id.rapid_relateive_12:    //竹木牙雕
                    intent = setIntent(12,intent);
                    break;
                case R.id.rapid_relateive_8:    //佛像
                    intent = setIntent(8,intent);
                    break;
                case R.id.rapid_relateive_11:    //国石篆刻
                    intent = setIntent(11,intent);
                    break;
                    case R.id.rapid_relateive_5:    //紫砂收藏
                    intent = setIntent(5,intent);
                    break;
                case R.id.rapid_relateive_15:    //其他收藏
                    intent = setIntent(15,intent);
                    break;


            }


            startActivity(intent);
        }

    }


    @Override
    protected void initView() {
        tagimgdatas = new ArrayList<>();
        // i runs 1 to 7, giving medal1 through medal7.
        for (int i = 1; i < 8; i++) {
            tagimgdatas.add("medal"+i);
        }
        tagFlowLayout =   view.findViewById(R.id.flowlayout);
        faLayout =view.findViewById(R.id.falayout);
    }

    @Override
    protected void initData2() {
        final LayoutInflater mInflater = LayoutInflater.from(getContext());

        // Arrays.asList returns fixed-size lists backed by the arrays.
        tagdatas = Arrays.asList(tagarray);
        tittledatas = Arrays.asList(tittlearray);


        tagFlowLayout.setMaxSelectCount(1);

        mAdapter = new TagAdapter<Integer>(tagdatas) {
            @Override
            public View getView(FlowLayout parent, final int position, Integer o) {

                final View view = mInflater.inflate(R.layout.item_identtype,
                        tagFlowLayout, false);


                TextView tittleView = (TextView) view.findViewById(R.id.tittle);
                ImageView imageView = (ImageView) view.findViewById(R.id.imageView);

                RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.rapid_relateive);

                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();


                // Tile sizes come from the whole screen minus 30dp of width and 140dp of height,
                // turned into pixels by density. For a 1080×1920 screen at density 3, dwidths is
                // 90 and dheight is 420. A half tile is then (1080-90)/2 = 495 px and a quarter
                // tile 990/4 = 247 px; the int division already truncates, so Math.round changes
                // nothing. Every tile is (1920-420)/4 = 375 px tall.
                int   height = DeviceUtils.getScreenHeight(getActivity());
                int   width = DeviceUtils.getScreenWidth(getActivity());
                float density = DeviceUtils.getDensity(getActivity());
                int dwidths = Math.round(density*30);
                Log.e("dwidth", "dwidth" + dwidths);
                int dheight = Math.round(density *140);
                // half-width tiles at positions 0, 1, 3, 5, 6 and 8, quarter-width elsewhere
                if (position<2) {
                    tittleView.setGravity(Gravity.LEFT);
                    layoutParams.width = Math.round((width-dwidths)/2);
                } else if (position==3) {
                    tittleView.setGravity(Gravity.LEFT);
                    layoutParams.width = Math.round((width-dwidths)/2);
                }else if (position==8) {
                    tittleView.setGravity(Gravity.LEFT);
                    layoutParams.width = Math.round((width-dwidths)/2);
                }else if (position==5) {
                    tittleView.setGravity(Gravity.LEFT);
                    layoutParams.width = Math.round((width-dwidths)/2);
                }else if (position==6) {
                    tittleView.setGravity(Gravity.LEFT);
                    layoutParams.width = Math.round((width-dwidths)/2);
                } else {
                    tittleView.setGravity(Gravity.CENTER);
                    layoutParams.width = Math.round((width-dwidths)/4);
                }
                layoutParams.height = Math.round((height-dheight)/4);
                view.setLayoutParams(layoutParams);



                // The icon is looked up by name at run time: position 2 gives type 11 and the
                // drawable category_icon_11. getIdentifier returns 0 when no resource of that name
                // exists.
                int type = tagdatas.get(position);
                Context ctx = getContext();
                ApplicationInfo appInfo = ctx.getApplicationInfo();
                int resId = getResources().getIdentifier("category_icon_" + type, "drawable", appInfo.packageName);
                Drawable drawable = ContextCompat.getDrawable(getContext(),resId);
                // setBackground exists only from API 16 (JELLY_BEAN), so older versions use
                // setBackgroundDrawable.
                if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.JELLY_BEAN) {
                    imageView.setBackground(drawable);
                }else{
                    imageView.setBackgroundDrawable(drawable);
                }



                // Color follows tile position, while the icon and title follow the category type.
                relativeLayout.setBackgroundColor(colorArray[position]);

                // titles are indexed by category type
                tittleView.setText(tittledatas.get(type));
                return view;
            }


        };
        tagFlowLayout.setAdapter(mAdapter);
        tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagaddClick(View view, int position, FlowLayout parent) {
                android.util.Log.e("onTagaddClick", "onTagClick"+position);
                return false;
            }

            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                android.util.Log.e("onTagClick", "onTagClick"+position);

                // flag becomes true only once CameraActivity has been started; both early exits
                // return false.
                boolean flag =false;
                if (!isNetworkState2()) {
                    ToastUtils.showMessage(getActivity(), "当前网络不可用");
                    return  flag;
                }
                MobclickAgent.onEvent(getContext(), "antiquetype_click");

                if (!isSdcardSize()) {
                    return flag;
                } else {
                    Intent intent = new Intent(getActivity(),
                            CameraActivity.class);
                    // Maps the position to its category type, e.g. position 0 sends type 1.
                    int type = tagdatas.get(position);
                    startActivity(setIntent(type, intent));
                    flag = true;

                }

                return flag;
            }
        });
        // Selections are only logged; the camera is opened from onTagClick.
        tagFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                android.util.Log.e("vvv", "choose:" + selectPosSet.toString());
            }
        });



    }


    @Override
    public void getData() {
        super.getData();
        // 只加载一次
        if (!isPrepared || !userVisible || isData) {

            return;

        }
        // Set only after the view exists and userVisible holds, so later calls return early;
        // nothing is loaded here beyond the flag.
        isData = true;
    }

    /**
     * Mutates and returns the same intent: type carries the category, and appraisalType and
     * cameraType are fixed strings.
     */
    public  Intent setIntent(int type, Intent intent) {
        intent.putExtra("type", type);
        intent.putExtra("appraisalType", "Rapid_type");
        intent.putExtra("cameraType", "continuous_type"); // 连续拍摄
        return  intent;
    }

    public boolean isSdcardSize() {
        boolean flag = true;
        // 52428800 equals 50 × 1024 × 1024, matching the 50M in the message. An available size at
        // or below it shows the toast and returns false, so neither caller starts the camera.
        if (52428800L >= Configurators.getSDAvailableSize()) {
            ToastUtils.showMessage(getActivity(), "您当前的手机内存不足"
                    + "50M,为了不影响您的正常使用,请您清理手机内存空间后再来体验");
            flag = false;
        }

        return  flag;
    }


    @Override
    public void onPause() {
        super.onPause();

    }
}
