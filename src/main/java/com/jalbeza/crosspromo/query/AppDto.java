/*
 * Mutable holder for one app's listing data, with Lombok generating getters, setters, equals,
 * hashCode and toString over all fields.
 */
package com.jalbeza.crosspromo.query;

import java.util.Date;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NonNull;
import lombok.Setter;
import lombok.ToString;

@Getter @ToString
@EqualsAndHashCode @Setter
public class AppDto {
	private Long id;
	@NonNull
	private String packageName;
	@NonNull
	private String title;
	private String description;
	@NonNull
	private String previewImageURL;
	@NonNull
	private String appDownloadURL;
	/**
	 * Set at construction, so equals can differ for otherwise identical instances.
	 */
	private Date createDate = new Date();
	private Date lastModificationDate;
	private List<String> alternativeImages;
	private String platform;
}
