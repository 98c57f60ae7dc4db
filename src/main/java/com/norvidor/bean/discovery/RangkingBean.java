/*
 * Holds one String and a list of Voterankplan entries; each plan holds three Strings and a list of
 * Rank entries with eight String fields. Both nested types are non-static inner classes, so a Rank
 * keeps a hidden reference to its Voterankplan, which in turn references the RangkingBean.
 * Construction therefore goes bean.new Voterankplan() and then plan.new Rank(), and serializing a
 * single Rank writes that whole chain too. Accessors store and return list references directly,
 * with no copying or checks.
 */
package com.norvidor.bean.discovery;

import java.io.Serializable;
import java.util.List;

public class RangkingBean implements Serializable{



    private String voteranktoppic;

    public List<Voterankplan> getVoterankplan() {
        return voterankplan;
    }

    public void setVoterankplan(List<Voterankplan> voterankplan) {
        this.voterankplan = voterankplan;
    }

    /**
     * Declared below its accessors, which Java allows. The getter hands back this same list, so
     * callers that sort or edit it change the bean.
     */
    private List<Voterankplan> voterankplan;

    public String getVoteranktoppic() {
        return voteranktoppic;
    }

    public void setVoteranktoppic(String voteranktoppic) {
        this.voteranktoppic = voteranktoppic;
    }


    public class Voterankplan implements Serializable{

        private String pic_url;
        /**
         * Both times are Strings with no parsing or ordering check here; a start later than the
         * end is stored as given.
         */
        private String vote_start_time;
        private String vote_end_time;

        public String getVote_start_time() {
            return vote_start_time;
        }

        public void setVote_start_time(String vote_start_time) {
            this.vote_start_time = vote_start_time;
        }

        public String getVote_end_time() {
            return vote_end_time;
        }

        public void setVote_end_time(String vote_end_time) {
            this.vote_end_time = vote_end_time;
        }

        /**
         * Null until setRank is called, so callers must check for null before iterating; an unset
         * list and an empty one are not the same.
         */
        private List<Rank> rank;

        public String getPic_url() {
            return pic_url;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }

        public List<Rank> getRank() {
            return rank;
        }

        public void setRank(List<Rank> rank) {
            this.rank = rank;
        }

        public class Rank implements Serializable{
            private String vote_item_id;
            private String vote_plan_id;
            private String user_id;
            /**
             * Stored as text, so comparing two amounts as Strings orders "10" before "9"; numeric
             * use needs parsing first.
             */
            private String vote_amount;
            private String prod_id;
            private String prod_thumb;
            private String nickname;
            private String user_thumb;

            public String getProd_id() {
                return prod_id;
            }

            public void setProd_id(String prod_id) {
                this.prod_id = prod_id;
            }

            public String getUser_thumb() {
                return user_thumb;
            }

            public void setUser_thumb(String user_thumb) {
                this.user_thumb = user_thumb;
            }

            public String getVote_item_id() {
                return vote_item_id;
            }

            public void setVote_item_id(String vote_item_id) {
                this.vote_item_id = vote_item_id;
            }

            public String getVote_plan_id() {
                return vote_plan_id;
            }

            public void setVote_plan_id(String vote_plan_id) {
                this.vote_plan_id = vote_plan_id;
            }

            public String getVote_amount() {
                return vote_amount;
            }

            public void setVote_amount(String vote_amount) {
                this.vote_amount = vote_amount;
            }

            public String getProd_thumb() {
                return prod_thumb;
            }

            public void setProd_thumb(String prod_thumb) {
                this.prod_thumb = prod_thumb;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getUser_id() {
                return user_id;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }
        }
    }
}
