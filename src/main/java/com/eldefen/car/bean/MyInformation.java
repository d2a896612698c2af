/*
 * Carries one SiteUser, null until set, through a getter and setter.
 */
package com.eldefen.car.bean;

public class MyInformation  extends Entity{
	SiteUser siteUser=null;

	public SiteUser getSiteUser() {
		return siteUser;
	}

	public void setSiteUser(SiteUser siteUser) {
		this.siteUser = siteUser;
	}
	
}
