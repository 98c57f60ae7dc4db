/*
 * Shows a news list whose rows come in four layouts, chosen per item from its memo type and, for
 * memo type 1, from whether a third image exists. getItemViewType maps each item to a type from 1
 * to 4. getView inflates or recycles the matching layout and holder class, then fills the shared
 * fields (title, author avatar, author name, comment count, relative time) plus the one or three
 * images that layout has. Because the holder class follows the view type, getItemViewType and
 * getView must keep using the same mapping.
 */
package com.norvidor.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvidor.R;
import com.norvidor.base.MyBaseAdapter;
import com.norvidor.bean.discovery.NewsListItemBean;
import com.norvidor.utils.AppConstants;
import com.norvidor.utils.ImageOptions;
import com.norvidor.utils.NumberUtil;
import com.norvidor.utils.TimeUtil;

public class NewsListAdapter extends MyBaseAdapter<NewsListItemBean>{

    /**
     * Used for every inflate and for the fallback View; it holds the same Context that is passed
     * to the super constructor.
     */
    private Context mContext;

    public NewsListAdapter(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public int getViewTypeCount() {
        // Five types cover the values 0 to 4 that getItemViewType can return; the list requires
        // every returned type to be below this count, so adding a type means raising it.
        return 5;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the result for any memo type the switch does not list, such as 2, and getView
        // then shows an empty View for it.
        int itemViewType = 0;
        // Integer.parseInt throws NumberFormatException when memo_type is null or not a number, so
        // each item needs an integer memo_type string.
        switch (Integer.parseInt(getItem(position).getMemo_type())){
            case 0:
                itemViewType = 1;
                break;
            case 1:
                // Memo type 1 with a third image uses the three-image layout (type 2); without one
                // it uses the single-image layout (type 3). For example, an img_3 of "" gives type
                // 3.
                if(TextUtils.isEmpty(getItem(position).getImg_3())){
                    itemViewType = 3;
                }else{
                    itemViewType = 2;
                }
                break;
            case 3:
                itemViewType = 4;
                break;
        }
        return itemViewType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder1 holder1 = null;
        ViewHolder2 holder2 = null;
        ViewHolder3 holder3 = null;
        ViewHolder4 holder4 = null;

        // Computed once here and used for inflating, for reading the tag and for binding, so all
        // three steps agree on the holder class.
        int itemViewType = getItemViewType(position);

        // Types 1 to 4 inflate their own layout and store a holder of the matching class in the
        // tag. Any other type gets an empty view with no holder.
        if(convertView == null){
            switch (itemViewType){
                case 1:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item1_newslist,null);
                    holder1 = initViewHolder1(convertView);
                    convertView.setTag(holder1);
                    break;
                case 2:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item2_newslist, null);
                    holder2 = initViewHolder2(convertView);
                    convertView.setTag(holder2);
                    break;
                case 3:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item3_newslist, null);
                    holder3 = initViewHolder3(convertView);
                    convertView.setTag(holder3);
                    break;
                case 4:
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item4_newslist, null);
                    holder4 = initViewHolder4(convertView);
                    convertView.setTag(holder4);
                    break;
                default:
                    convertView = new View(mContext);
                    break;

            }
        }else{
            // The list only hands back a convertView that was created for the same view type, so
            // each cast matches its tag; for type 0 no holder is read.
            switch (itemViewType){
                case 1:
                    holder1 = (ViewHolder1) convertView.getTag();
                    break;
                case 2:
                    holder2 = (ViewHolder2) convertView.getTag();
                    break;
                case 3:
                    holder3 = (ViewHolder3) convertView.getTag();
                    break;
                case 4:
                    holder4 = (ViewHolder4) convertView.getTag();
                    break;

            }
        }

        final NewsListItemBean bean = getItem(position);
        // Type 0 matches no case, so its empty View is returned without binding.
        switch (itemViewType){
            // Type 1 has no content images. It binds the title, the avatar, the author, a comment
            // count (12 shows as "12评论") and a relative time. create_time is in seconds and
            // becomes milliseconds by appending "000", e.g. "1500000000" becomes 1500000000000.
            case 1:

                holder1.title.setText(bean.getTitle());

                String authorThumb = bean.getAuthor_thumb();

                if(TextUtils.isEmpty(authorThumb)){
                    // An empty author thumbnail is replaced by a fixed fallback URI, which is used
                    // without the image prefix.
                    authorThumb = "drawable://" + R.drawable.user_default_head;
                }else{
                    authorThumb = AppConstants.ImagePrefix + authorThumb;
                }
                // 头像
                displayCircleImageWithOptions(holder1.authorThumb, authorThumb, ImageOptions.userCircleHeadOption());

                // 作者
                holder1.author.setText(bean.getAuthor());

                // 评论数
                holder1.commentAmount.setText("" + bean.getComment_amount() + "评论");

                // 时间
                holder1.timeAgo.setText(TimeUtil.getTimeDifferences2(NumberUtil.parseLong(bean.getCreate_time() + "000")));

                break;

            // Type 2 repeats the shared binding, then loads img_1, img_2 and img_3, each with
            // AppConstants.ImagePrefix prepended, into the three image slots.
            case 2:

                holder2.title.setText(bean.getTitle());

                String authorThumb2 = bean.getAuthor_thumb();

                if(TextUtils.isEmpty(authorThumb2)){
                    // Same avatar fallback as type 1: the bundled default head replaces an empty
                    // thumb, with no prefix.
                    authorThumb2 = "drawable://" + R.drawable.user_default_head;
                }else{
                    authorThumb2 = AppConstants.ImagePrefix + authorThumb2;
                }
                // 头像
                displayCircleImageWithOptions(holder2.authorThumb, authorThumb2, ImageOptions.userCircleHeadOption());

                // 作者
                holder2.author.setText(bean.getAuthor());

                // 评论数
                holder2.commentAmount.setText("" + bean.getComment_amount() + "评论");

                // 时间
                holder2.timeAgo.setText(TimeUtil.getTimeDifferences2(NumberUtil.parseLong(bean.getCreate_time() + "000")));

                String img1 = bean.getImg_1();
                displayCircleImageWithOptions(holder2.image1, AppConstants.ImagePrefix + img1, ImageOptions.circleImageOption());

                String img2 = bean.getImg_2();
                displayCircleImageWithOptions(holder2.image2, AppConstants.ImagePrefix + img2, ImageOptions.circleImageOption());



                String img3 = bean.getImg_3();
                displayCircleImageWithOptions(holder2.image3, AppConstants.ImagePrefix + img3, ImageOptions.circleImageOption());

                break;

            // Type 3 is memo type 1 without a third image; its layout has a single image slot,
            // which is filled from img_1.
            case 3:

                holder3.title.setText(bean.getTitle());

                String authorThumb3 = bean.getAuthor_thumb();

                if(TextUtils.isEmpty(authorThumb3)){
                    authorThumb3 = "drawable://" + R.drawable.user_default_head;
                }else{
                    authorThumb3 = AppConstants.ImagePrefix + authorThumb3;
                }
                // 头像
                displayCircleImageWithOptions(holder3.authorThumb, authorThumb3, ImageOptions.userCircleHeadOption());

                // 作者
                holder3.author.setText(bean.getAuthor());

                // 评论数
                holder3.commentAmount.setText("" + bean.getComment_amount() + "评论");

                // 时间
                holder3.timeAgo.setText(TimeUtil.getTimeDifferences2(NumberUtil.parseLong(bean.getCreate_time() + "000")));

                String img13 = bean.getImg_1();
                displayCircleImageWithOptions(holder3.image1, AppConstants.ImagePrefix + img13, ImageOptions.circleImageOption());

                break;

            // Type 4 comes from memo type 3 and binds the same fields as type 3, but into the
            // item4_newslist layout.
            case 4:

                holder4.title.setText(bean.getTitle());

                String authorThumb4 = bean.getAuthor_thumb();

                if(TextUtils.isEmpty(authorThumb4)){
                    authorThumb4 = "drawable://" + R.drawable.user_default_head;
                }else{
                    authorThumb4 = AppConstants.ImagePrefix + authorThumb4;
                }
                // 头像
                displayCircleImageWithOptions(holder4.authorThumb, authorThumb4, ImageOptions.userCircleHeadOption());

                // 作者
                holder4.author.setText(bean.getAuthor());

                // 评论数
                holder4.commentAmount.setText("" + bean.getComment_amount() + "评论");

                // 时间
                holder4.timeAgo.setText(TimeUtil.getTimeDifferences2(NumberUtil.parseLong(bean.getCreate_time() + "000")));

                String img14 = bean.getImg_1();
                displayCircleImageWithOptions(holder4.image1, AppConstants.ImagePrefix + img14, ImageOptions.circleImageOption());

                break;
        }





        return convertView;
    }

    /**
     * The four initializers look up the shared children by the same ids (tv_title,
     * iv_author_thumb, tv_author, tv_comment_amount, tv_time_ago), so each news layout is expected
     * to use those ids for its shared views.
     */
    public ViewHolder1 initViewHolder1(View view){
        ViewHolder1 holder1 = new ViewHolder1();
        holder1.title = (TextView) view.findViewById(R.id.tv_title);
        holder1.authorThumb = (ImageView) view.findViewById(R.id.iv_author_thumb);
        holder1.author = (TextView) view.findViewById(R.id.tv_author);
        holder1.commentAmount = (TextView) view.findViewById(R.id.tv_comment_amount);
        holder1.timeAgo = (TextView) view.findViewById(R.id.tv_time_ago);
        return holder1;
    }

    /**
     * Adds the three image slots iv_img1 to iv_img3 used by the three-image layout.
     */
    public ViewHolder2 initViewHolder2(View view){
        ViewHolder2 holder2 = new ViewHolder2();
        holder2.title = (TextView) view.findViewById(R.id.tv_title);
        holder2.authorThumb = (ImageView) view.findViewById(R.id.iv_author_thumb);
        holder2.author = (TextView) view.findViewById(R.id.tv_author);
        holder2.commentAmount = (TextView) view.findViewById(R.id.tv_comment_amount);
        holder2.timeAgo = (TextView) view.findViewById(R.id.tv_time_ago);
        holder2.image1 = (ImageView) view.findViewById(R.id.iv_img1);
        holder2.image2 = (ImageView) view.findViewById(R.id.iv_img2);
        holder2.image3 = (ImageView) view.findViewById(R.id.iv_img3);
        return holder2;
    }

    /**
     * Same as the type 1 holder plus the single image slot iv_img1.
     */
    public ViewHolder3 initViewHolder3(View view){
        ViewHolder3 holder3 = new ViewHolder3();
        holder3.title = (TextView) view.findViewById(R.id.tv_title);
        holder3.authorThumb = (ImageView) view.findViewById(R.id.iv_author_thumb);
        holder3.author = (TextView) view.findViewById(R.id.tv_author);
        holder3.commentAmount = (TextView) view.findViewById(R.id.tv_comment_amount);
        holder3.timeAgo = (TextView) view.findViewById(R.id.tv_time_ago);
        holder3.image1 = (ImageView) view.findViewById(R.id.iv_img1);
        return holder3;
    }

    public ViewHolder4 initViewHolder4(View view){
        ViewHolder4 holder4 = new ViewHolder4();
        holder4.title = (TextView) view.findViewById(R.id.tv_title);
        holder4.authorThumb = (ImageView) view.findViewById(R.id.iv_author_thumb);
        holder4.author = (TextView) view.findViewById(R.id.tv_author);
        holder4.commentAmount = (TextView) view.findViewById(R.id.tv_comment_amount);
        holder4.timeAgo = (TextView) view.findViewById(R.id.tv_time_ago);
        holder4.image1 = (ImageView) view.findViewById(R.id.iv_img1);
        return holder4;
    }

    /**
     * Each layout has its own holder class, and the view type decides which one getView casts the
     * tag to.
     */
    public class ViewHolder1 {


        TextView title;
        ImageView authorThumb;
        TextView author;
        TextView commentAmount;
        TextView timeAgo;
    }

    public class ViewHolder2{


        TextView title;
        ImageView authorThumb;
        TextView author;
        TextView commentAmount;
        TextView timeAgo;
        ImageView image1;
        ImageView image2;
        ImageView image3;

    }

    public class ViewHolder3{


        TextView title;
        ImageView authorThumb;
        TextView author;
        TextView commentAmount;
        TextView timeAgo;
        ImageView image1;
    }

    public class ViewHolder4{


        TextView title;
        ImageView authorThumb;
        TextView author;
        TextView commentAmount;
        TextView timeAgo;
        ImageView image1;
    }
}
