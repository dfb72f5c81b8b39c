package com.melritec.common.global.entity;

import java.io.Serializable;
import java.util.List;

/** A fund order with the rows its result page lists (keywords, in groups) and its schedule (stages). */
public class FundOrderDetailPackage implements Serializable {
    private FundOrderDetail order;
    private List<OrderItem> keywords;
    private List<ScheduleStage> stages;

    public FundOrderDetail getOrder() {
        return order;
    }

    public List<OrderItem> getKeywords() {
        return keywords;
    }

    public List<ScheduleStage> getStages() {
        return stages;
    }

    /** A title and its content; rows of one group stand together, wrap lets a long content take more lines. */
    public static class OrderItem implements Serializable {
        private String group;
        private String title;
        private String content;
        private boolean wrap;

        public String getGroup() {
            return group;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public boolean isWrap() {
            return wrap;
        }
    }

    /** A step of the order's schedule (submitted, confirmed, settled) with its date, done or still to come. */
    public static class ScheduleStage implements Serializable {
        private String title;
        private String date;
        private boolean done;

        public String getTitle() {
            return title;
        }

        public String getDate() {
            return date;
        }

        public boolean isDone() {
            return done;
        }
    }
}
