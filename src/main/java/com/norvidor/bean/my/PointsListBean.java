/*
 * Holds a points figure and a history list of point entries, each entry a set of strings for
 * amount, running value, action, time and memo. PointBean is a non-static inner class, so each
 * entry needs an enclosing PointsListBean instance and is serialized along with it. Entries
 * compare and hash by points_log_id only, so two entries with that id count as one in sets and in
 * List.contains or remove.
 */
package com.norvidor.bean.my;

import java.util.List;

/**
 * 
 *@类描述：获取我的 积分清单
 */
public class PointsListBean implements java.io.Serializable {
    /**
     * Separate from the points field inside each PointBean; no code here derives one from the
     * other.
     */
    private String points;
    private List<PointBean> pointshis;

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public List<PointBean> getPointshis() {
        return pointshis;
    }

    public void setPointshis(List<PointBean> pointshis) {
        this.pointshis = pointshis;
    }
    public class PointBean implements java.io.Serializable{

        private String points;
        private String points_log_id;
        /**
         * cur_points sits beside points in each entry as an independent string; nothing checks
         * them against each other.
         */
        private String cur_points;
        private String action_type;
        private String action_name;
        private String create_time;
        private String memo;

        public String getPoints_log_id() {
            return points_log_id;
        }

        public void setPoints_log_id(String points_log_id) {
            this.points_log_id = points_log_id;
        }

        public String getPoints() {
            return points;
        }

        public void setPoints(String points) {
            this.points = points;
        }

        public String getCur_points() {
            return cur_points;
        }

        public void setCur_points(String cur_points) {
            this.cur_points = cur_points;
        }

        public String getAction_type() {
            return action_type;
        }

        public void setAction_type(String action_type) {
            this.action_type = action_type;
        }

        public String getAction_name() {
            return action_name;
        }

        public void setAction_name(String action_name) {
            this.action_name = action_name;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }
        @Override
        public boolean equals(Object o) {

            // Equality uses only points_log_id. That field must be non-null; null or another type
            // gives false.
            if (!(o instanceof PointBean)) return false;
            PointBean o1 = (PointBean) o;
            // Only the receiver's points_log_id is dereferenced; a null id on the argument yields
            // false.
            return this.points_log_id.equals(o1.points_log_id) ;
        }

        /**
         * 与equals一致，按points_log_id计算哈希值
         */
        @Override
        public int hashCode() {
            // Throws NullPointerException when points_log_id is null.
            return this.points_log_id.hashCode() ;
        }

    }
}
