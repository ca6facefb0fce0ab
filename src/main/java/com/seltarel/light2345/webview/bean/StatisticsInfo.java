/*
 * Describes one statistics event sent from a web page. The type field chooses between two forms: a
 * plain event, carried by eventName plus a list of EventParams key/value pairs, or a NewPropEvent
 * record with its own string fields. Callers check isPropEvent() first to know which part to read,
 * and nothing here requires the other part to be empty. The nested classes are plain holders with
 * getters, setters and no validation.
 */
package com.seltarel.light2345.webview.bean;

import com.seltarel.light2345.baseservice.annotation.NotProguard;

import java.util.List;

@NotProguard
public class StatisticsInfo {
    /**
     * Values of type are 0 for a plain event and 1 for a NewPropEvent. Both constants are private,
     * so outside code passes them to setType as raw numbers.
     */
    private static final int NORMAL_EVNET = 0;
    private static final int NEWPROP_EVENT = 1;

    /**
     * Defaults to the plain-event value, so an instance whose type is never set reports
     * isPropEvent() as false.
     */
    private int type = NORMAL_EVNET;

    private String eventName;

    /**
     * Stays null until setEventParams is called, so callers must handle null as well as an empty
     * list.
     */
    private List<EventParams> eventParams;

    private NewPropEvent newPropEvent;

    public String getEventName() {
        return eventName;
    }

    public List<EventParams> getEventParams() {
        return eventParams;
    }

    public NewPropEvent getNewPropEvent() {
        return newPropEvent;
    }

    public int getType() {
        return type;
    }

    /**
     * True only for exactly 1. Any other number passed to setType, including values other than 0
     * and 1, counts as not a NewPropEvent.
     */
    public boolean isPropEvent() {
        return type == NEWPROP_EVENT;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public void setEventParams(List<EventParams> eventParams) {
        this.eventParams = eventParams;
    }

    public void setNewPropEvent(NewPropEvent newPropEvent) {
        this.newPropEvent = newPropEvent;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Detail fields for a type-1 event. Every field is a String that may stay null, and column1 to
     * column5 carry no meaning of their own in this class.
     */
    @NotProguard
    public static class NewPropEvent {
        private String position;//资位
        private String type;//类型
        private String picId;//图片id
        private String actionId;//标记当前点击
        private String requestType;//请求类型 预加载或常规
        private String column1;
        private String column2;
        private String column3;
        private String column4;
        private String column5;
        private String pageName;//页面名称

        public String getActionId() {
            return actionId;
        }

        public String getColumn1() {
            return column1;
        }

        public String getColumn2() {
            return column2;
        }

        public String getColumn3() {
            return column3;
        }

        public String getColumn4() {
            return column4;
        }

        public String getColumn5() {
            return column5;
        }

        public String getPageName() {
            return pageName;
        }

        public String getPicId() {
            return picId;
        }

        public String getPosition() {
            return position;
        }

        public String getRequestType() {
            return requestType;
        }

        public String getType() {
            return type;
        }

        public void setActionId(String actionId) {
            this.actionId = actionId;
        }

        public void setColumn1(String column1) {
            this.column1 = column1;
        }

        public void setColumn2(String column2) {
            this.column2 = column2;
        }

        public void setColumn3(String column3) {
            this.column3 = column3;
        }

        public void setColumn4(String column4) {
            this.column4 = column4;
        }

        public void setColumn5(String column5) {
            this.column5 = column5;
        }

        public void setPageName(String pageName) {
            this.pageName = pageName;
        }

        public void setPicId(String picId) {
            this.picId = picId;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public void setRequestType(String requestType) {
            this.requestType = requestType;
        }

        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * One key/value pair of a plain event. Neither part is checked, so either may be null.
     */
    @NotProguard
    public static class EventParams {
        private String key;

        private String value;

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
