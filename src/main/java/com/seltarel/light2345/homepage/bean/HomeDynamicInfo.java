/*
 * Models one page of a dynamic feed: a paging flag and a time value, the poster's profile, and the
 * list of entries. Each entry turns its raw integer codes into booleans or display values. An
 * entry can also be changed in place after a user action, by setting its like flag or moving it
 * back to the reviewing state.
 */
package com.seltarel.light2345.homepage.bean;

import android.text.TextUtils;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

import java.io.Serializable;
import java.util.List;

/**
 * 动态列表信息，从服务器返回获取
 */
@NotProguard
public class HomeDynamicInfo {
    public int hasMore;
    public int lastDynamicTime;
    public DynamicUserInfo userInfo;
    public List<OneDynamicInfo> list;

    /**
     * Only the exact value 1 means another page exists, so 0, 2 or a negative value all end
     * paging.
     */
    public boolean hasMoreData() {
        return hasMore == 1;
    }

    @NotProguard
    public static class DynamicUserInfo {
        public String avatar;
        public String nickname;
        public int gender;
    }

    @NotProguard
    public static class OneDynamicInfo implements Serializable {
        private static final int REVIEWING = 1;//内容审核信息
        private static final int REVIEW_PASS = 2;
        private static final int REVIEW_DELETE = 3;
        private static final int REVIEW_REJECT = 4;
        private static final int REVIEW_WAIT_PEOPLE = 5;


        /**
         * 贴片服务, 1:表示展示贴片
         */
        public int specialType;

        /**
         * 动态id，唯一标记
         */
        public String dynamicId;
        /**
         * 动态状态 1审核中 2审核通过 3删除（审核不通过） 4 拒绝-不通过（不审核） 5等待用户审核
         */
        public int state;
        public String stateName;
        /**
         * 动态内容文本
         */
        public String content;
        /**
         * 动态图片列表地址链接
         */
        public List<String> imgList;
        /**
         * 动态图片列表缩略图地址链接
         */
        public List<String> thumbList;
        /**
         * 动态点赞数
         */
        public int likeCount;
        /**
         * 动态评论数量
         */
        public int commentCount;
        /**
         * 动态发表地址
         */
        public String location;
        /**
         * 动态发表时间
         */
        public String formatTime;
        /**
         * 当前用户是否对该动态点赞
         */
        public int isLike;
        /**
         * 动态评论开关状态
         */
        public int commentSwitch;
        /**
         * 动态评论显示开关状态
         */
        public int commentShowSwitch;
        /**
         * 浏览量
         */
        public int viewCount;
        /**
         * 动态所属话题名称
         */
        public String topic;
        /**
         * 动态所属话题Id
         */
        public String topicId;
        /**
         * 话题运营商链接
         */
        public String topicUrl;
        /**
         * 评论汇总链接
         */
        public String commentUrl;
        /**
         * 详情链接地址
         */
        public String linkUrl;

        /**
         * Replaces every literal "DYNAMICID" in linkUrl with dynamicId, so
         * ".../detail?id=DYNAMICID" with dynamicId "42" gives ".../detail?id=42". A null or empty
         * linkUrl returns "". dynamicId must be non-null when linkUrl has text, because
         * String.replace rejects a null replacement.
         */
        public String getDetail() {
            if (TextUtils.isEmpty(linkUrl)){
                return "";
            }
            return linkUrl.replace("DYNAMICID", dynamicId);
        }

        /**
         * 是否点过赞
         */
        public boolean hasLike() {
            return isLike == 1;
        }

        private boolean isAllowShowComment() {
            return commentShowSwitch == 1;
        }

        /**
         * Returns 0 when display is switched off (any commentShowSwitch other than 1) or when the
         * count is negative. For example, commentCount 7 with commentShowSwitch 0 gives 0.
         */
        public int getCommentCount() {
            if (commentCount < 0 || !isAllowShowComment()) {
                return 0;
            }
            return commentCount;
        }

        public boolean isShowOrder() {
            return specialType == 1;
        }

        public boolean isReviewReject() {
            return state == REVIEW_REJECT;
        }

        /**
         * Resets the state to the reviewing code, so isReviewReject returns false afterwards.
         */
        public void setReviewState() {
            this.state = REVIEWING;
        }

        /**
         * Only sets the flag that hasLike reads; likeCount is left unchanged, so callers must
         * update the count separately.
         */
        public void setIsLike() {
            isLike = 1;
        }
    }
}
