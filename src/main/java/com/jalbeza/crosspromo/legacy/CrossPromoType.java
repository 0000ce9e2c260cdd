/*
 * Holds one serializable promotion type code, with Lombok accessors.
 */
package com.jalbeza.crosspromo.legacy;

import java.io.Serializable;

import lombok.Data;

@Data
public class CrossPromoType implements Serializable {
	
	private String code;

}
