package com.jalbeza.crosspromo.query;

import java.util.Date;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Holds the same descriptive fields as CrossPromoDto but no id, appId or app list. Equality
 * compares all seven fields, including both dates.
 */
@Getter
@ToString @EqualsAndHashCode
public class CrossPromoMetaDataDto {
	private String legacyKey; 
	private Date lastModificationDate;
	private String packageName;
	/**
	 * Has no default, unlike AppDto.createDate, so it stays null until set.
	 */
	private Date createDate;
	private Boolean defaultCrossPromo;
	private String keyString;
	private String typeCode;
	/**
	 * @param legacyKey the legacyKey to set
	 */
	public void setLegacyKey(String legacyKey) {
		this.legacyKey = legacyKey;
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
