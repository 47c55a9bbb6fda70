/*
 * Reads data with two parts, member and user: member.is_member says whether the user is a member,
 * and user gives the name and avatar. Each level is null when its key is absent, so check data,
 * member and user before reading.
 */
package com.belmevia.belmevia.bean;

/**
 * The signed-in user's profile and membership.
 */
public class TokenBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private MemberBean member;
        private UserBean user;

        public MemberBean getMember() {
            return member;
        }

        public UserBean getUser() {
            return user;
        }

        public static class MemberBean {

            private boolean is_member;

            public boolean isIs_member() {
                return is_member;
            }
        }

        public static class UserBean {

            private String name;
            private String avatar;

            public String getName() {
                return name;
            }

            public String getAvatar() {
                return avatar;
            }
        }
    }
}
