/*
 * Serializable holder that pairs a total remark count, kept as a String, with a list of
 * ExpertRemarkBean entries; both start null and are set only through the setters.
 */
package com.norvidor.bean.expert;

import java.io.Serializable;
import java.util.List;

//全部评价
public class ExpertAllRemarkBean implements Serializable{

    private String remarkcnt;

    private List<ExpertRemarkBean> remark;

    public String getRemarkcnt() {
        return remarkcnt;
    }

    public void setRemarkcnt(String remarkcnt) {
        this.remarkcnt = remarkcnt;
    }

    public List<ExpertRemarkBean> getRemark() {
        return remark;
    }

    public void setRemark(List<ExpertRemarkBean> remark) {
        this.remark = remark;
    }
}
