package com.calralix.musicofmadras;

import com.calralix.musicofmadras.network.SessionManager;

public class QuickstartPreferences {
    /**
     * The server's address, ending in "/": the system property {@code mom.server} points the app
     * at another server, such as the stand-in on this machine. Every API base and image path
     * below is read off it.
     */
    public static final String SERVER_URL = System.getProperty("mom.server", "https://www.concerts.example/");

    /** The payment gateway's address, ending in "/" (system property {@code mom.gateway}). */
    public static final String GATEWAY_URL = System.getProperty("mom.gateway", "https://payment-gateway.example/");

    /** The payment page's address, ending in a query that the order's fields join (system property {@code mom.checkout}). */
    public static final String CHECKOUT_URL = System.getProperty("mom.checkout", GATEWAY_URL + "checkout?");

    public static final String ACTIVE_URL=  SERVER_URL + "momnewapi/";
    public static final String ACTIVE_URL_TIRU=  SERVER_URL + "thiruvapi/";

    public static final String UPLOAD_PATH= SERVER_URL + "momnewapi/";

   /**
    * Image names from the server are added after this.
    */
   public static final String NOTIFICATION_PATH= SERVER_URL + "uploads/notification/";

    public static final String NOTIFICATION_PATH_THITU= SERVER_URL + "uploads/notification/";

    public static final String SPONSORIMG=SERVER_URL + "uploads/sponsor/";



/**
 * Not read or set anywhere in this class.
 */
private SessionManager sessionManager;
}
