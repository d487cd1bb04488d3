/*
 * Serializable JSON bean for a weather reply. It holds a status string, a Content block whose data
 * list carries TorsazoItem entries each wrapping a WeatherInfo, and an ErrorMsg. The Status and
 * Source enums hold the wire strings, and isSuccess compares the status with the SUCCESS string.
 */
package com.torsazo.ticwear.voicesearch.model;

import com.torsazo.android.common.json.JsonBean;

import java.io.Serializable;
import java.util.List;

/**
 * Weather Response bean
 */
public class WeatherResponse implements JsonBean, Serializable {
    public enum Source implements JsonBean {
        NETWORK("network"),
        LOCAL("local");

        public final String source;

        private Source(String source) {
            this.source = source;
        }

        /**
         * Calls equals on the enum's string, so a null value gives false while a null source
         * throws NullPointerException. Status.statusEqual works the same way.
         */
        public static boolean statusEqual(Source source, String value) {
            return source.source.equals(value);
        }
    }

    public enum Status implements JsonBean {
        EMPTY("empty"),
        SUCCESS("success"),
        NEED_LOCATION("need_location"),
        ERROR("error");

        public final  String status;

        private Status(String status) {
            this.status = status;
        }

        public static boolean statusEqual(Status status,String value) {
            return status.status.equals(value);
        }
    }

    public static class TorsazoItem implements JsonBean , Serializable {
        public static final String DETAILS = "details";
        public String type;
        public String source;
        public WeatherInfo params;
    }

    public static class Content implements JsonBean,Serializable {
        public String msgId;
        public String query = "";
        public String searchQuery = "";
        public String task;
        public List<TorsazoItem> data;
    }

    public static class ErrorMsg implements JsonBean,Serializable {
        public String code = "";
        public String desc = "";
        public String exception = "";
        @Override
        public String toString() {
            return String.format("[code: %s, desc: %s, exception: %s]", code, desc, exception);
        }
    }


    /**
     * Starts as an empty string, so isSuccess stays false until a status is assigned.
     */
    public String status = "";
    public Content content;
    public ErrorMsg errorMsg;

    public boolean isSuccess()
    {
        return Status.statusEqual(Status.SUCCESS,status);
    }

    @Override
    public String toString() {
        // Prints only the content, giving "null" when the content is absent.
        return String.valueOf(content);
    }
}
