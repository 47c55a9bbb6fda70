/*
 * Holds the numbers of the points page: the points total, two sign-in counters, whether today's
 * sign-in is done, and the week's days, each with its points, date and sign-in state.
 */
package com.belmevia.belmevia.bean;

import java.util.List;

/**
 * The user's points total and sign-in record.
 */
public class AggregateScore {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int integral_total;
        private int contact_sign_in_total;
        private int contact_sign_in;
        /**
         * True once the user has signed in today.
         */
        private boolean today;
        /**
         * One entry per day of the strip, in the order the reply gives them.
         */
        private List<WeekBean> week;

        public int getIntegral_total() {
            return integral_total;
        }

        public int getContact_sign_in_total() {
            return contact_sign_in_total;
        }

        public int getContact_sign_in() {
            return contact_sign_in;
        }

        public boolean isToday() {
            return today;
        }

        public List<WeekBean> getWeek() {
            return week;
        }

        /**
         * One day of this week's sign-in strip.
         */
        public static class WeekBean {

            /**
             * Points this day's sign-in gives.
             */
            private int integral;
            /**
             * Date as text; it is not parsed here.
             */
            private String date;
            /**
             * 1 signed, 2 missed, 3 not yet.
             */
            private int signed;

            public int getIntegral() {
                return integral;
            }

            public String getDate() {
                return date;
            }

            public int getSigned() {
                return signed;
            }
        }
    }
}
