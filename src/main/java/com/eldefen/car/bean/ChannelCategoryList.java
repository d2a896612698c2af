/*
 * Wraps a list of ChannelCategory items under a property also named ChannelCategory, with a plain
 * getter and setter.
 */
package com.eldefen.car.bean;

import java.util.List;

public class ChannelCategoryList extends Entity{
	private List<ChannelCategory> ChannelCategory;

	public List<ChannelCategory> getChannelCategory() {
		return ChannelCategory;
	}

	public void setChannelCategory(List<ChannelCategory> channelCategory) {
		ChannelCategory = channelCategory;
	}
	
}
