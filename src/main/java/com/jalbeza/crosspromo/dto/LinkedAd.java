/*
 * Describes one cross-promoted ad and pre-builds the click payload that goes with it. The full
 * constructor copies its arguments into fields, then fills a new AppClickRequest from those fields
 * plus an appName that is stored only in that request. The no-args constructor leaves
 * appClickRequest null.
 */
package com.jalbeza.crosspromo.dto;

import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
public class LinkedAd {

	public static final String VIEW_EVENT_NAME_COMPONENT = "view";
	public static final String CLICK_EVENT_NAME_COMPONENT = "click";

	private Integer id;
	private String imgResource;
	private String link;
	private String title;
	private String name;
	private Integer resource;
	private String adEventView;
	private String adEventClicled;
	private String key;
	
	private AppClickRequest appClickRequest;
	
	/**
	 * Argument order differs from field order, since resource comes before name.
	 */
	public LinkedAd(Integer id, String imgResource, String link, String title, Integer resource, String name, String adEventView, String adEventClicled, String key, String appName) {
		
		this.imgResource = imgResource;
		this.link = link;
		this.id = id;
		this.title = title;
		this.resource = resource;
		this.name = name;
		this.adEventView = adEventView;
		this.adEventClicled = adEventClicled;
		this.key = key;
		
		// Runs after the field assignments because the request reads name, key and imgResource
		// from them.
		this.appClickRequest = new AppClickRequest();
		this.appClickRequest.setClickedAppName(this.name);
		this.appClickRequest.setCrossPromoKeyString(this.key);
		this.appClickRequest.setAlternativeImage(this.imgResource);
		this.appClickRequest.setAppName(appName);
		
	}
	
}
