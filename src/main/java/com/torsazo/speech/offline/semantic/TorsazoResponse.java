/*
 * A serializable response object: a status string, content holding a task and a list of items, and
 * an error message. toString renders it as JSON through fastjson, with msgId written as "msg_id".
 * The getDefault* helpers read only the first item and fall back to empty values when content or
 * data is missing.
 */
package com.torsazo.speech.offline.semantic;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * API的返回值类
 */

public class TorsazoResponse implements Serializable {

    /**
     * Each constant carries the string used in the status field, and statusEqual compares against
     * that string case-sensitively.
     */
    public enum Status {
        EMPYT("empty"),
        SUCCESS("success"),
        NEEDLOCATION("need_location"),
        ERROR("error");

        public String status;

        Status(String status) {
            this.status = status;
        }

        public static boolean statusEqual(Status status, String value) {
            return status.status.equals(value);
        }
    }

    /**
     * The empty default matches no Status string, so isSuccess stays false until the status is
     * set.
     */
    public String status = "";

    public TorsazoContent content;

    public ErrorMsg errorMsg;

    public boolean isSuccess(){
        return Status.statusEqual(Status.SUCCESS, status);
    }

    /**
     * Only index 0 is consulted: with three items, the first item's type is returned. The result
     * is null if that item has no type.
     */
    public String getDefaultType(){
        if(content!=null && content.data != null && content.data.size()>0) {
            return content.data.get(0).type;
        }
        return "";
    }

    /**
     * Returns the task from content, which defaults to "" in TorsazoContent, or "" when content is
     * absent.
     */
    public String getDefaultTask() {
        if(content!=null) {
            return content.task;
        }
        return "";
    }

    public HashMap<String, Object> getDefaultParams() {
        if(content!=null && content.data!=null && content.data.size()>0) {
            return content.data.get(0).params;
        }
        // A new empty map is returned on every call, so changes to it never reach the response.
        return new HashMap<>();
    }

    public static class TorsazoContent implements Serializable {

        @JSONField(name = "msg_id")
        public String msgId = "";
        public String query = "";
        public String task = "";
        public List<TorsazoItem> data;
    }

    public static class TorsazoItem implements Serializable {

        public HashMap<String, Object> params;
        public String type;

        public static final String CONTENT = "content";
        public static final String DETAILS = "details";
    }

    public static class ErrorMsg implements Serializable {

        public String code = "";
        public String desc = "";
        public String exception = "";

        @Override
        public String toString(){
            return String.format("[code: %s, desc: %s, exception: %s]", code, desc, exception);
        }
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }

    /**
     * Content and errorMsg are non-null but hold only default values. Because data stays null,
     * getDefaultType returns "" for this response.
     */
    public static TorsazoResponse createErrorResponse() {
        TorsazoResponse response = new TorsazoResponse();
        response.status = Status.ERROR.status;
        response.content = new TorsazoResponse.TorsazoContent();
        response.errorMsg = new TorsazoResponse.ErrorMsg();
        return response;
    }
}
