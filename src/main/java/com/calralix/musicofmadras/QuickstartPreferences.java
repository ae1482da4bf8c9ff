package com.calralix.musicofmadras;

import com.calralix.musicofmadras.network.SessionManager;

public class QuickstartPreferences {
    public static final String ACTIVE_URL=  "https://www.concerts.example/momnewapi/";
    public static final String ACTIVE_URL_TIRU=  "https://www.concerts.example/thiruvapi/";

    public static final String UPLOAD_PATH= "https://www.concerts.example/momnewapi/";

   /**
    * Image names from the server are added after this; it uses plain http, unlike the API base
    * URLs.
    */
   public static final String NOTIFICATION_PATH= "http://admin.concerts.example/uploads/notification/";

    public static final String NOTIFICATION_PATH_THITU= "http://festival.concerts.example/uploads/notification/";

    public static final String SPONSORIMG="http://admin.concerts.example/uploads/sponsor/";



/**
 * Not read or set anywhere in this class.
 */
private SessionManager sessionManager;
}
