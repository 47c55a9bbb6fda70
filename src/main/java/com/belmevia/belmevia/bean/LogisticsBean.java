/*
 * Reads a tracking reply nested as data, then logistic_track: a list of route steps, each with a
 * station text and a time text.
 */
package com.belmevia.belmevia.bean;

import java.util.List;

/**
 * Tracking of a shipped order.
 */
public class LogisticsBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Null when the reply has no logistic_track key. The steps keep the reply's order, since
         * nothing here sorts them by acceptTime.
         */
        private List<LogisticTrackBean> logistic_track;

        public List<LogisticTrackBean> getLogistic_track() {
            return logistic_track;
        }

        /**
         * One step of the parcel's route.
         */
        public static class LogisticTrackBean {

            private String acceptStation;
            /**
             * Kept as text; nothing here parses it into a date.
             */
            private String acceptTime;

            public String getAcceptStation() {
                return acceptStation;
            }

            public String getAcceptTime() {
                return acceptTime;
            }
        }
    }
}
