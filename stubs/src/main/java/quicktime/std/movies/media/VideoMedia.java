/*
 * Stand-in for QuickTime for Java (a media host that cannot be had), written
 * from the callers in this project (animator/QuicktimeMovie, FramePainter,
 * AnimatorPanel); not taken from QuickTime. See README.md, "Stand-ins in stubs/".
 */
package quicktime.std.movies.media;

import java.util.ArrayList;
import java.util.List;

import quicktime.QTException;
import quicktime.std.image.ImageDescription;
import quicktime.std.movies.Track;
import quicktime.util.QTHandle;

/**
 * The video media of a track: the samples (encoded frames) in order, each with
 * its duration in units of the time scale.
 */
public class VideoMedia {
  /** One sample: its duration, flags and bytes. */
  public static final class Sample {
    public final int mDuration;
    public final int mFlags;
    public final byte[] mData;

    Sample( final int duration, final int flags, final byte[] data ) {
      mDuration = duration;
      mFlags = flags;
      mData = data;
    }
  }

  private final int mTimeScale;
  private final List<Sample> mSamples = new ArrayList<Sample>();
  private boolean mEditing;

  /** Media for {@code track}, with {@code timeScale} units per second. */
  public VideoMedia( final Track track, final int timeScale ) {
    mTimeScale = timeScale;
    track.setMedia(this);
  }

  public void beginEdits() {
    mEditing = true;
  }

  public void endEdits() {
    mEditing = false;
  }

  /**
   * Keeps bytes {@code offset .. offset+size} of {@code data} as a sample (or
   * {@code count} samples of that duration, when the same frame repeats).
   */
  public void addSample( final QTHandle data, final int offset, final int size, final int duration,
      final ImageDescription description, final int count, final int flags ) throws QTException {
    if (!mEditing) {
      throw new QTException("addSample outside beginEdits/endEdits");
    }
    final byte[] bytes = new byte[size];
    System.arraycopy(data.getBytes(), offset, bytes, 0, size);
    for (int i = 0; i < count; i++) {
      mSamples.add(new Sample(duration, flags, bytes));
    }
  }

  /** @return the sum of the samples' durations */
  public int getDuration() {
    int total = 0;
    for (Sample s : mSamples) {
      total += s.mDuration;
    }
    return total;
  }

  public int getTimeScale() {
    return mTimeScale;
  }

  public List<Sample> getSamples() {
    return mSamples;
  }
}
