/*
 * Stand-in for QuickTime for Java (a media host that cannot be had), written
 * from the callers in this project (animator/QuicktimeMovie, FramePainter,
 * AnimatorPanel); not taken from QuickTime. See README.md, "Stand-ins in stubs/".
 */
package quicktime.std.movies;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import quicktime.QTException;
import quicktime.QTSession;
import quicktime.io.OpenMovieFile;
import quicktime.io.QTFile;
import quicktime.std.StdQTConstants;
import quicktime.std.movies.media.VideoMedia;

/**
 * A movie: its tracks, written by {@link #addResource} in this stand-in's own
 * container format (all numbers big-endian, as {@link DataOutputStream} writes them):
 * <pre>
 *   4 bytes  "CSMV"
 *   int      format version, 1
 *   UTF      movie name (DataOutputStream.writeUTF)
 *   int      track count
 *   per track:
 *     int    width, int height (pixels)
 *     int    time scale (units per second)
 *     int    track duration (units, as inserted by Track.insertMedia)
 *     int    sample count
 *     per sample:
 *       int  duration (units), int flags (0 = key frame), int length,
 *       then length bytes: the encoded frame, a PNG image
 * </pre>
 */
public class Movie {
  private final List<Track> mTracks = new ArrayList<Track>();

  private Movie() {
  }

  /** Starts a movie for {@code file}; the file must not exist unless createMovieFileDeleteCurFile is given. */
  public static Movie createMovieFile( final QTFile file, final int creator, final int flags ) throws QTException {
    if (!QTSession.isOpen()) {
      throw new QTException("QTSession is not open");
    }
    if (file.exists()) {
      if ((flags & StdQTConstants.createMovieFileDeleteCurFile) == 0 || !file.delete()) {
        throw new QTException("Movie file already exists: " + file);
      }
    }
    return new Movie();
  }

  public Track addTrack( final float width, final float height, final int volume ) {
    final Track track = new Track(width, height);
    mTracks.add(track);
    return track;
  }

  /** Writes the movie (see the class comment) to {@code file}. */
  public void addResource( final OpenMovieFile file, final int resId, final String name ) throws QTException {
    try {
      final DataOutputStream out = new DataOutputStream(file.getOutputStream());
      out.writeBytes("CSMV");
      out.writeInt(1);
      out.writeUTF(name);
      out.writeInt(mTracks.size());
      for (Track track : mTracks) {
        final VideoMedia media = track.getMedia();
        final List<VideoMedia.Sample> samples = (media == null) ? new ArrayList<VideoMedia.Sample>()
            : media.getSamples();
        out.writeInt(track.getWidth());
        out.writeInt(track.getHeight());
        out.writeInt((media == null) ? 0 : media.getTimeScale());
        out.writeInt(track.getDuration());
        out.writeInt(samples.size());
        for (VideoMedia.Sample sample : samples) {
          out.writeInt(sample.mDuration);
          out.writeInt(sample.mFlags);
          out.writeInt(sample.mData.length);
          out.write(sample.mData);
        }
      }
      out.flush();
    } catch (IOException e) {
      throw new QTException("Cannot write movie: " + e.getMessage());
    }
  }
}
