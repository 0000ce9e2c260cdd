/*
 * Turns a text into a layout of animated brushes. The text is drawn in black on a white square
 * bitmap three quarters of the screen width across. Every black pixel of that bitmap then gets a
 * scaled brush centred on it, unless the new brush overlaps an already kept one by more than
 * SPACING percent. For the random modes a RandomPaintTool picks the animation again for each
 * brush. The bitmap is recycled once the scan is done.
 */
package com.jalbeza.app.diamonds_frame.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.tellato.android.common.tools.Tools;
import com.jalbeza.app.diamonds_frame.domain.Brush;
import com.jalbeza.app.diamonds_frame.domain.RandomPaintTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class CaptionTool {

  private CaptionTool() {}

  /**
   * Result of convertToBrush: the kept brushes, the centre of the square bitmap, and the measured
   * text width stored as radius.
   */
  public static class Caption {
    public List<Brush> brushes = new ArrayList<>();
    public int centerX;
    public int centerY;
    public int radius;
  }

  /**
   * Converts text to brushes.
   *
   * @param context
   * @param selectedAnim    selected brush
   * @param brushes         all brushes
   * @param text            to convert
   * @return caption object
   */
  public static Caption convertToBrush(Context context, String selectedAnim, Map<String, Brush> brushes, String text) {
    final Caption caption = new Caption();
    final Point size = Tools.screenSize(context);
    final RandomPaintTool tool;
    // A switch on a String throws NullPointerException when selectedAnim is null.
    switch (selectedAnim) {
      case "random heart":
        List<String> heartList = new ArrayList<>();
        heartList.add("blue heart");
        heartList.add("orange heart");
        heartList.add("pink heart");
        heartList.add("violet heart");
        tool = new RandomPaintTool(heartList);
        break;
      case "random neon":
        List<String> neonList = new ArrayList<>();
        neonList.add("blue neon");
        neonList.add("green neon");
        neonList.add("pink neon");
        neonList.add("teal neon");
        neonList.add("yellow neon");
        tool = new RandomPaintTool(neonList);
        break;
      case "random stone":
        List<String> stoneList = new ArrayList<>();
        stoneList.add("sapphire");
        stoneList.add("ruby");
        stoneList.add("pink diamond");
        stoneList.add("diamond");
        stoneList.add("blue diamond");
        tool = new RandomPaintTool(stoneList);
        break;
      // With no tool, selectedAnim itself must be a key in brushes.
      default:
        tool = null;
    }

    Paint p = new Paint();
    p.setColor(Color.WHITE);
    p.setStyle(Paint.Style.FILL);

    // Side is (size.x * 3) / 4 in integer division; for example, a screen 1080 pixels wide gives
    // an 810 × 810 bitmap.
    Bitmap b = Bitmap.createBitmap(size.x * 3 / 4, size.x * 3 / 4, Bitmap.Config.ARGB_4444);
    Canvas c = new Canvas(b);
    c.drawPaint(p);
    Rect rect = new Rect(0, 0, b.getWidth(), b.getHeight());

    caption.centerX = rect.centerX();
    caption.centerY = rect.centerY();

    // The full width of the final text bounds, clamped at 0, is what ends up in caption.radius.
    int radius = Math.max(0, drawCenterText(context, c, 0, 0, rect.width(), rect.height(), text, rect.height()).width());

    // A step of 1 samples every pixel; the overlap test is what thins the result.
    convertToBrushes(caption.brushes, selectedAnim, brushes, 1, b, tool);
    c.drawPaint(p);
    b.recycle();
    caption.radius = radius;

    return caption;
  }

  /**
   * Percentage limit: a candidate overlapping a kept brush by exactly 20 is still accepted,
   * because the test is strictly greater.
   */
  final static int SPACING = 20;
  private static void convertToBrushes(List<Brush> currBrushes, String selectedAnim, Map<String, Brush> brushes, int step, Bitmap b, RandomPaintTool tool) {
    int bmWidth = b.getWidth();
    int bmHeight = b.getHeight();

    Random random = new Random();
    for (int y = 0; y < bmHeight / step; y++) {
      for (int x = 0; x < bmWidth / step; x++) {
        int realX = x * step;
        int realY = y * step;
        int pixel = b.getPixel(realX, realY);
        // Only exact opaque black counts, so grey anti-aliased edge pixels get no brush.
        if (pixel == Color.BLACK) {
          // Each brush gets a random start offset in the range 0 to 399.
          int elapsedTime = random.nextInt(400);
          Brush newBrush = createBrushInPoint(elapsedTime, realX, realY, selectedAnim, brushes, tool);
          boolean exist = false;
          // Each black pixel is checked against every brush kept so far, so the cost grows with
          // the number of pixels times the number of kept brushes.
          for (Brush brush : currBrushes) {
            int percent = Tools.calculatePercentOverlap(brush.screenRect, newBrush.screenRect);
            if(percent > SPACING) {
              exist = true;
              break;
            }
          }
          if (!exist) {
            currBrushes.add(newBrush);
          }
        }
      }
    }
  }

  private static Rect drawCenterText(Context context, Canvas canvas, int x, int y, int width, int height, String text, int textHeight) {
    final Paint textPaint = new Paint();
    textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "Roboto-Thin.ttf"));
    textPaint.setStyle(Paint.Style.FILL);

    // The size starts at 95% of the box height; for example, 810 gives 769, and each pass then
    // cuts it by a further 5% until the measured width fits.
    textPaint.setTextSize((int) (textHeight * 0.95));
    textPaint.setColor(Color.BLACK);
    textPaint.setTextAlign(Paint.Align.CENTER);
    Rect rect = new Rect();
    do {
      textPaint.getTextBounds(text, 0, text.length(), rect);
      textPaint.setTextSize((float) (textPaint.getTextSize() * 0.95));
    } while (rect.width() > width);
    // Measured again at the size that is drawn, so the bounds and the centring match it.
    textPaint.getTextBounds(text, 0, text.length(), rect);

    // With CENTER alignment, x is the horizontal middle. Placing the baseline half the text height
    // below the centre puts the glyphs roughly in the vertical middle.
    canvas.drawText(text, x + width / 2, y + height / 2 + (rect.bottom - rect.top) / 2, textPaint);
    return rect;
  }

  /**
   * Creates brush in point.
   *
   * @param x           int
   * @param y           int
   * @param selectedAnim  string
   * @return  created brush
   */
  private static Brush createBrushInPoint(int time, int x, int y, String selectedAnim, Map<String, Brush> brushes, RandomPaintTool tool) {
    // When a tool is set, its pick replaces the caller's name, so neighbouring brushes can differ.
    if (tool != null) {
      selectedAnim = tool.getSelectedAnim();
    }

    Brush newBrush = new Brush(brushes.get(selectedAnim));
    newBrush.selectedAnim = selectedAnim;
    newBrush.scale = 0.2f;
    // Subtracting half the scaled frame size centres the brush on the pixel; for example, a frame
    // 100 wide at scale 0.2 gives x = realX − 10.
    newBrush.x = x - newBrush.frames.get(0).bitmap.getWidth() * newBrush.scale / 2f;
    newBrush.y = y - newBrush.frames.get(0).bitmap.getHeight() * newBrush.scale / 2f;

    newBrush.width = (int) (newBrush.frames.get(0).bitmap.getWidth() * newBrush.scale);
    newBrush.height = (int) (newBrush.frames.get(0).bitmap.getHeight() * newBrush.scale);

    newBrush.setElapsedTime(time);
    newBrush.init();
    return newBrush;
  }
}
