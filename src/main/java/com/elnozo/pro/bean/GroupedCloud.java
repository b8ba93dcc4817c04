/*
 * Bundles a name, an int image value and a list of CFCloud. The list's size is recorded once as
 * noofClouds, the same way CFMoveBean does it.
 */
package com.elnozo.pro.bean;

import com.elnozo.pro.model.CFCloud;

import java.util.List;

public class GroupedCloud {

	private int image, noofClouds;
	private String name;
	private List<CFCloud> cfClouds;

	public GroupedCloud(int image, String name, List<CFCloud> cfClouds) {
		this.image = image;
		this.name = name;
		this.cfClouds = cfClouds;
		// With a null list noofClouds stays 0. Otherwise it is a snapshot, so setCfClouds and
		// later list edits do not update it.
		if (cfClouds != null) {
			noofClouds = cfClouds.size();
		}
	}

	public int getImage() {
		return image;
	}

	public void setImage(int image) {
		this.image = image;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<CFCloud> getCfClouds() {
		return cfClouds;
	}

	public void setCfClouds(List<CFCloud> cfClouds) {
		this.cfClouds = cfClouds;
	}

	public int getNoofClouds() {
		return noofClouds;
	}

	public void setNoofClouds(int noofClouds) {
		this.noofClouds = noofClouds;
	}

}
