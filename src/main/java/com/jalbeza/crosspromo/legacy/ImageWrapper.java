/*
 * Holds a single image URL, with Lombok-generated accessors and equality.
 */
package com.jalbeza.crosspromo.legacy;

import lombok.Data;

@Data
public class ImageWrapper {
	private String url;
}
