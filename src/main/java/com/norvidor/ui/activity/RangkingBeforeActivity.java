/*
 * Shows the finished ranking for one vote plan. It reads a RangkingBean and a string position from
 * the launching Intent, picks that plan's rank list, and inflates one row per entry into ll_item2,
 * in list order. Each row shows the place, the product and user thumbnails, the nickname and the
 * vote count. Tapping a row opens DiscoverMomentsProductActivity for that entry's product. The
 * refresh and network callbacks are empty, and onItemClick opens a money-detail screen for an
 * adapter item.
 */
package com.norvidor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.norvidor.R;
import com.norvidor.base.BaseActivity;
import com.norvidor.bean.discovery.RangkingBean;
import com.norvidor.bean.my.MoneyDetailListBean;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.DensityUtil;
import com.norvidor.utils.ImageOptions;
import com.norvidor.utils.Log;
import com.norvidor.utils.ToastUtils;

import java.util.List;

/**
 * 已排名活动
 */
public class RangkingBeforeActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView>,
        BaseActivity.NetworkStateObserver {

    /**
     * Taken from the "rangkingBean" extra; getVoterankplan() is indexed by position to pick the
     * plan shown.
     */
    private RangkingBean rangkingBean;              //排名活动详情
    private int position;                           //当前活动位置
    /**
     * Arrives as a String extra and is parsed into position, so a non-numeric value makes parseInt
     * throw a NumberFormatException in onCreate.
     */
    private String strPosition;                     //String类型的位置

    /**
     * Entries of the selected plan, in display order; the row click listeners read it later using
     * their captured index.
     */
    private List<RangkingBean.Voterankplan.Rank> rank;

    private LinearLayout ll_item2;                  //排名列表
    private LinearLayout ll_linearLayout;           //正在报名布局
    private RelativeLayout activity_myTreasury_title_bg; //排行榜上半部图片

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rangking_before);
        rangkingBean = (RangkingBean) getIntent().getSerializableExtra("rangkingBean");
        strPosition = (String) getIntent().getSerializableExtra("position");
        // Must be a valid index into the plan list read below, or the get call there fails.
        position = Integer.parseInt(strPosition);

        ll_item2 = (LinearLayout) findViewById(R.id.ll_item2);
        ll_linearLayout = (LinearLayout) findViewById(R.id.ll_linearLayout);
        activity_myTreasury_title_bg = (RelativeLayout) findViewById(R.id.activity_myTreasury_title_bg);
        // The layout holds both the sign-up block and the ranking header, so one is hidden and the
        // other shown.
        ll_linearLayout.setVisibility(View.GONE);
        activity_myTreasury_title_bg.setVisibility(View.VISIBLE);

        Log.e("position", position + "position");

        rank = rangkingBean.getVoterankplan().get(position).getRank();

        // Indexed by the row number only while i < 5, so it must keep exactly five entries to
        // match that check.
        int[] drawableId = {R.drawable.number1, R.drawable.number2, R.drawable.number3,
                R.drawable.number4, R.drawable.number5};
        for (int i = 0; i < rank.size(); i++) {
            // Inflated without a parent and added to ll_item2 below, so the row's root layout
            // attributes from XML are not applied.
            View view = LayoutInflater.from(context).inflate(R.layout.item3_rangking_fragment, null);
            ImageView iv_number = (ImageView) view.findViewById(R.id.iv_number);
            TextView tv_phase = (TextView) view.findViewById(R.id.tv_phase);
            ImageView iv_prod_thumb = (ImageView) view.findViewById(R.id.iv_prod_thumb);
            ImageView iv_user_thumb = (ImageView) view.findViewById(R.id.iv_user_thumb);
            TextView tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
            TextView tv_vote_amount = (TextView) view.findViewById(R.id.tv_vote_amount);
            // Places 1 to 5 use a badge image, later places show text; for example i = 2 shows
            // number3 with the text hidden, and i = 6 hides the badge and shows "7".
            if (i < 5) {
                iv_number.setBackgroundResource(drawableId[i]);
                tv_phase.setVisibility(View.GONE);
            } else {
                iv_number.setVisibility(View.GONE);
                tv_phase.setVisibility(View.VISIBLE);
                tv_phase.setText((i + 1) + "");
                tv_phase.setTextColor(context.getResources().getColor(R.color.graya6a6a6));
                // Gives the place text a fixed width of 62 dp, converted to pixels for the screen
                // density, with wrap height.
                tv_phase.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 62), LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            loadImage(iv_prod_thumb, AppConstants.ImagePrefix + rank.get(i).getProd_thumb(), ImageOptions.circleImageOption());
            String userThumb = rank.get(i).getUser_thumb();
            if (TextUtils.isEmpty(userThumb)) {
                userThumb = "drawable://" + R.drawable.user_default_head;
            } else {
                userThumb = AppConstants.ImagePrefix + userThumb;
            }
            loadImage(iv_user_thumb, userThumb, ImageOptions.userCircleHeadOption());
            tv_nickname.setText(rank.get(i).getNickname());
            tv_vote_amount.setText(rank.get(i).getVote_amount() + "票");
            // Anonymous classes can capture only final locals, so each row's listener keeps its
            // own copy of the index.
            final int rankIndex = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, DiscoverMomentsProductActivity.class);
                    // The extra is keyed "peopleId" but carries the entry's product id.
                    intent.putExtra("peopleId", rank.get(rankIndex).getProd_id());
                    context.startActivity(intent);
                }
            });
            // Rows are appended in loop order, so the on-screen order equals the order of rank.
            ll_item2.addView(view);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void initView() {

    }

    @Override
    public void setUpView() {

    }

    @Override
    public void networkChanged(boolean isConnected, String netWorkname, String extraInfo) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Navigation happens only when a network is available; otherwise a toast is shown.
        if (!isNetworkState2(context)) {
            ToastUtils.showMessage(context, "暂无可用网络");
        } else {
            // The adapter item must be a MoneyDetailItenBean, or this cast throws
            // ClassCastException; a null item is skipped.
            MoneyDetailListBean.MoneyDetailItenBean bean = (MoneyDetailListBean.MoneyDetailItenBean) parent
                    .getItemAtPosition(position);
            if (null != bean) {
                Intent intent = new Intent(this, MoneyDetailInfoActivity.class);
                intent.putExtra("moneyDetailItenBean", bean);
                startActivity(intent);
            }

        }

    }
}
