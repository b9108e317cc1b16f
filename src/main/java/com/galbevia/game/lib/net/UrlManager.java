/*
 * Server endpoints, each built from one base address plus its own path.
 */
package com.galbevia.game.lib.net;

/**
 * 接口地址, 服务端地址由系统属性 galbevia.server 指定, 默认本机
 */
public class UrlManager {
    /**
     * Read once, when the class first loads. Setting galbevia.server after any of these constants
     * has been used has no effect on them.
     */
    public static final String SERVER = System.getProperty("galbevia.server", "http://localhost:8765");
    public static final String INIT_URL = SERVER + "/init";
    public static final String CHECKLOGIN_URL = SERVER + "/checklogin";
    public static final String REPINFO_URL = SERVER + "/repinfo";
    public static final String PAY_URL = SERVER + "/pay";
    public static final String VERSIONURL = SERVER + "/version";
    public static final String INQUIREURL = SERVER + "/inquire";
    public static final String SWOPURL = SERVER + "/payresult";
}
