/*
 * Describes one media album by its default flag, priority order, name and videos; only the video
 * list has a getter.
 */
package com.jalrafen.retail.sdk.model.pdp;

import com.google.common.base.Objects;

import java.util.ArrayList;

public class Album {

  private boolean isDefault;
  private int priorityOrder;
  private String albumName;
  private ArrayList<VideoMediaDetail> videos;

  public ArrayList<VideoMediaDetail> getVideos() {
    return videos;
  }

  @Override
  public String toString() {
    return Objects.toStringHelper(this)
        .addValue(isDefault)
        .addValue(priorityOrder)
        .addValue(albumName)
        .addValue(videos)
        .toString();
  }

  /**
   * All four fields decide equality: the primitive flag and order are boxed for Objects.equal, and
   * the video lists must match element by element, in order.
   */
  @Override
  public boolean equals(Object obj) {
    boolean isEqual = false;

    if (obj != null && obj instanceof Album) {
      Album album = (Album) obj;

      if (Objects.equal(isDefault, album.isDefault) && Objects.equal(priorityOrder, album.priorityOrder)
          && Objects.equal(albumName, album.albumName)
          && Objects.equal(videos, album.videos)) {
        isEqual = true;
      }
    }
    return isEqual;
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(isDefault, priorityOrder, albumName, videos);
  }

}
