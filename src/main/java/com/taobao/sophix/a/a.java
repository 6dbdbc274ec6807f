/*
 * Holds static settings: a() and b() set two public flags, d is a scheme prefix, and c starts as
 * the entry of e picked by the ONLINE position in a_2.
 */
package com.taobao.sophix.a;

public class a {
    public static boolean a_3;

    public static boolean b;

    public static String d = "https://";

    private static final String[] e = new String[]{"hotfix-api.aliyuncs.com", "11.192.97.117", "10.101.84.136"};

    /**
     * ONLINE has ordinal 0, so c begins as the first entry of e; PREVIEW and TEST line up with
     * indices 1 and 2.
     */
    public static String c = a.e[a_2.ONLINE.ordinal()];

    public static void a(boolean a_3) {
        a.a_3 = a_3;
    }

    public static void b(boolean b) {
        a.b = b;
    }

    public enum a_2 {
        ONLINE,
        PREVIEW,
        TEST
    }
}
