package com.taltevan.art.utils;

/**
 * Static state shared by the community screens.
 */
public class Global {

    /**
     * Address of the community server; HttpApi puts the request path after it.
     */
    public static final String HOST = "https://www.gallery-app.example";

    /**
     * Whether the user is signed in; the host app sets it before the community tab is shown.
     * Guarded actions call MainFragment.login.start() while it is false.
     */
    public static boolean COMMUNITY_LOGIN = false;
}
