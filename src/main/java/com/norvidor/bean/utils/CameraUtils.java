/*
 * Carries settings as fields, among them photo paths, size limits and dimensions, and applies
 * defaults in its getters rather than in its fields. The dimension and quality getters turn any
 * value of zero or less into -1, and the camera type, appraisal type and money getters substitute
 * a fixed string when TextUtil.isEmpty reports the stored value empty. Other fields come back
 * exactly as set.
 */
package com.norvidor.bean.utils;

import com.norvidor.utils.TextUtil;

import java.io.Serializable;
import java.util.List;

public class CameraUtils implements Serializable {

    /**
     * maxSize :  "max_size":"1",
     * position :  "position":"0",
     * type :0
     * appraisalType : 快速鉴定 Rapid_type ,深度鉴定 deep_type
     */
    private List<String> photoPathList;
    private String cameraType;
    private String photoPath;
    /**
     * Unlike the photo dimensions, maxSize starts at 0 and its getter returns it unchanged, with
     * no -1 substitution.
     */
    private int maxSize = 0;
    private int position;
    private int type;
    private String appraisalType;
    private boolean isPeople;
    private String money;

    private String expertid;

    private String serviceid;
    private int photoHeight=-1;

    private int photoWidth=-1;

    /**
     * Any value of zero or less reads as -1, so setPhotoQuality(0) and setPhotoQuality(-5) both
     * give -1 while 80 gives 80; the field also starts at -1, so an unset quality reads -1.
     */
    public int getPhotoQuality() {
        return photoQuality<=0?-1:photoQuality;
    }

    public void setPhotoQuality(int photoQuality) {
        this.photoQuality = photoQuality;
    }

    private int photoQuality=-1;

    public List<String> getPhotoPathList() {
        return photoPathList;
    }

    public void setPhotoPathList(List<String> photoPathList) {
        this.photoPathList = photoPathList;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAppraisalType() {
        // An empty value reads as "Rapid_type", so callers never get an empty string here, while
        // the field keeps what was set.
        return TextUtil.isEmpty(appraisalType) ? "Rapid_type" : appraisalType;
    }

    public void setAppraisalType(String appraisalType) {
        this.appraisalType = appraisalType;
    }

    public boolean isPeople() {
        return isPeople;
    }

    public void setPeople(boolean people) {
        isPeople = people;
    }

    public String getMoney() {
        return TextUtil.isEmpty(money) ? "" : money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getExpertid() {
        return expertid;
    }

    public void setExpertid(String expertid) {
        this.expertid = expertid;
    }

    public String getServiceid() {
        return TextUtil.isEmpty(serviceid) ? serviceid : serviceid;
    }

    public void setServiceid(String serviceid) {
        this.serviceid = serviceid;
    }

    public int getPhotoHeight() {
        return photoHeight<=0?-1:photoHeight;
    }

    public void setPhotoHeight(int photoHeight) {
        this.photoHeight = photoHeight;
    }

    public int getPhotoWidth() {
        return photoWidth<=0?-1:photoWidth;
    }

    public void setPhotoWidth(int photoWidth) {
        this.photoWidth = photoWidth;
    }

    public String getCameraType() {
        // Falls back to "continuous_type" the same way whenever TextUtil.isEmpty reports the
        // stored value empty.
        return TextUtil.isEmpty(cameraType)?"continuous_type":cameraType;
    }

    public void setCameraType(String cameraType) {
        this.cameraType = cameraType;
    }
}
