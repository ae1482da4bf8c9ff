/*
 * One section as read from JSON: a header id and title plus the items in it, which gives a
 * two-level tree under CategoryMaster. Only @SerializedName is used, so binding is by key name.
 */
package com.calralix.musicofmadras.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CategoryTitleRetro {
	@SerializedName("h_categ_id")
	private String categoryHeaderId;

	@SerializedName("h_categ_name")
	private String categoryHeaderTitle;

	/**
	 * The item list comes from the "h_categ_position1" key, not from a key named after items; a
	 * response that uses another key leaves this null.
	 */
	@SerializedName("h_categ_position1")
	private ArrayList<CategoryDetailRetro> allItemsInSection;

	public CategoryTitleRetro() {

	}

	/**
	 * Stores the given list reference as is; later changes to that list show through this object.
	 */
	public CategoryTitleRetro(String categoryHeaderId, String categoryHeaderTitle, 
			ArrayList<CategoryDetailRetro> allItemsInSection) {

		this.categoryHeaderId = categoryHeaderId;
		this.categoryHeaderTitle = categoryHeaderTitle;
		this.allItemsInSection = allItemsInSection;
	}

	public String getCategoryHeaderId() {
		return categoryHeaderId;
	}

	public void setCategoryHeaderId(String categoryHeaderId) {
		this.categoryHeaderId = categoryHeaderId;
	}

	public String getCategoryHeaderTitle() {
		return categoryHeaderTitle;
	}

	public void setCategoryHeaderTitle(String categoryHeaderTitle) {
		this.categoryHeaderTitle = categoryHeaderTitle;
	}

	/**
	 * Returns the stored list itself, so edits by the caller change this section's contents.
	 */
	public ArrayList<CategoryDetailRetro> getAllItemsInSection() {
		return allItemsInSection;
	}

	public void setAllItemsInSection(ArrayList<CategoryDetailRetro> allItemsInSection) {
		this.allItemsInSection = allItemsInSection;
	}
}
