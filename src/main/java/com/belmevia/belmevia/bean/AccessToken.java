/*
 * Wraps the user info reply: the user's id and, nested under it, the membership with its name.
 */
package com.belmevia.belmevia.bean;

/**
 * Reply of GET /api/user/info: the signed-in user and, for a member, the membership.
 */
public class AccessToken {

    /**
     * The whole payload sits under this one key.
     */
    private UserBean user;

    public UserBean getUser() {
        return user;
    }

    public static class UserBean {

        private int id;
        /**
         * Null when the user is not a member.
         */
        private MemberBean member;

        public int getId() {
            return id;
        }

        public MemberBean getMember() {
            return member;
        }

        public static class MemberBean {

            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
