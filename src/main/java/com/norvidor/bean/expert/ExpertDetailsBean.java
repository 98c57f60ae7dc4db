/*
 * Serializable aggregate for one expert's detail view: an ExpertDetailsInfoBean profile, lists of
 * photos, services and remarks, and follow state and remark total as Strings. The accessors only
 * store and return references with no checks, so any field reads as null until it is set.
 */
package com.norvidor.bean.expert;

import java.io.Serializable;
import java.util.List;

public class ExpertDetailsBean implements Serializable{

    private String is_follow;
    private String remarkcnt;//评论总数

    public String getRemarkcnt() {
        return remarkcnt;
    }

    public void setRemarkcnt(String remarkcnt) {
        this.remarkcnt = remarkcnt;
    }

    public String getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(String is_follow) {
        this.is_follow = is_follow;
    }

    /**
     * The setter keeps the caller's list object itself, so later edits to that list show through
     * getRemark. Its length is not tied to remarkcnt, which is set separately.
     */
    private List<ExpertRemarkBean> remark;

    public List<ExpertRemarkBean> getRemark() {
        return remark;
    }

    public void setRemark(List<ExpertRemarkBean> remark) {
        this.remark = remark;
    }

    public ExpertDetailsInfoBean getInfo() {
        return info;
    }

    public void setInfo(ExpertDetailsInfoBean info) {
        this.info = info;
    }

    public List<ExpertDetailsPhotoBean> getPic() {
        return pic;
    }

    public void setPic(List<ExpertDetailsPhotoBean> pic) {
        this.pic = pic;
    }

    public List<ExpertServiceBean> getService() {
        return service;
    }

    public void setService(List<ExpertServiceBean> service) {
        this.service = service;
    }

    private ExpertDetailsInfoBean info;
    private List<ExpertDetailsPhotoBean> pic;
    private List<ExpertServiceBean> service;



}
