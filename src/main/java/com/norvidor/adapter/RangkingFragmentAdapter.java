/*
 * Builds a ranking list from a list of vote plans using three row layouts. Position 0 is a header
 * image, position 1 lists every ranked entry of the first plan, and each later position shows the
 * top entry of one further plan. getCount adds one row for the header, so data index i appears at
 * position i + 1. getItemViewType picks the layout that getView inflates, or reuses through a
 * tagged holder. The header image path is read from a field on each bind, so it is set through
 * setVoteranktoppic; tapping an entry in the full ranking opens the product screen with that
 * entry's product id.
 */
package com.norvidor.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvidor.R;
import com.norvidor.base.MyBaseAdapter;
import com.norvidor.bean.discovery.RangkingBean;
import com.norvidor.ui.activity.DiscoverMomentsProductActivity;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.DensityUtil;
import com.norvidor.utils.ImageOptions;
import com.norvidor.utils.TimeUtil;

import java.util.List;

public class RangkingFragmentAdapter extends MyBaseAdapter<RangkingBean.Voterankplan> {
    /**
     * Context used by getView for the inflater, for resources and for starting the product
     * activity.
     */
    private Context mContext;
    /**
     * Relative image path for the header row; getView appends it to AppConstants.ImagePrefix each
     * time position 0 is bound, so a new value shows on the next redraw.
     */
    private String voteranktoppic = "";

    public RangkingFragmentAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    public String getVoteranktoppic() {
        return voteranktoppic;
    }

    public void setVoteranktoppic(String voteranktoppic) {
        this.voteranktoppic = voteranktoppic;
    }

    @Override
    public int getCount() {
        // One extra row for the header: with 3 plans the list has positions 0 to 3, and position 3
        // shows plan index 2.
        return super.getCount() + 1;
    }

    @Override
    public int getViewTypeCount() {
        // The values returned by getItemViewType, 1 to 3, all fall below this count, which the
        // list view needs in order to pool recycled rows by type.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 maps to 1 (header), position 1 to 2 (full ranking) and every other position
        // to 3 (single plan row); getView switches on these same values.
        int type = 0;
        switch (position) {
            case 0:
                type = 1;
                break;
            case 1:
                type = 2;
                break;
            default:
                type = 3;
                break;
        }
        return type;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder1 viewHolder1 = null;
        ViewHolder2 viewHolder2 = null;
        ViewHolder3 viewHolder3 = null;
        int type = getItemViewType(position);
        // A new row is inflated and its holder stored as the tag; a recycled row comes from the
        // same view type, so its tag can be cast to the matching holder class.
        if (convertView == null) {
            switch (type) {
                case 1:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item1_rangking_fragment, null);
                    viewHolder1 = initViewHolder1(convertView);
                    convertView.setTag(viewHolder1);
                    break;
                case 2:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item2_rangking_fragment, null);
                    viewHolder2 = initViewHolder2(convertView);
                    convertView.setTag(viewHolder2);
                    break;
                default:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item3_rangking_fragment, null);
                    viewHolder3 = initViewHolder3(convertView);
                    convertView.setTag(viewHolder3);
                    break;
            }
        } else {
            switch (type) {
                case 1:
                    viewHolder1 = (ViewHolder1) convertView.getTag();
                    break;
                case 2:
                    viewHolder2 = (ViewHolder2) convertView.getTag();
                    break;
                default:
                    viewHolder3 = (ViewHolder3) convertView.getTag();
                    break;
            }
        }
        // Position 1 reads plan index 0, and positions of 2 or more read plan index position - 1.
        List<RangkingBean.Voterankplan> VoterankplanList = getData();
        switch (type) {
            case 1:
                displayCircleImageWithOptions(viewHolder1.topImage, AppConstants.ImagePrefix + voteranktoppic, ImageOptions.circleImageOption());
                break;
            case 2:
                // Clears rows added by an earlier bind, since a recycled view keeps its children
                // and would otherwise repeat the list.
                viewHolder2.itemLayout.removeAllViews();
                // Badge images for the first five places; later places show their number as text.
                int[] resourseImage = {R.drawable.number1, R.drawable.number2, R.drawable.number3, R.drawable.number4, R.drawable.number5};
                for (int i = 0; i < VoterankplanList.get(0).getRank().size(); i++) {
                    // Each ranked entry gets its own inflated row, reusing the single-row layout,
                    // and is added to the container below.
                    View itemView = LayoutInflater.from(mContext).inflate(R.layout.item3_rangking_fragment, null);
                    ImageView numberImage = (ImageView) itemView.findViewById(R.id.iv_number);
                    TextView phaseText = (TextView) itemView.findViewById(R.id.tv_phase);
                    ImageView prodThumb = (ImageView) itemView.findViewById(R.id.iv_prod_thumb);
                    ImageView userThumb = (ImageView) itemView.findViewById(R.id.iv_user_thumb);
                    TextView nicknameText = (TextView) itemView.findViewById(R.id.tv_nickname);
                    TextView voteAmountText = (TextView) itemView.findViewById(R.id.tv_vote_amount);
                    // For i from 0 to 4 the badge for place i + 1 is shown; from i = 5 the badge
                    // is hidden and the text shows the place, e.g. i = 5 gives "6", in a gray
                    // column 62 dp wide converted to pixels.
                    if (i < 5) {
                        numberImage.setBackgroundResource(resourseImage[i]);
                        phaseText.setVisibility(View.GONE);
                    } else {
                        numberImage.setVisibility(View.GONE);
                        phaseText.setVisibility(View.VISIBLE);
                        phaseText.setText(i + 1 + "");
                        phaseText.setTextColor(mContext.getResources().getColor(R.color.graya6a6a6));
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(mContext, 62), LinearLayout.LayoutParams.WRAP_CONTENT);
                        phaseText.setLayoutParams(params);
                    }
                    displayCircleImageWithOptions(prodThumb, AppConstants.ImagePrefix + VoterankplanList.get(0).getRank().get(i).getProd_thumb(), ImageOptions.circleImageOption());
                    String user_thumb = VoterankplanList.get(0).getRank().get(i).getUser_thumb();
                    if(TextUtils.isEmpty(user_thumb)){
                        user_thumb = "drawable://" + R.drawable.user_default_head;
                    } else {
                        user_thumb = AppConstants.ImagePrefix + user_thumb;
                    }
                    displayCircleImageWithOptions(userThumb, user_thumb, ImageOptions.userCircleHeadOption());
                    nicknameText.setText(VoterankplanList.get(0).getRank().get(i).getNickname());
                    // The vote count is followed by the unit character 票.
                    voteAmountText.setText(VoterankplanList.get(0).getRank().get(i).getVote_amount() + "票");
                    // Copied to a final local so the click listener captures this row's index
                    // rather than the changing loop variable.
                    final int position1 = i;
                    itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(mContext, DiscoverMomentsProductActivity.class);
                            // Passes the entry's product id under the extra key "peopleId", which
                            // the opened activity must read under that same key.
                            intent.putExtra("peopleId", VoterankplanList.get(0).getRank().get(position1).getProd_id());
                            mContext.startActivity(intent);
                        }
                    });
                    viewHolder2.itemLayout.addView(itemView);
                }
                // The section below the ranking is shown only when there are at least two plans,
                // that is, when single plan rows follow at positions 2 and beyond.
                if (VoterankplanList.size() < 2) {
                    viewHolder2.rankLayout.setVisibility(View.GONE);
                } else {
                    viewHolder2.rankLayout.setVisibility(View.VISIBLE);
                }
                break;
            default:
                if (position - 1 == 0) {
                    return convertView;
                }
                // Rows at position 2 and beyond show only the first ranked entry of their plan,
                // with the date range visible in place of the place badge.
                viewHolder3.numberImage.setVisibility(View.GONE);
                viewHolder3.timeText.setVisibility(View.VISIBLE);
                displayCircleImageWithOptions(viewHolder3.prodThumb, AppConstants.ImagePrefix + VoterankplanList.get(position - 1).getRank().get(0).getProd_thumb(), ImageOptions.circleImageOption());
                String user_thumb = VoterankplanList.get(position - 1).getRank().get(0).getUser_thumb();
                if(TextUtils.isEmpty(user_thumb)){
                    user_thumb = "drawable://" + R.drawable.user_default_head;
                } else {
                    user_thumb = AppConstants.ImagePrefix + user_thumb;
                }
                displayCircleImageWithOptions(viewHolder3.userThumb, user_thumb, ImageOptions.userCircleHeadOption());
                viewHolder3.nicknameText.setText(VoterankplanList.get(position - 1).getRank().get(0).getNickname());
                viewHolder3.voteAmountText.setText(VoterankplanList.get(position - 1).getRank().get(0).getVote_amount() + "票");
                // Shows the entry's plan id as a period label, e.g. plan id 12 gives 第12期.
                viewHolder3.phaseText.setText("第" + VoterankplanList.get(position - 1).getRank().get(0).getVote_plan_id()+"期");
                String vote_start_time = VoterankplanList.get(position - 1).getVote_start_time();
                String vote_end_time = VoterankplanList.get(position - 1).getVote_end_time();
                // Formats the start and end timestamps with the pattern yyyyMMdd and joins them
                // with a hyphen.
                viewHolder3.timeText.setText(TimeUtil.formatTimeStamp(vote_start_time, "yyyyMMdd") + "-" + TimeUtil.formatTimeStamp(vote_end_time, "yyyyMMdd"));
                break;
        }
        return convertView;
    }
    /**
     * Looks up the header image view; each layout has its own holder type, so each gets its own
     * init method.
     */
    public ViewHolder1 initViewHolder1(View v) {
        ViewHolder1 viewHolder1 = new ViewHolder1();
        viewHolder1.topImage = (ImageView) v.findViewById(R.id.iv_top1);
        return viewHolder1;
    }

    /**
     * itemLayout receives the per-entry rows built in getView; rankLayout is shown or hidden by
     * plan count.
     */
    public ViewHolder2 initViewHolder2(View v) {
        ViewHolder2 viewHolder2 = new ViewHolder2();
        viewHolder2.itemLayout = (LinearLayout) v.findViewById(R.id.ll_item2);
        viewHolder2.rankLayout = (LinearLayout) v.findViewById(R.id.ll_linearLayout);

        return viewHolder2;
    }

    public ViewHolder3 initViewHolder3(View v) {
        ViewHolder3 viewHolder3 = new ViewHolder3();
        viewHolder3.numberImage = (ImageView) v.findViewById(R.id.iv_number);
        viewHolder3.prodThumb = (ImageView) v.findViewById(R.id.iv_prod_thumb);
        viewHolder3.userThumb = (ImageView) v.findViewById(R.id.iv_user_thumb);
        viewHolder3.nicknameText = (TextView) v.findViewById(R.id.tv_nickname);
        viewHolder3.voteAmountText = (TextView) v.findViewById(R.id.tv_vote_amount);
        viewHolder3.phaseText = (TextView) v.findViewById(R.id.tv_phase);
        viewHolder3.timeText = (TextView) v.findViewById(R.id.tv_time);
        return viewHolder3;
    }

    public class ViewHolder1 {
        ImageView topImage;

    }

    public class ViewHolder2 {
        LinearLayout itemLayout;
        LinearLayout rankLayout;
    }

    /**
     * Holds the views of the single plan row layout; getView also inflates this layout for each
     * entry of the full ranking but looks those views up directly.
     */
    public class ViewHolder3 {
        ImageView numberImage;
        ImageView prodThumb;
        ImageView userThumb;
        TextView nicknameText;
        TextView voteAmountText;
        TextView phaseText;
        TextView timeText;
    }
}
