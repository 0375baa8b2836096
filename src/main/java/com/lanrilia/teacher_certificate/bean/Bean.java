/*
 * Plain data holder that gathers, as strings, the fields of several kinds of record: user account,
 * article material, payment parameters, service plans, app version and contact details, a token
 * and switch values, scene names, and a list of child entries. Each field has its own getter and
 * setter, and the class does no checking or conversion. Three methods build readable multi-line
 * text from groups of fields for display or logging. Children is an inner class holding an id and
 * a name for each entry of the children list.
 */
package com.lanrilia.teacher_certificate.bean;

import java.util.ArrayList;

public class Bean  {

    //用户信息
    private String userName;        //用户名
    /**
     * The member flag is kept as text, so a caller that tests it must compare strings.
     */
    private String memberFlag;      //会员标识
    private String vipExpirationTime; //会员到期时间
    private String phonenumber;     //手机号

    //图文信息
    private String materialId;          //图文id
    private String materialName;        //图文名字
    private String materialPreview;     //图文摘要
    private String materialClickVolume; //点击次数
    private String materialCover;       //图文封面
    private String materialContent;     //图文内容

    //支付信息
    private String appid;
    /**
     * The payment fields are stored just as they arrive; the class never builds or checks the sign
     * value.
     */
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    private String sign;

    //服务信息
    private String planName;
    /**
     * Prices are strings, so any arithmetic or comparison needs parsing by the caller.
     */
    private String actualPrice;
    private String proposedPrice;
    private String planDescription;
    private String planId;
    /**
     * payBody belongs with the plan fields above.
     */
    private String payBody;

    //控制资源
    private String appDownloadUrl;      //app下载地址
    private String appVersionName;      //版本号名字
    private String appDescription;      //新版本说明
    /**
     * The version code is a string, so comparing it with an installed version needs a numeric
     * parse, not string order.
     */
    private String appVersionCode;      //版本号
    private String qq;                  //客服qq号
    private String wxQr;                //微信二维码链接

    //token等
    private String        app_sso_token;
    private String        content;
    /**
     * Both switches are strings; what values turn them on is not decided here.
     */
    private String        paySwitch;
    private String        advertisingSwitch;

    /**
     * Scene abbreviation and name, each with its own getter and setter.
     */
    private String        scenesAbbreviation;
    private String        scenesName;

    //体系课
    private ArrayList<Children> children;
    /**
     * A general text payload with its own accessors, separate from the content field.
     */
    private String               data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getWxQr() {
        return wxQr;
    }

    public void setWxQr(String wxQr) {
        this.wxQr = wxQr;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public void setPrepayid(String prepayid) {
        this.prepayid = prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public void setNoncestr(String noncestr) {
        this.noncestr = noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getPlanName() {
        return planName;
    }

    public void setPlanName(String planName) {
        this.planName = planName;
    }

    public String getActualPrice() {
        return actualPrice;
    }

    public void setActualPrice(String actualPrice) {
        this.actualPrice = actualPrice;
    }

    public String getProposedPrice() {
        return proposedPrice;
    }

    public void setProposedPrice(String proposedPrice) {
        this.proposedPrice = proposedPrice;
    }

    public String getPlanDescription() {
        return planDescription;
    }

    public void setPlanDescription(String planDescription) {
        this.planDescription = planDescription;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getPayBody() {
        return payBody;
    }

    public void setPayBody(String payBody) {
        this.payBody = payBody;
    }

    public String getAppDownloadUrl() {
        return appDownloadUrl;
    }

    public void setAppDownloadUrl(String appDownloadUrl) {
        this.appDownloadUrl = appDownloadUrl;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public void setAppVersionName(String appVersionName) {
        this.appVersionName = appVersionName;
    }

    public String getAppDescription() {
        return appDescription;
    }

    public void setAppDescription(String appDescription) {
        this.appDescription = appDescription;
    }

    public String getAppVersionCode() {
        return appVersionCode;
    }

    public void setAppVersionCode(String appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up in this bean.
     */
    public ArrayList<Children> getChildren() {
        return children;
    }

    /**
     * Keeps the caller's list by reference, not a copy.
     */
    public void setChildren(ArrayList<Children> children) {
        this.children = children;
    }

    /**
     * Builds one "name : value" line for each user field; a field that is unset prints as "null",
     * as Java string concatenation does.
     */
    public String getUserInf(){
        return "userName : "+userName
                +"\nmemberFlag : "+memberFlag
                +"\nvipExpirationTime : "+vipExpirationTime
                +"\nphonenumber : "+phonenumber+"\n";
    }

    /**
     * Same layout as getUserInf but for the six material fields; the full content text is
     * included, so the result can be long.
     */
    public String getMaterialInf(){
        return "materialId : "+materialId
                +"\nmaterialName : "+materialName
                +"\nmaterialPreview : "+materialPreview
                +"\nmaterialClickVolume : "+materialClickVolume
                +"\nmaterialCover : "+materialCover
                +"\nmaterialContent : "+materialContent+"\n";
    }

    /**
     * Builds one line for each child, in list order. For example, a child with id "7" and name "A"
     * gives "id : 7     name : A" and a newline. An empty list gives an empty string, and children
     * must have been set first.
     */
    public String getChildrenInf(){
        StringBuffer str=new StringBuffer();
        for(int i=0;i<children.size();i++){
            str.append("id : ");
            str.append(children.get(i).getContentId());
            str.append("     name : ");
            str.append(children.get(i).getName());
            str.append("\n");
        }

        return str.toString();
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMemberFlag() {
        return memberFlag;
    }

    public void setMemberFlag(String memberFlag) {
        this.memberFlag = memberFlag;
    }

    public String getVipExpirationTime() {
        return vipExpirationTime;
    }

    public void setVipExpirationTime(String vipExpirationTime) {
        this.vipExpirationTime = vipExpirationTime;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public String getApp_sso_token() {
        return app_sso_token;
    }

    public void setApp_sso_token(String app_sso_token) {
        this.app_sso_token = app_sso_token;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPaySwitch() {
        return paySwitch;
    }

    public void setPaySwitch(String paySwitch) {
        this.paySwitch = paySwitch;
    }

    public String getAdvertisingSwitch() {
        return advertisingSwitch;
    }

    public void setAdvertisingSwitch(String advertisingSwitch) {
        this.advertisingSwitch = advertisingSwitch;
    }

    public String getMaterialId() {
        return materialId;
    }

    public void setMaterialId(String materialId) {
        this.materialId = materialId;
    }

    public String getMaterialName() {
        return materialName;
    }

    public void setMaterialName(String materialName) {
        this.materialName = materialName;
    }

    public String getMaterialPreview() {
        return materialPreview;
    }

    public void setMaterialPreview(String materialPreview) {
        this.materialPreview = materialPreview;
    }

    public String getMaterialClickVolume() {
        return materialClickVolume;
    }

    public void setMaterialClickVolume(String materialClickVolume) {
        this.materialClickVolume = materialClickVolume;
    }

    public String getMaterialContent() {
        return materialContent;
    }

    public void setMaterialContent(String materialContent) {
        this.materialContent = materialContent;
    }

    public String getMaterialCover() {
        return materialCover;
    }

    public void setMaterialCover(String materialCover) {
        this.materialCover = materialCover;
    }

    public String getScenesAbbreviation() {
        return scenesAbbreviation;
    }

    public void setScenesAbbreviation(String scenesAbbreviation) {
        this.scenesAbbreviation = scenesAbbreviation;
    }

    public String getScenesName() {
        return scenesName;
    }

    public void setScenesName(String scenesName) {
        this.scenesName = scenesName;
    }

    /**
     * An inner class, not a static one, so each instance is tied to an enclosing Bean; it holds
     * only the id and display name of one child entry.
     */
    public class Children{
        private String contentId;
        private String name;

        public String getContentId() {
            return contentId;
        }

        public void setContentId(String contentId) {
            this.contentId = contentId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

}
