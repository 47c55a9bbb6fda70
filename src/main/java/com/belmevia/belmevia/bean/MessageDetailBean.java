/*
 * Lists one channel's messages under the "messages" key, each with a creation time, a title and a
 * body, all kept as text and read by field name.
 */
package com.belmevia.belmevia.bean;

import java.util.List;

/**
 * The messages of one channel.
 */
public class MessageDetailBean {

    private List<MessagesBean> messages;

    public List<MessagesBean> getMessages() {
        return messages;
    }

    public static class MessagesBean {

        private String created_at;
        private String title;
        private String content;

        public String getCreated_at() {
            return created_at;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}
