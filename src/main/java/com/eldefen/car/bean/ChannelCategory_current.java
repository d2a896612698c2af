/*
 * Holds the current channel list as ChannelCategory items, exposed through a plain getter and
 * setter.
 */
package com.eldefen.car.bean;

import java.util.List;

public class ChannelCategory_current extends Entity{
	private List<ChannelCategory> currentChannel;

	public List<ChannelCategory> getCurrentChannel() {
		return currentChannel;
	}

	public void setCurrentChannel(List<ChannelCategory> currentChannel) {
		this.currentChannel = currentChannel;
	}
}
