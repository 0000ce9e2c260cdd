/*
 * Mutable container for what is needed to rebuild a drawing: frame type and resource, colour, two
 * sets of photo path, zoom and orientation, the placed brushes and the paint points. DrawState
 * turns it into JSON with Gson, reading the fields by reflection, so each field name is its JSON
 * key and renaming a field changes the stored format. Every instance field starts null except the
 * two lists and isLandscapeFrame.
 */
package com.jalbeza.app.diamonds_frame.undoredo;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * Class to save and restore drawing configuration.
 */
public class SavedChange {

  /**
   * Boxed Integers, so compare with equals, since == tests identity.
   */
  public static final Integer TYPE_CREATE_OWN_FRAME = 1;
  public static final Integer TYPE_ANIMATED_FRAME = 2;
  private Integer frameType;
  private Integer width = null;
  private Integer height = null;
  private Integer frameResourceID = null;
  private String photoFilePath = null;
  private Float zoomScale = null;
  private PointF zoomPoint = null;
  private Integer orientation = null;
  /**
   * A second photo slot that mirrors the first, with its own path, zoom and orientation.
   */
  private String photoFilePath2 = null;
  private Float zoomScale2 = null;
  private PointF zoomPoint2 = null;
  private Integer orientation2 = null;
  private Integer frameColor = null;
  /**
   * Starts false, but the setter accepts null.
   */
  private Boolean isLandscapeFrame = false;
  /**
   * Both lists start empty, but the setters and deserialisation can replace them with null.
   */
  private List<SavedBrush> brushes = new ArrayList<>();
  private List<SavedPaint> paints = new ArrayList<>();
  private String wallpaperBackground = null;
  private Integer animatedFrameID = null;
  private Integer frame = null;

  public Integer getWidth() {
    return width;
  }

  public void setWidth(Integer width) {
    this.width = width;
  }

  public Integer getHeight() {
    return height;
  }

  public void setHeight(Integer height) {
    this.height = height;
  }

  public List<SavedBrush> getBrushes() {
    // Swapping a null list for a new empty one lets callers always iterate or add.
    if(brushes == null) {
      brushes = new ArrayList<>();
    }
    return brushes;
  }

  public void setBrushes(List<SavedBrush> brushes) {
    this.brushes = brushes;
  }

  /**
   * Unlike getBrushes, this can return null after setPaints(null).
   */
  public List<SavedPaint> getPaints() {
    return paints;
  }

  public void setPaints(List<SavedPaint> paints) {
    this.paints = paints;
  }

  public void setFrameResourceID(Integer frameResourceID) {
    this.frameResourceID = frameResourceID;
  }

  public Integer getFrameResourceID() {
    return frameResourceID;
  }

  public void setPhotoFilePath(String path) {
    photoFilePath = path;
  }

  public String getPhotoFilePath() {
    return photoFilePath;
  }

  public void setFrameColor(Integer color) {
    frameColor = color;
  }

  public Integer getFrameColor() {
    return frameColor;
  }

  public void setFrameType(Integer frameType) {
    this.frameType = frameType;
  }

  public Integer getFrameType() {
    return frameType;
  }

  public void setZoomScale(Float zoomScale) {
    this.zoomScale = zoomScale;
  }

  public Float getZoomScale() {
    return zoomScale;
  }

  /**
   * Stored in isLandscapeFrame, which is separate from the Integer orientation field.
   */
  public void setFrameOrientation(Boolean isLandscape){
    isLandscapeFrame = isLandscape;
  }

  public Boolean getFrameOrientation(){
    return isLandscapeFrame;
  }

  public void setWallpaperBackground(String wallpaperBackground) {
    this.wallpaperBackground = wallpaperBackground;
  }

  public String getWallpaperBackground() {
    return wallpaperBackground;
  }

  public void setAnimatedFrameID(Integer animatedFrameID) {
    this.animatedFrameID = animatedFrameID;
  }

  public Integer getAnimatedFrameID() {
    return animatedFrameID;
  }

  public void setFrame(Integer frame){
    this.frame = frame;
  }

  public Integer getFrame(){
    return frame;
  }

  public PointF getZoomPoint() {
    return zoomPoint;
  }

  public void setZoomPoint(PointF zoomPoint) {
    this.zoomPoint = zoomPoint;
  }

  public Integer getOrientation() {
    return orientation;
  }

  public void setOrientation(Integer orientation) {
    this.orientation = orientation;
  }

  public String getPhotoFilePath2() {
    return photoFilePath2;
  }

  public void setPhotoFilePath2(String photoFilePath2) {
    this.photoFilePath2 = photoFilePath2;
  }

  public PointF getZoomPoint2() {
    return zoomPoint2;
  }

  public void setZoomPoint2(PointF zoomPoint2) {
    this.zoomPoint2 = zoomPoint2;
  }

  public void setZoomScale2(Float zoomScale2) {
    this.zoomScale2 = zoomScale2;
  }

  public Float getZoomScale2() {
    return zoomScale2;
  }

  public Integer getOrientation2() {
    return orientation2;
  }

  public void setOrientation2(Integer orientation2) {
    this.orientation2 = orientation2;
  }
}
