/*
 * Keys for values saved locally from the server; the tests read both from the galbevia_data
 * preferences after init.
 */
package com.galbevia.game.lib.util;

/**
 * 本地保存数据的键
 */
public class ConstantData {
    public static final String GALBEVIA_TIMEPAY_CODE = "galbevia_timepay_code";
    public static final String GALBEVIA_OPTION = "galbevia_option";
}
