/*
 * Holds the list of AddBanner entries; the list starts empty, so getBanners returns a non-null
 * list until a caller passes null to setBanners.
 */
package com.alririx.pillmanager.conran.entity;

import java.util.ArrayList;

public class AddsBannerResult {
	private ArrayList<AddBanner> banners = new ArrayList<>();

	public void setBanners(ArrayList<AddBanner> banners) {
		this.banners = banners;
	}

	public ArrayList<AddBanner> getBanners() {
		return banners;
	}

	

}
