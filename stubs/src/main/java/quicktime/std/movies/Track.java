/*
 * Stand-in for QuickTime for Java (a media host that cannot be had), written
 * from the callers in this project (animator/QuicktimeMovie, FramePainter,
 * AnimatorPanel); not taken from QuickTime. See README.md, "Stand-ins in stubs/".
 */
package quicktime.std.movies;

import quicktime.QTException;
import quicktime.std.movies.media.VideoMedia;

/** A track of a movie: its size and the part of its media that plays. */
public class Track {
  private final int mWidth;
  private final int mHeight;
  private VideoMedia mMedia;
  private int mDuration;

  Track( final float width, final float height ) {
    mWidth = Math.round(width);
    mHeight = Math.round(height);
  }

  /** Called by the media made for this track. */
  public void setMedia( final VideoMedia media ) {
    mMedia = media;
  }

  /** Puts {@code mediaDuration} units of the media into the track. */
  public void insertMedia( final int trackStart, final int mediaTime, final int mediaDuration,
      final int mediaRate ) throws QTException {
    if (mMedia == null) {
      throw new QTException("Track has no media");
    }
    mDuration = trackStart + mediaDuration;
  }

  int getWidth() {
    return mWidth;
  }

  int getHeight() {
    return mHeight;
  }

  int getDuration() {
    return mDuration;
  }

  VideoMedia getMedia() {
    return mMedia;
  }
}
