/*
 * Serializable list wrapper for remark messages. The outer bean holds a list of item beans; each
 * item carries remark, sender and product fields and nests a RemarkMemoBean with memo type, text,
 * valuation and result. Both nested types are non-static inner classes, so every item is tied to
 * an enclosing DiscoverMomentsMessageListBean and every memo to an enclosing item.
 */
package com.norvidor.bean.home;

import java.io.Serializable;
import java.util.List;

public class DiscoverMomentsMessageListBean implements Serializable {

    /**
     * Starts null. A bean whose list was never set returns null here, not an empty list, so
     * callers must check before iterating.
     */
    private List<DiscoverMomentsMessageListItemBean> remark;

    public List<DiscoverMomentsMessageListItemBean> getRemark() {
        return remark;
    }

    public void setRemark(List<DiscoverMomentsMessageListItemBean> remark) {
        this.remark = remark;
    }

    /**
     * Because it is a non-static inner class, an instance can only be made through an outer
     * instance, as outer.new DiscoverMomentsMessageListItemBean(). Java serialization of an item
     * also writes that outer bean and its whole remark list.
     */
    public class DiscoverMomentsMessageListItemBean implements Serializable{
        private String remark_id;
        private String prod_id;
        private String remark_type;
        /**
         * user_name and user_thumb are held alongside from_user_id but are not derived from it;
         * each one is set on its own.
         */
        private String from_user_id;
        private String user_name;
        private String user_thumb;
        private RemarkMemoBean remark_memo;

        public String getProd_name() {
            return prod_name;
        }

        public void setProd_name(String prod_name) {
            this.prod_name = prod_name;
        }

        private String remark_status;
        /**
         * create_time is a String, so sorting items by it compares text, not time, unless callers
         * parse it first.
         */
        private String create_time;
        private String prod_thumb;
        private String prod_status;
        private String prod_name;
        public String getRemark_id() {
            return remark_id;
        }

        public void setRemark_id(String remark_id) {
            this.remark_id = remark_id;
        }



        public String getProd_id() {
            return prod_id;
        }

        public void setProd_id(String prod_id) {
            this.prod_id = prod_id;
        }

        public String getRemark_type() {
            return remark_type;
        }

        public void setRemark_type(String remark_type) {
            this.remark_type = remark_type;
        }

        public String getFrom_user_id() {
            return from_user_id;
        }

        public void setFrom_user_id(String from_user_id) {
            this.from_user_id = from_user_id;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }

        public String getUser_thumb() {
            return user_thumb;
        }

        public void setUser_thumb(String user_thumb) {
            this.user_thumb = user_thumb;
        }

        public RemarkMemoBean getRemark_memo() {
            return remark_memo;
        }

        public void setRemark_memo(RemarkMemoBean remark_memo) {
            this.remark_memo = remark_memo;
        }

        public String getRemark_status() {
            return remark_status;
        }

        public void setRemark_status(String remark_status) {
            this.remark_status = remark_status;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getProd_thumb() {
            return prod_thumb;
        }

        public void setProd_thumb(String prod_thumb) {
            this.prod_thumb = prod_thumb;
        }

        public String getProd_status() {
            return prod_status;
        }

        public void setProd_status(String prod_status) {
            this.prod_status = prod_status;
        }

        /**
         * This is also a non-static inner class. It needs an enclosing item instance to construct,
         * and serializing a memo writes that item and, through it, the outer list bean too.
         */
        public class RemarkMemoBean implements Serializable{
            private String memo_type;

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

            public String getValuation() {
                return valuation;
            }

            public void setValuation(String valuation) {
                this.valuation = valuation;
            }

            public String getRemark_result() {
                return remark_result;
            }

            public void setRemark_result(String remark_result) {
                this.remark_result = remark_result;
            }

            /**
             * memo, valuation and remark_result start null and are independent of memo_type;
             * nothing here checks that they agree with it.
             */
            private String memo;
            private String valuation;
            private String remark_result;



        }
    }
}
