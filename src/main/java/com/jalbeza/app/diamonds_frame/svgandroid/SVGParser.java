package com.jalbeza.app.diamonds_frame.svgandroid;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Picture;
import android.graphics.RectF;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Parses a small subset of SVG, the one the raw shape_*.svg files use, into a Picture:
 * <ul>
 * <li>root &lt;svg&gt; with viewBox="minX minY width height"; the picture is stretched from that
 * box to the asked width x height;</li>
 * <li>&lt;path d&gt; with the commands M L H V C Q Z, absolute (upper case) and relative (lower
 * case), coordinates repeated after a command as in SVG;</li>
 * <li>&lt;circle cx cy r&gt;, &lt;ellipse cx cy rx ry&gt;, &lt;polygon points&gt;;</li>
 * <li>on each shape: fill="#rrggbb" (default black, as in SVG).</li>
 * </ul>
 * Numbers are plain decimals ("-12.5", no exponent). Other elements (&lt;g&gt; and the like) are
 * passed through to their children (a fill on &lt;g&gt; is not inherited); other attributes are
 * ignored. Shapes are filled without anti-aliasing, so a black shape stays exactly black.
 * Malformed input throws SVGParseException.
 */
public class SVGParser {

	private SVGParser() {
	}

	public static SVG getSVGFromInputStream(InputStream svgData, int targetWidth, int targetHeight) {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(svgData, null);
			Picture picture = new Picture();
			Canvas canvas = null;
			Paint paint = new Paint();
			paint.setAntiAlias(false);
			paint.setStyle(Paint.Style.FILL);
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				String name = parser.getName();
				if (canvas == null) {
					if (!"svg".equals(name)) {
						throw new SVGParseException("Root element is not <svg>: " + name);
					}
					canvas = picture.beginRecording(targetWidth, targetHeight);
					float[] box = viewBox(parser);
					canvas.scale(targetWidth / box[2], targetHeight / box[3]);
					canvas.translate(-box[0], -box[1]);
					continue;
				}
				Path path = shape(parser, name);
				if (path == null) {
					continue;
				}
				String fill = parser.getAttributeValue(null, "fill");
				paint.setColor(fill == null ? Color.BLACK : color(fill));
				canvas.drawPath(path, paint);
			}
			if (canvas == null) {
				throw new SVGParseException("No <svg> element");
			}
			picture.endRecording();
			return new SVG(picture);
		} catch (SVGParseException e) {
			throw e;
		} catch (Exception e) {
			throw new SVGParseException(e);
		} finally {
			try {
				svgData.close();
			} catch (IOException e) {
				// nothing to do
			}
		}
	}

	/**
	 * Returns minX, minY, width, height of the drawing's coordinate box.
	 */
	private static float[] viewBox(XmlPullParser parser) {
		String viewBox = parser.getAttributeValue(null, "viewBox");
		float[] box = numbers(viewBox);
		if (box.length != 4 || box[2] <= 0 || box[3] <= 0) {
			throw new SVGParseException("Bad viewBox: " + viewBox);
		}
		return box;
	}

	/**
	 * The outline of a shape element, or null for an element that is not a shape.
	 */
	private static Path shape(XmlPullParser parser, String name) {
		Path path = new Path();
		switch (name) {
			case "path":
				String d = parser.getAttributeValue(null, "d");
				if (d == null) {
					throw new SVGParseException("<path> without d");
				}
				parsePath(d, path);
				return path;
			case "circle":
				path.addCircle(number(parser, "cx", 0), number(parser, "cy", 0), number(parser, "r", 0), Path.Direction.CW);
				return path;
			case "ellipse":
				float cx = number(parser, "cx", 0), cy = number(parser, "cy", 0);
				float erx = number(parser, "rx", 0), ery = number(parser, "ry", 0);
				path.addOval(new RectF(cx - erx, cy - ery, cx + erx, cy + ery), Path.Direction.CW);
				return path;
			case "polygon":
				float[] points = numbers(parser.getAttributeValue(null, "points"));
				if (points.length < 4 || points.length % 2 != 0) {
					throw new SVGParseException("Bad polygon points");
				}
				path.moveTo(points[0], points[1]);
				for (int i = 2; i < points.length; i += 2) {
					path.lineTo(points[i], points[i + 1]);
				}
				path.close();
				return path;
			default:
				return null;
		}
	}

	/**
	 * Adds the path data d (commands M L H V C Q Z, upper case absolute, lower case relative) to
	 * path.
	 */
	private static void parsePath(String d, Path path) {
		NumberReader in = new NumberReader(d);
		float x = 0, y = 0, startX = 0, startY = 0;
		char command = 0;
		while (in.skipSeparators()) {
			char c = d.charAt(in.pos);
			if (Character.isLetter(c)) {
				command = c;
				in.pos++;
			} else if (command == 0) {
				throw new SVGParseException("Path data must start with a command: " + d);
			} else if (command == 'M' || command == 'm') {
				// coordinates repeated after a move are lines
				command = command == 'M' ? 'L' : 'l';
			}
			boolean rel = Character.isLowerCase(command);
			float ox = rel ? x : 0, oy = rel ? y : 0;
			switch (Character.toUpperCase(command)) {
				case 'M':
					x = ox + in.next();
					y = oy + in.next();
					path.moveTo(x, y);
					startX = x;
					startY = y;
					break;
				case 'L':
					x = ox + in.next();
					y = oy + in.next();
					path.lineTo(x, y);
					break;
				case 'H':
					x = ox + in.next();
					path.lineTo(x, y);
					break;
				case 'V':
					y = oy + in.next();
					path.lineTo(x, y);
					break;
				case 'C':
					float x1 = ox + in.next(), y1 = oy + in.next();
					float x2 = ox + in.next(), y2 = oy + in.next();
					x = ox + in.next();
					y = oy + in.next();
					path.cubicTo(x1, y1, x2, y2, x, y);
					break;
				case 'Q':
					float qx = ox + in.next(), qy = oy + in.next();
					x = ox + in.next();
					y = oy + in.next();
					path.quadTo(qx, qy, x, y);
					break;
				case 'Z':
					path.close();
					x = startX;
					y = startY;
					// a number right after Z is an error
					command = 0;
					break;
				default:
					throw new SVGParseException("Unsupported path command: " + command);
			}
		}
	}

	private static float number(XmlPullParser parser, String attribute, float defaultValue) {
		String value = parser.getAttributeValue(null, attribute);
		if (value == null) {
			return defaultValue;
		}
		try {
			return Float.parseFloat(value.trim());
		} catch (NumberFormatException e) {
			throw new SVGParseException("Bad number in " + attribute + ": " + value);
		}
	}

	private static float[] numbers(String list) {
		if (list == null) {
			throw new SVGParseException("Missing number list");
		}
		NumberReader in = new NumberReader(list);
		float[] result = new float[list.length()];
		int count = 0;
		while (in.skipSeparators()) {
			result[count++] = in.next();
		}
		float[] numbers = new float[count];
		System.arraycopy(result, 0, numbers, 0, count);
		return numbers;
	}

	private static int color(String fill) {
		String value = fill.trim();
		try {
			if (value.length() == 7 && value.charAt(0) == '#') {
				return 0xFF000000 | Integer.parseInt(value.substring(1), 16);
			}
		} catch (NumberFormatException e) {
			// reported below
		}
		throw new SVGParseException("Unsupported fill: " + fill);
	}

	/**
	 * Reads the plain decimal numbers of path data and lists, separated by spaces, commas or their
	 * own signs ("10-5", ".5.5").
	 */
	private static class NumberReader {
		final String s;
		int pos = 0;

		NumberReader(String s) {
			this.s = s;
		}

		/**
		 * Skips spaces and commas; false at the end.
		 */
		boolean skipSeparators() {
			while (pos < s.length() && (Character.isWhitespace(s.charAt(pos)) || s.charAt(pos) == ',')) {
				pos++;
			}
			return pos < s.length();
		}

		float next() {
			if (!skipSeparators()) {
				throw new SVGParseException("Number expected at the end of: " + s);
			}
			int start = pos;
			if (s.charAt(pos) == '+' || s.charAt(pos) == '-') pos++;
			boolean dot = false;
			while (pos < s.length()) {
				char c = s.charAt(pos);
				if (c == '.' && !dot) {
					dot = true;
				} else if (!Character.isDigit(c)) {
					break;
				}
				pos++;
			}
			try {
				return Float.parseFloat(s.substring(start, pos));
			} catch (NumberFormatException e) {
				throw new SVGParseException("Number expected at " + start + " in: " + s);
			}
		}
	}

}
