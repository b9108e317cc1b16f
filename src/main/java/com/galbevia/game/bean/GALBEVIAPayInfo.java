/*
 * Mutable holder the game fills before calling GALBEVIA.pay. pay forwards every field to the order
 * request.
 */
package com.galbevia.game.bean;

/**
 * 支付信息
 */
public class GALBEVIAPayInfo {
    public String orderId;
    /**
     * Whole units as an int; pay passes it to the page as a float.
     */
    public int amount;
    public String productId;
    public String productName;
    public String productDesc;
    public int roleLevel;
    public String roleId;
    public String roleName;
    public String serverId;
    public String serverName;
    public String currencyName;
    public String vipLevel;
    public String balance;
    public String partyName;
    public String ratio;
    public String ext;
}
