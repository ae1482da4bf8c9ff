/*
 * Plain holder of six public string fields for one notification.
 */
package com.calralix.musicofmadras.model;

public class NotificationModel {
    public String notiid;
    public String notititle;
    public String notimsg;
    public String notiimg;
    public String notidt;
    public String notistatus;
}
