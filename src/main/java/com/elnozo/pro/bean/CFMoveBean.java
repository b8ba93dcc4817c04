/*
 * Describes a named group of CFCloud entries, shown with an int image value. The cloud count is
 * cached when the object is built.
 */
package com.elnozo.pro.bean;

import com.elnozo.pro.model.CFCloud;

import java.util.List;

public class CFMoveBean {
	private int image, noofClouds;
	private String name;
	private List<CFCloud> cfClouds;

	public CFMoveBean(int image, String name,List<CFCloud> cfClouds) {
		this.image = image;
		this.name = name;
		this.cfClouds = cfClouds;
		// A null list leaves noofClouds at its default of 0. Otherwise the size is taken once, so
		// a later change to the list or a call to setCfClouds does not update the count unless
		// setNoofClouds is also called.
		if(cfClouds != null){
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
