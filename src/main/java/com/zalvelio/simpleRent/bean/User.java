/*
 * Holds one user's profile, counters and session fields, filled either through the setters or by
 * decode from a server JSON object via the JSONObject constructor. decode overwrites the identity,
 * contact, status and rank fields with the optString/optInt defaults ("" or 0) when their keys are
 * missing, and lets "name" and "phone" replace realName and mobile when those keys are present.
 * copyTableDataFromUsr merges another User with the same uid, taking only its non-empty strings
 * and non-zero numbers. Avatar addresses join URLManager's shared base avatar URL with a stored
 * relative path. loadStatus holds one of the two UserLoadStatus constants, and isLoaded reports
 * whether it holds the loaded one.
 */
package com.zalvelio.simpleRent.bean;

import com.zalvelio.simpleRent.engine.URLManager;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class User implements Serializable, DecodeInterface {
    /**
     * Fixed serial version, so data serialized earlier stays readable while the field layout stays
     * compatible; changing this value makes earlier serialized User data fail to deserialize.
     */
    public static final long serialVersionUID = -7926539215051550256L;
    /**
     * 未加载用户信息
     */
    public static final int UserLoadStatusUnLoad = 0;
    /**
     * 已加载用户信息
     */
    public static final int UserLoadStatusLoaded = 1;
    /**
     * 用户id
     */
    public long id;
    /**
     * 用户uid
     */
    public int uid;
    /**
     * 用户名
     */
    public String username = "";
    /**
     * 密码
     */
    public String password;
    /**
     * 邮箱
     */
    public String email = "";
    /**
     * 手机号码
     */
    public String mobile;
    /**
     * 真实姓名
     */
    public String realName;
    /**
     * 微信号
     */
    public String wxId;
    /**
     * qq号
     */
    public String qq;
    /**
     * QQ开放端账号
     */
    public String qqOpenId;
    /**
     * 头像URI, 相对地址
     */
    public String avatarURL;

    /**
     * Avatar path read from the "avatar" JSON key, kept apart from avatarURL, which decode reads
     * from "avatarURL"; the static getHeadURL(String) joins any given path to the base avatar URL
     * without a size prefix.
     */
    public String avatar;

    /**
     * 注册时间
     */
    public long reg_time;
    /**
     * 用户等级
     */
    public String level;

    /**
     * 用户信用分
     */
    public float score;

    /**
     * Written only through setEuid and merged by copyTableDataFromUsr; decode never touches it.
     */
    public String euid;

    /**
     * 判断用户信息是否已经load
     */
    public int loadStatus;

    /**
     * listing的图片地址链接
     */
    public List<String> listingPhotos;

    /**
     * 创建的listing条数
     */
    public int listingCount;

    /**
     * 评论数
     */
    public int commentCount;

    /**
     * 当前用户最新一条评论中评论的人的用户名
     */
    public String lastCommentUsrName;

    /**
     * 当前用户最新一条评论中评论的内容
     */
    public String lastCommentContent;

    /**
     * 该用户最新一条评论的级别
     */
    public float lastCommentScore;

    /**
     * 当前用户是否已经被登陆用户follow了
     */
    public boolean follow;

    /**
     * 我收藏的listing数量
     */
    public int myFavoriteListingCount;

    /**
     * 我关注的用户数量
     */
    public int myFollowUserCount;

    /**
     * Read from "status" by decode; isOnJob treats only the value 1 as on the job, so the default
     * 0 counts as not.
     */
    public int status;
    /**
     * rank and rankText come from the "rank" and "rank_text" keys and have getters but no setters,
     * so decode is the only method here that writes them.
     */
    public int rank;
    public String rankText;

    public User() {
    }
    /**
     * Builds a user straight from a JSON object; a null argument leaves every field at its
     * declared default because decode returns at once.
     */
    public User(JSONObject json){
        super();

        this.decode(json);
    }

    public long getId() {
        return id;
    }


    public void setId(long id) {
        this.id = id;
    }
    public int getUid() {
        return uid;
    }
    public void setUid(int uid) {
        this.uid = uid;
    }
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * @return 当前用户登陆的密码
     */
    public String getPassword() {
        return password;
    }

    /**
     * @param password 用户登陆密码
     */
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * @return 当前用户的email
     */
    public String getEmail() {
        return email;
    }

    /**
     * @param email 当前用户的email
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * @return 用户手机号码
     */
    public String getMobile() {
        return mobile;
    }
    /**
     * Formats a ten-character number in 4-3-3 groups, e.g. "0123456789" becomes "0123-456-789";
     * any other length is returned unchanged. mobile must not be null here; after decode it is at
     * least "" because optString gives an empty string for a missing key.
     */
    public String getMobileText() {
        if(mobile.length() == 10){
            return mobile.substring(0, 4) + "-" + mobile.substring(4,7) + "-" + mobile.substring(7,10);
        }
        return mobile;
    }

    /**
     * @param mobile 用户手机号码
     */
    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
    /**
     * @return 用户真实姓名
     */
    public String getRealName() {
        return realName;
    }

    /**
     * @param realName 用户真实姓名
     */
    public void setRealName(String realName) {
        this.realName = realName;
    }


    /**
     * @return 微信号
     */
    public String getWxId() {
        return wxId;
    }

    /**
     * @param wxId 微信号
     */
    public void setWxId(String wxId) {
        this.wxId = wxId;
    }

    /**
     * @return QQ账户
     */
    public String getQq() {
        return qq;
    }

    /**
     * @param qq QQ账户
     */
    public void setQq(String qq) {
        this.qq = qq;
    }

    /**
     * @return 头像相对路径
     */
    public String getAvatarURL() {
        return avatarURL;
    }
    /**
     * @return 小尺寸头像的完整地址
     */
    public String getHeadURL() {
        // Inserts "s_" before the stored relative path, e.g. avatarURL "a.jpg" yields the base
        // avatar URL followed by "s_a.jpg".
        return URLManager.sharedInstance().getBaseAvatarURL()+"s_"+avatarURL;
    }

    /**
     * @param avatarURL 头像相对路径
     */
    public void setAvatarURL(String avatarURL) {
        this.avatarURL = avatarURL;
    }

    /**
     * Unlike the instance getHeadURL, adds no "s_" prefix and appends the given path as it is.
     */
    public static String getHeadURL(String avatar) {
        return URLManager.sharedInstance().getBaseAvatarURL()+avatar;
    }


    /**
     * @return 注册时间
     */
    public long getReg_time() {
        return reg_time;
    }

    /**
     * @param reg_time 注册时间
     */
    public void setReg_time(long reg_time) {
        this.reg_time = reg_time;
    }

    /**
     * @return 用户等级
     */
    public String getLevel() {
        return level;
    }

    /**
     * @param level 用户等级
     */
    public void setLevel(String level) {
        this.level = level;
    }
    /**
     * 说明：用户信用分
     * @return score
     */
    public float getScore() {
        return score;
    }
    /**
     * @param score 用户信用分
     */
    public void setScore(float score) {
        this.score = score;
    }

    /**
     * QQ登录的用户，QQ开放端账号
     * @return
     */
    public String getQqOpenId() {
        return qqOpenId;
    }

    /**
     * QQ登录的用户，QQ开放端账号
     * @param qqOpenId
     */
    public void setQqOpenId(String qqOpenId) {
        this.qqOpenId = qqOpenId;
    }

    public String getEuid() {
        return euid;
    }

    public void setEuid(String euid) {
        this.euid = euid;
    }

    @Override
    public String toString() {
        // Prints the identity, contact and load fields, password included; id, avatar, the
        // counters, follow, status and rank are left out.
        StringBuilder builder = new StringBuilder();
        builder.append("User [")
                .append("uid=").append(uid).append(", ")
                .append("username=").append(username).append(", ")
                .append("password=").append(password).append(", ")
                .append("email=").append(email).append(", ")
                .append("mobile=").append(mobile).append(", ")
                .append("realName=").append(realName).append(", ")
                .append("wxId=").append(wxId).append(", ")
                .append("qq=").append(qq).append(", ")
                .append("qqOpenId=").append(qqOpenId).append(", ")
                .append("avatarURL=").append(avatarURL).append(", ")
                .append("reg_time=").append(reg_time).append(", ")
                .append("level=").append(level).append(", ")
                .append("score=").append(score).append(", ")
                .append("euid=").append(euid).append(", ")
                .append("loadStatus=").append(loadStatus)
                .append("]");
        return builder.toString();
    }
    public boolean isLoaded() {
        // Only UserLoadStatusLoaded counts; the default 0 equals UserLoadStatusUnLoad, so a fresh
        // or decoded user reports false until loadStatus is set.
        return UserLoadStatusLoaded == loadStatus;
    }

    public int getListingCount() {
        return listingCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public String getLastCommentUsrName() {
        return lastCommentUsrName;
    }

    public String getLastCommentContent() {
        return lastCommentContent;
    }

    public float getLastCommentScore() {
        return lastCommentScore;
    }

    public int getLoadStatus() {
        return loadStatus;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setListingPhotos(List<String> listingPhotos) {
        this.listingPhotos = listingPhotos;
    }

    public void setListingCount(int listingCount) {
        this.listingCount = listingCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setLastCommentUsrName(String lastCommentUsrName) {
        this.lastCommentUsrName = lastCommentUsrName;
    }

    public void setLastCommentContent(String lastCommentContent) {
        this.lastCommentContent = lastCommentContent;
    }

    public void setLastCommentScore(float lastCommentScore) {
        this.lastCommentScore = lastCommentScore;
    }

    public void setLoadStatus(int loadStatus) {
        this.loadStatus = loadStatus;
    }

    public void setFollow(boolean follow) {
        this.follow = follow;
    }

    public int getMyFavoriteListingCount() {
        return myFavoriteListingCount;
    }

    public void setMyFavoriteListingCount(
            int myFavoriteListingCount) {
        this.myFavoriteListingCount = myFavoriteListingCount;
    }

    public int getMyFollowUserCount() {
        return myFollowUserCount;
    }

    /**
     * 说明：设置关注人数，不允许出现负值
     * @param myFollowUserCount
     */
    public void setMyFollowUserCount(int myFollowUserCount) {
        // Negative counts, e.g. -1 after decrementing from zero, are stored as 0.
        if(myFollowUserCount < 0){
            myFollowUserCount = 0;
        }
        this.myFollowUserCount = myFollowUserCount;
    }
    /**
     * Merges another user's data into this one only when both share the same uid; otherwise
     * nothing changes. Null or empty strings and zero numbers in usr are taken as unknown and keep
     * this object's value, so a merge never clears a field to empty or zero.
     */
    private void copyTableDataFromUsr(User usr){
        if(this.uid != usr.uid){
            return;
        }

        if(null != usr.username && usr.username.length() > 0){
            this.username = usr.username;
        }
        if(null != usr.password && usr.password.length() > 0){
            this.password = usr.password;
        }
        if(null != usr.email && usr.email.length() > 0){
            this.email = usr.email;
        }
        if(null != usr.mobile && usr.mobile.length() > 0){
            this.mobile = usr.mobile;
        }
        if(null != usr.realName && usr.realName.length() > 0){
            this.realName = usr.realName;
        }
        if(null != usr.wxId && usr.wxId.length() > 0){
            this.wxId = usr.wxId;
        }
        if(null != usr.qq && usr.qq.length() > 0){
            this.qq = usr.qq;
        }
        if(null != usr.qqOpenId && usr.qqOpenId.length() > 0){
            this.qqOpenId = usr.qqOpenId;
        }
        if(null != usr.avatarURL && usr.avatarURL.length() > 0){
            this.avatarURL = usr.avatarURL;
        }
        if(0 != usr.reg_time){
            this.reg_time = usr.reg_time;
        }
        if(null != usr.level && usr.level.length() > 0){
            this.level = usr.level;
        }
        if(0 != usr.score){
            this.score = usr.score;
        }
        if(null != usr.euid && usr.euid.length() > 0){
            this.euid = usr.euid;
        }
        // loadStatus can only move from unloaded to loaded through a merge, never back.
        if(User.UserLoadStatusLoaded == usr.loadStatus){
            this.loadStatus = usr.loadStatus;
        }

        // The list reference is shared with usr rather than copied, so later changes to the list
        // show through both users.
        if(null != usr.listingPhotos){
            this.listingPhotos = usr.listingPhotos;
        }

        if(0 != usr.listingCount){
            this.listingCount = usr.listingCount;
        }

        if(0 != usr.commentCount){
            this.commentCount = usr.commentCount;
        }

        if(null != usr.lastCommentUsrName && usr.lastCommentUsrName.length() > 0){
            this.lastCommentUsrName = usr.lastCommentUsrName;
        }

        if(null != usr.lastCommentContent && usr.lastCommentContent.length() > 0){
            this.lastCommentContent = usr.lastCommentContent;
        }

        if(0 != usr.lastCommentScore){
            this.lastCommentScore = usr.lastCommentScore;
        }
        // Unlike the other fields, follow is copied unconditionally, so a false in usr does clear
        // this user's follow flag.
        this.follow = usr.follow;

        if(0 != usr.myFavoriteListingCount){
            this.myFavoriteListingCount = usr.myFavoriteListingCount;
        }

        if(0 != usr.myFollowUserCount){
            this.myFollowUserCount = usr.myFollowUserCount;
        }
    }

    @Override
    public void decode(JSONObject json) {
        // A null object leaves every field unchanged.
        if(json==null) return;

        // optLong and optInt give 0 and optString gives "" for absent keys, so each field assigned
        // here is overwritten even when the JSON lacks its key; password, wxId, qq, the counters
        // and follow are not touched.
        id = json.optLong("id");
        uid = json.optInt("uid");
        username = json.optString("username");
        email = json.optString("email");
        mobile = json.optString("mobile");
        realName = json.optString("realName");
        status = json.optInt("status");
        rankText = json.optString("rank_text");
        rank = json.optInt("rank");
        avatarURL = json.optString("avatarURL");
        avatar = json.optString("avatar");
        // Read after "realName" and "mobile", so "name" and "phone" win when both forms are
        // present; has() guards them so a missing key keeps the value set just above.
        if(json.has("name")){
            realName = json.optString("name");
        }

        if(json.has("phone")){
            mobile = json.optString("phone");
        }
    }

    public boolean isOnJob(){
        // Only status 1 counts as on the job.
        return status == 1;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRank() {
        return rank;
    }

    public String getRankText() {
        return rankText;
    }

    public String getAvatar() {
        return avatar;
    }
}
