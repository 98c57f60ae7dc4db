/*
 * Serializable list of report options. Each ReportOptInfoBeanItem carries an id, text and status
 * String plus an is_checked boolean. Items are non-static inner classes bound to an enclosing
 * ReportOptInfoBean.
 */
package com.norvidor.bean.home;

import java.io.Serializable;
import java.util.List;

public class ReportOptInfoBean implements Serializable{
    private List<ReportOptInfoBeanItem> opt_list;

    public List<ReportOptInfoBeanItem> getOpt_list() {
        return opt_list;
    }

    public void setOpt_list(List<ReportOptInfoBeanItem> opt_list) {
        this.opt_list = opt_list;
    }

    public class ReportOptInfoBeanItem implements Serializable{

        private String report_opt_id;
        private String report_opt;
        private String report_opt_status;
        /**
         * Starts false for every new item, while the String fields start null; only setIs_checked
         * changes it.
         */
        private boolean is_checked;

        /**
         * The getter is named isIs_checked because the boolean field itself is called is_checked.
         */
        public boolean isIs_checked() {
            return is_checked;
        }

        public void setIs_checked(boolean is_checked) {
            this.is_checked = is_checked;
        }

        public String getReport_opt_id() {
            return report_opt_id;
        }

        public void setReport_opt_id(String report_opt_id) {
            this.report_opt_id = report_opt_id;
        }



        public String getReport_opt() {
            return report_opt;
        }

        public void setReport_opt(String report_opt) {
            this.report_opt = report_opt;
        }

        public String getReport_opt_status() {
            return report_opt_status;
        }

        public void setReport_opt_status(String report_opt_status) {
            this.report_opt_status = report_opt_status;
        }


    }
}
