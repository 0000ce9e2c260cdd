package com.jalbeza.crosspromo.query;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Only the getters, equals, hashCode and toString come from Lombok. The setters are written by
 * hand, and there is no null checking on any field.
 */
@Getter
@ToString @EqualsAndHashCode
public class CrossPromoDto {
	private Long id;
	private Long appId;
	private String legacyKey; 
	/**
	 * Kept out of toString but still part of equals and hashCode, so two promos with different app
	 * lists are never equal.
	 */
	@ToString.Exclude
	private List<AppCrossPromoDto> appCrossPromos = new ArrayList<AppCrossPromoDto>();
	private Date lastModificationDate;
	private String packageName;
	private Date createDate;
	private Boolean defaultCrossPromo;
	private String keyString;
	private String typeCode;
	/**
	 * @param id the id to set
	 */
	public void setId(Long id) {
		this.id = id;
	}
	/**
	 * @param appId the appId to set
	 */
	public void setAppId(Long appId) {
		this.appId = appId;
	}
	/**
	 * @param legacyKey the legacyKey to set
	 */
	public void setLegacyKey(String legacyKey) {
		this.legacyKey = legacyKey;
	}
	/**
	 * @param appCrossPromos cross promo apps list
	 */
	public void setAppCrossPromos(List<AppCrossPromoDto> appCrossPromos) {
		// Stores the given list reference as is. Passing null replaces the empty default, so
		// readers must then handle a null list.
		this.appCrossPromos = appCrossPromos;
	}
	/**
	 * @param lastModificationDate the lastModificationDate to set
	 */
	public void setLastModificationDate(Date lastModificationDate) {
		this.lastModificationDate = lastModificationDate;
	}
	/**
	 * @param packageName the packageName to set
	 */
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	/**
	 * @param createDate the createDate to set
	 */
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	/**
	 * @param defaultCrossPromo the defaultCrossPromo to set
	 */
	public void setDefaultCrossPromo(Boolean defaultCrossPromo) {
		this.defaultCrossPromo = defaultCrossPromo;
	}
	/**
	 * @param keyString the keyString to set
	 */
	public void setKeyString(String keyString) {
		this.keyString = keyString;
	}
	/**
	 * @param typeCode the typeCode to set
	 */
	public void setTypeCode(String typeCode) {
		this.typeCode = typeCode;
	}
}
