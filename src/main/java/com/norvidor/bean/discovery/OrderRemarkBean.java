/*
 * Stores one remark record: flat String fields, a nested OrderRemarkMemo, a visibility flag and a
 * SpannableString for display. Equality rests on remark_id alone, so adding a second bean with the
 * same remark_id to a HashSet is ignored. List.contains or remove on such a list matches any bean
 * with that remark_id. The memo is an inner class instance, built through a bean as bean.new
 * OrderRemarkMemo(...).
 */
package com.norvidor.bean.discovery;

import android.text.SpannableString;

import java.io.Serializable;

/**
 * One remark. It implements Serializable so that its inner memo can be serialized; the spannable
 * text is transient. Equality and hashing depend on remark_id alone.
 */
public class OrderRemarkBean implements Serializable {
    private String user_thumb;
    private String from_user_id;
    private String user_name;
    private String remark_score;
    private String remark_type;
    private String create_time;
    /**
     * Null until setRemark_memo is called; neither constructor of the outer bean creates one.
     */
    private OrderRemarkMemo remark_memo;
    private String remark_star;
    private String valuation;
    /**
     * The only primitive field. It is serialized with the rest and is false for beans made with
     * the no-argument constructor.
     */
    private boolean isGone;
    private String remark_cnt;
    private String good_cnt;
    private String prod_id;
    /**
     * Sole input to equals and hashCode. If two beans both have remark_id "7", equals returns true
     * and both hash to "7".hashCode(), even when their user_name values differ.
     */
    private String remark_id;
    private String user_level;
    private String is_offical;
    private String to_user_id;
    private String to_user_name;
    private String obj_type;
    /**
     * Stored as plain Strings with no object link; no method here resolves them to other beans.
     */
    private String top_remark_id;
    private String parent_remark_id;
    private String is_like;
    /**
     * Transient, so serialization skips it and it comes back null. Only setSs puts a value back.
     */
    private transient SpannableString ss;

    /**
     * Returns ss as stored, so on a deserialized copy this is null until setSs is called again.
     */
    public SpannableString getSs() {
        return ss == null ? null : ss;
    }

    public void setSs(SpannableString ss) {
        this.ss = ss;
    }

    public String getIs_like() {
        return is_like;
    }

    public void setIs_like(String is_like) {
        this.is_like = is_like;
    }

    public String getUser_level() {
        return user_level;
    }

    public void setUser_level(String user_level) {
        this.user_level = user_level;
    }

    public String getIs_offical() {
        return is_offical;
    }

    public void setIs_offical(String is_offical) {
        this.is_offical = is_offical;
    }

    public String getRemark_cnt() {
        return remark_cnt;
    }

    public void setRemark_cnt(String remark_cnt) {
        this.remark_cnt = remark_cnt;
    }

    public String getGood_cnt() {
        return good_cnt;
    }

    public void setGood_cnt(String good_cnt) {
        this.good_cnt = good_cnt;
    }

    public String getProd_id() {
        return prod_id;
    }

    public void setProd_id(String prod_id) {
        this.prod_id = prod_id;
    }

    public String getRemark_id() {
        return remark_id;
    }

    public void setRemark_id(String remark_id) {
        this.remark_id = remark_id;
    }

    public String getTo_user_id() {
        return to_user_id;
    }

    public void setTo_user_id(String to_user_id) {
        this.to_user_id = to_user_id;
    }

    public String getTo_user_name() {
        return to_user_name;
    }

    public void setTo_user_name(String to_user_name) {
        this.to_user_name = to_user_name;
    }

    public String getObj_type() {
        return obj_type;
    }

    public void setObj_type(String obj_type) {
        this.obj_type = obj_type;
    }

    public String getTop_remark_id() {
        return top_remark_id;
    }

    public void setTop_remark_id(String top_remark_id) {
        this.top_remark_id = top_remark_id;
    }

    public String getParent_remark_id() {
        return parent_remark_id;
    }

    public void setParent_remark_id(String parent_remark_id) {
        this.parent_remark_id = parent_remark_id;
    }

    public String getRemark_star() {
        return remark_star;
    }

    public void setRemark_star(String remark_star) {
        this.remark_star = remark_star;
    }

    public String getValuation() {
        return valuation;
    }

    public void setValuation(String valuation) {
        this.valuation = valuation;
    }


    /**
     * Sets only from_user_id and isGone. remark_id stays null, so beans made this way equal only
     * themselves until setRemark_id is called.
     */
    public OrderRemarkBean(String from_user_id, boolean isGone) {
        this.from_user_id = from_user_id;
        this.isGone = isGone;
    }


    public boolean isGone() {
        return isGone;
    }

    public void setGone(boolean gone) {
        isGone = gone;
    }


    public OrderRemarkMemo getRemark_memo() {
        return remark_memo;
    }

    public void setRemark_memo(OrderRemarkMemo remark_memo) {
        this.remark_memo = remark_memo;
    }


    /**
     * Leaves every reference field null and isGone false.
     */
    public OrderRemarkBean() {
    }

    /**
     * Non-static, so each memo keeps a hidden reference to its OrderRemarkBean and is serialized
     * along with it. It cannot be created without a bean instance.
     */
    public class OrderRemarkMemo implements Serializable {
        private String memo;
        private String memo_type;
        private String remark_result;

        public String getMemo_type() {
            return memo_type;
        }

        public void setMemo_type(String memo_type) {
            this.memo_type = memo_type;
        }


        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }


        public String getRemark_result() {
            return remark_result;
        }

        public void setRemark_result(String remark_result) {
            this.remark_result = remark_result;
        }

        /**
         * The arguments run memo_type, memo, remark_result, which differs from the field
         * declaration order. Both of the first two are String, so swapping them still compiles.
         */
        public OrderRemarkMemo(String memo_type, String memo, String remark_result) {
            super();
            this.memo_type = memo_type;
            this.memo = memo;
            this.remark_result = remark_result;
        }

        public OrderRemarkMemo() {
            super();
        }
    }

    public String getFrom_user_id() {
        return from_user_id;
    }

    public void setFrom_user_id(String from_user_id) {
        this.from_user_id = from_user_id;
    }


    public String getUser_thumb() {
        return user_thumb;
    }

    public void setUser_thumb(String user_thumb) {
        this.user_thumb = user_thumb;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }


    public String getRemark_score() {
        return remark_score;
    }

    public void setRemark_score(String remark_score) {
        this.remark_score = remark_score;
    }

    public String getRemark_type() {
        return remark_type;
    }

    public void setRemark_type(String remark_type) {
        this.remark_type = remark_type;
    }

    /**
     * Two beans are equal when their remark_id strings are equal, whatever their other fields
     * hold. A null argument, another type, or a null remark_id on this bean gives false, unless the
     * argument is this same bean.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Also covers a null argument, since instanceof is false for null.
        if (!(o instanceof OrderRemarkBean)) {
            return false;
        }
        OrderRemarkBean orderRemarkBean = (OrderRemarkBean) o;
        // Only this bean's remark_id is null-checked; a null remark_id on the other bean just
        // makes String.equals return false.
        if (remark_id != null && remark_id.equals(orderRemarkBean.remark_id)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Must stay consistent with equals. A null remark_id hashes to 0. Do not change remark_id
     * while the bean is in a hash-based collection, or lookups will miss it.
     */
    @Override
    public int hashCode() {
        return remark_id == null ? 0 : remark_id.hashCode();
    }

}
