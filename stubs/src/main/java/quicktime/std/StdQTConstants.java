/*
 * Stand-in for QuickTime for Java (a media host that cannot be had), written
 * from the callers in this project (animator/QuicktimeMovie, FramePainter,
 * AnimatorPanel); not taken from QuickTime. See README.md, "Stand-ins in stubs/".
 */
package quicktime.std;

/**
 * The constants the callers name. The values are this stand-in's own choice;
 * the flags are distinct bits since the callers combine them with |.
 * QuicktimeMovie passes some values inline: 512 (normal quality),
 * 4 (update previous frame) and 1347307366 ('PNGf', the PNG file type).
 */
public interface StdQTConstants {
  /** creator of movie files: the movie player */
  int kMoviePlayer = 1;
  /** createMovieFile flag: replace a file already there */
  int createMovieFileDeleteCurFile = 1;
  /** createMovieFile flag: write no separate resource file */
  int createMovieFileDontCreateResFile = 2;
  /** addResource id: keep the movie in the file's data fork */
  int movieInDataForkResID = 0;
  /** codec type asked for by the callers (the stand-in always writes PNG) */
  int kAnimationCodecType = 2;
  /** addSample flag: the sample is not a key frame */
  int mediaSampleNotSync = 1;
}
