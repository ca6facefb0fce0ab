/*
 * Normalizes the results of push operations from both SDKs into one object for callers. JPush
 * results fill alias, tags, tag check, error code, mobile number and sequence from a JPushMessage.
 * Getui tag and alias replies fill only the sequence, parsed from the SDK's string serial number.
 * Getui feedback replies fill action id, task id and result. The private constructor means
 * instances come only from the static factories, and any field a factory does not set keeps its
 * default (null, 0 or false).
 */
package com.galdetix.pushlibrary.entity;

import cn.jpush.android.api.JPushMessage;

import com.igexin.sdk.message.BindAliasCmdMessage;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.SetTagCmdMessage;
import com.igexin.sdk.message.UnBindAliasCmdMessage;

import java.util.Set;

public class PushOperatorResult {

    /**
     * jpush null
     * getui 反馈消息的actionId
     */

    private String actionId;
    /**
     * jpush tag与alias 反回该字段为null
     * getui 任务id
     */
    private String taskId;


    /**
     * jpush 别名
     * getui null
     */
    private String alias;

    /**
     * jpush tags
     * getui null
     */
    private Set<String> tags;

    /**
     * jpush checkTag
     * getui null
     */

    private String checkTag;

    /**
     * Whether the checked tag is bound; filled only from JPush.
     */
    private boolean tagCheckStateResult;


    /**
     * 错误码
     */
    private int errorCode;

    /**
     * jpush 序列号
     * getui 序列号
     */
    private int sequence;

    /**
     * Copied from JPush's isTagCheckOperator; stays false for Getui results.
     */
    private boolean tagCheckOperator;

    /**
     * jpush null
     * getui 反馈状态值
     */

    private String result;
    /**
     * jpush 手机号码
     * getui null
     */
    private String mobileNumber;

    /**
     * Private so that every instance passes through one of the from* factories.
     */
    private PushOperatorResult() {
    }

    public static PushOperatorResult fromJPushMessage(JPushMessage message) {
        PushOperatorResult pushOperatorResult = new PushOperatorResult();
        if (message != null) {
            pushOperatorResult.setAlias(message.getAlias());
            pushOperatorResult.setTags(message.getTags());
            pushOperatorResult.setCheckTag(message.getCheckTag());
            pushOperatorResult.setErrorCode(message.getErrorCode());
            pushOperatorResult.setTagCheckStateResult(message.getTagCheckStateResult());
            pushOperatorResult.setTagCheckOperator(message.isTagCheckOperator());
            pushOperatorResult.setSequence(message.getSequence());
            pushOperatorResult.setMobileNumber(message.getMobileNumber());
        }
        return pushOperatorResult;
    }

    public static PushOperatorResult fromSetTagCmdMessage(SetTagCmdMessage message) {
        PushOperatorResult pushOperatorResult = new PushOperatorResult();
        if (message != null) {
            try {
                // GetuiPushApi sends the sequence as a decimal string, so parsing restores it,
                // e.g. "12" becomes 12. A null or non-numeric serial number throws, which is
                // caught here and leaves the sequence at 0.
                pushOperatorResult.setSequence(Integer.parseInt(message.getSn()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return pushOperatorResult;
    }

    public static PushOperatorResult fromBindAliasCmdMessage(BindAliasCmdMessage message) {
        PushOperatorResult pushOperatorResult = new PushOperatorResult();
        if (message != null) {
            try {
                // Same parse as fromSetTagCmdMessage: a serial number that does not parse leaves
                // the sequence at 0.
                pushOperatorResult.setSequence(Integer.parseInt(message.getSn()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return pushOperatorResult;
    }

    public static PushOperatorResult fromUnBindAliasCmdMessage(UnBindAliasCmdMessage message) {
        PushOperatorResult pushOperatorResult = new PushOperatorResult();
        if (message != null) {
            try {
                // Same parse as the other Getui factories, recovering the sequence passed to
                // GetuiPushApi.deleteAlias.
                pushOperatorResult.setSequence(Integer.parseInt(message.getSn()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return pushOperatorResult;
    }

    public static PushOperatorResult fromFeedbackCmdMessage(FeedbackCmdMessage message  ) {
        PushOperatorResult pushOperatorResult = new PushOperatorResult();
        if (message != null) {
            try {
                // If a getter throws, the fields set before it are kept; a failure in getTaskId,
                // for example, still leaves actionId filled.
                pushOperatorResult.setActionId(message.getActionId());
                pushOperatorResult.setTaskId(message.getTaskId());
                pushOperatorResult.setResult(message.getResult());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return pushOperatorResult;
    }



    public Set<String> getTags() {
        return tags;
    }

    public void setTags(Set<String> tags) {
        this.tags = tags;
    }

    public String getCheckTag() {
        return checkTag;
    }

    public void setCheckTag(String checkTag) {
        this.checkTag = checkTag;
    }

    public boolean isTagCheckStateResult() {
        return tagCheckStateResult;
    }

    public void setTagCheckStateResult(boolean tagCheckStateResult) {
        this.tagCheckStateResult = tagCheckStateResult;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public boolean isTagCheckOperator() {
        return tagCheckOperator;
    }

    public void setTagCheckOperator(boolean tagCheckOperator) {
        this.tagCheckOperator = tagCheckOperator;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }


    public String getActionId() {
        return actionId;
    }

    public void setActionId(String actionId) {
        this.actionId = actionId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
