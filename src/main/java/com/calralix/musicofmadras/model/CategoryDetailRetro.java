/*
 * One category item as Gson reads it from JSON, or as code builds it by hand through the
 * ten-argument constructor. It is the element type of the list held by CategoryTitleRetro. All
 * values, including position and status, stay strings, so any numeric ordering by categPos needs
 * the caller to parse it. Fields carry only @SerializedName, so they bind by key under Gson's
 * default settings.
 */
package com.calralix.musicofmadras.model;

import com.google.gson.annotations.SerializedName;

public class CategoryDetailRetro {
	
	/**
	 * Same "h_categ_id" key that CategoryTitleRetro uses for its header id, so an item can be
	 * matched to its section by comparing the two strings.
	 */
	@SerializedName("h_categ_id")
	private String hCategId;

	@SerializedName("categ_id")
	private String categId;

	@SerializedName("categ_type")
	private String categType;

	@SerializedName("categ_name")
	private String categName;

	@SerializedName("categ_link")
	private String categLink;

	/**
	 * A string, not a number: "10" sorts before "2" in a plain string compare.
	 */
	@SerializedName("categ_position")
	private String categPos;

	@SerializedName("categ_status")
	private String categSts;

	@SerializedName("categ_date")
	private String categDate;

	@SerializedName("categ_image")
	private String categImage;

	@SerializedName("contest_image")
	private String categContestImg;

	/**
	 * The argument order differs from the field order: categId comes first and hCategId second,
	 * then categType and categContestImg come last. Swapping adjacent String arguments compiles
	 * without error, so callers must follow this exact order.
	 */
	public CategoryDetailRetro(String categId, String hCategId, String categName, String categLink,  String categPos, String categSts, String categDate, String categImage, String categType, String categContestImg) {
		this.categId = categId;
		this.hCategId = hCategId;
		this.categName = categName;
		this.categLink = categLink;
		this.categPos = categPos;
		this.categSts = categSts;
		this.categDate = categDate;
		this.categImage = categImage;
		this.categType = categType;
		this.categContestImg = categContestImg;
	}
	/**
	 * No-argument constructor so the object can be built empty and filled through the setters.
	 */
	public CategoryDetailRetro() {
	}

	public String getCategContestImg() {
		return categContestImg;
	}

	public void setCategContestImg(String categContestImg) {
		this.categContestImg = categContestImg;
	}

	public String getCategType() {
		return categType;
	}

	public void setCategType(String categType) {
		this.categType = categType;
	}

	public String getCategId() {
		return categId;
	}

	public void setCategId(String categId) {
		this.categId = categId;
	}

	/**
	 * The lowercase h follows the field name hCategId; the key it carries is "h_categ_id".
	 */
	public String gethCategId() {
		return hCategId;
	}

	public void sethCategId(String hCategId) {
		this.hCategId = hCategId;
	}

	public String getCategName() {
		return categName;
	}

	public void setCategName(String categName) {
		this.categName = categName;
	}

	public String getCategLink() {
		return categLink;
	}

	public void setCategLink(String categLink) {
		this.categLink = categLink;
	}

	public String getCategPos() {
		return categPos;
	}

	public void setCategPos(String categPos) {
		this.categPos = categPos;
	}

	public String getCategSts() {
		return categSts;
	}

	public void setCategSts(String categSts) {
		this.categSts = categSts;
	}

	public String getCategDate() {
		return categDate;
	}

	public void setCategDate(String categDate) {
		this.categDate = categDate;
	}

	public String getCategImage() {
		return categImage;
	}

	public void setCategImage(String categImage) {
		this.categImage = categImage;
	}
}
