/*
 * Public string fields for one sponsor's id, name, link, image and status.
 */
package com.calralix.musicofmadras;

public class SponsorGet {
  public   String sponid;
  public  String sponname;
  public  String sponlink;
  public String sponimg;
  public  String sponstatus;
}
