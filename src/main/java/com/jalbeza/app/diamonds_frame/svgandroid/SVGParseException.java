/*
 * Unchecked SVG parsing error; its three constructors pass a message, a cause or both straight to
 * RuntimeException.
 */
package com.jalbeza.app.diamonds_frame.svgandroid;

/**
 * Error class for SVG parsing.
 */
public class SVGParseException extends RuntimeException {

	public SVGParseException(String message) {
		super(message);
	}

	public SVGParseException(String message, Throwable cause) {
		super(message, cause);
	}

	public SVGParseException(Throwable cause) {
		super(cause);
	}

}
