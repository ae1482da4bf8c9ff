/*
 * Top-level Gson target whose "concert" key holds the list of CategoryTitleRetro sections, each of
 * which carries its own CategoryDetailRetro items.
 */
package com.calralix.musicofmadras.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CategoryMaster {

	/**
	 * Null, not an empty list, when the response omits "concert".
	 */
	@SerializedName("concert")
	@Expose
	private ArrayList<CategoryTitleRetro> campaignData = null;

	public ArrayList<CategoryTitleRetro> getCampaignData() {
		return campaignData;
	}

	public void setCampaignData(ArrayList<CategoryTitleRetro> campaignData) {
		this.campaignData = campaignData;
	}

}
