// Stand-in for the JPush SDK alias/tag operation result (cn.jpush.android.api.JPushMessage).
package cn.jpush.android.api;

import java.io.Serializable;
import java.util.Set;

public class JPushMessage implements Serializable {
    String alias;
    Set<String> tags;
    String checkTag;
    int errorCode;
    boolean tagCheckStateResult;
    boolean tagCheckOperator;
    int sequence;
    String mobileNumber;

    public String getAlias() { return alias; }
    public Set<String> getTags() { return tags; }
    public String getCheckTag() { return checkTag; }
    public int getErrorCode() { return errorCode; }
    public boolean getTagCheckStateResult() { return tagCheckStateResult; }
    public boolean isTagCheckOperator() { return tagCheckOperator; }
    public int getSequence() { return sequence; }
    public String getMobileNumber() { return mobileNumber; }

    @Override
    public String toString() {
        return "JPushMessage{alias=" + alias + ", tags=" + tags + ", checkTag=" + checkTag
                + ", errorCode=" + errorCode + ", sequence=" + sequence + '}';
    }
}
