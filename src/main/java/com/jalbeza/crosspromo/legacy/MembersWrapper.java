/*
 * Wraps a list of promoapps strings, with Lombok accessors.
 */
package com.jalbeza.crosspromo.legacy;

import java.util.ArrayList;
import java.util.List;

import lombok.Data;

@Data
public class MembersWrapper {
	/**
	 * Starts as an empty list rather than null.
	 */
	private List<String> promoapps = new ArrayList<>();
}
