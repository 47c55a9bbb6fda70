/*
 * Reads the message channels under "channels". Each entry gives an int id, a cover image address,
 * a title, content text, a time and the unread badge.
 */
package com.belmevia.belmevia.bean;

import java.util.List;

/**
 * The message channels with their unread counts.
 */
public class MessageTypeBean {

    private List<ChannelsBean> channels;

    public List<ChannelsBean> getChannels() {
        return channels;
    }

    public static class ChannelsBean {

        /**
         * An absent key leaves this at 0, because Gson leaves absent primitives at their default.
         */
        private int id;
        private String cover;
        private String title;
        private String content;
        private String time;
        /**
         * Number of unread messages.
         */
        private int badge;

        public int getId() {
            return id;
        }

        public String getCover() {
            return cover;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getTime() {
            return time;
        }

        public int getBadge() {
            return badge;
        }
    }
}
