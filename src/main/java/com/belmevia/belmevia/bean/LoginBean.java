/*
 * Holds a message, an access token string and a nested Other_tokens object carrying two more
 * strings, niai and qytb. Other_tokens is a non-static inner class, so it can only be created
 * through an enclosing LoginBean instance.
 */
package com.belmevia.belmevia.bean;

public class LoginBean {

    private String message;
    private String access_token;
    /**
     * Null until set, so getOther_tokens can return null.
     */
    private Other_tokens other_tokens;

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getAccess_token() {
        return access_token;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setOther_tokens(Other_tokens other_tokens) {
        this.other_tokens = other_tokens;
    }

    public Other_tokens getOther_tokens() {
        return other_tokens;
    }

    public class Other_tokens {

        private String niai;
        private String qytb;

        public void setNiai(String niai) {
            this.niai = niai;
        }

        public String getNiai() {
            return niai;
        }

        public void setQytb(String qytb) {
            this.qytb = qytb;
        }

        public String getQytb() {
            return qytb;
        }
    }
}
