package com.lorsalix.chemsense.animator;

import com.lorsalix.chemsense.Memento;
import com.lorsalix.chemsense.draw.ChemDrawingMemento;
import com.lorsalix.chemsense.util.DebugUtils;
import com.lorsalix.chemsense.util.ImageUtils;
import com.lorsalix.ctl.draw.CDrawing;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.filechooser.FileFilter;

import quicktime.QTException;
import quicktime.QTSession;
import quicktime.app.display.QTCanvas;
import quicktime.app.image.QTImageDrawer;
import quicktime.io.OpenMovieFile;
import quicktime.io.QTFile;
import quicktime.qd.QDGraphics;
import quicktime.qd.QDRect;
import quicktime.std.StdQTConstants;
import quicktime.std.image.CSequence;
import quicktime.std.image.CodecComponent;
import quicktime.std.image.CompressedFrameInfo;
import quicktime.std.image.GraphicsImporter;
import quicktime.std.image.ImageDescription;
import quicktime.std.image.QTImage;
import quicktime.std.movies.Movie;
import quicktime.std.movies.Track;
import quicktime.std.movies.media.DataRef;
import quicktime.std.movies.media.VideoMedia;
import quicktime.util.QTHandle;
import quicktime.util.RawEncodedImage;

/**
 * Class to create a quicktime movie file (.mov) from a set of chemsense frames.<p>
 *
 * Each frame is drawn into a buffered image and compressed into the designated file.
 */
public class QuicktimeMovie extends JFrame {
	/**
	 * Used only by addVideoSampleByQTCanvas, which shows the canvas in this frame while rendering.
	 */
	private QTCanvas mQTCanvas;

	private QTImageDrawer[] mImageDrawers;

  /** one element per memento indicating how long that frame is displayed (milli-secs) */
  private int[] perFrameMilliSec;

  /** array of mementos representing each frame */
  private Memento[] mementos;

	private Dimension dim;

  /**
   * @param theMementos
   *            the momentos for every frame
   * @param durations
   *            the frame duration for every frame
   * @throws Exception
   */
  public QuicktimeMovie( final Memento[] theMementos, final int[] durations )
      throws Exception {
    super("Created Movie");
    // Both arrays are kept as given. durations must have at least as many entries as mementos,
    // since it is indexed by frame number.
    perFrameMilliSec = durations;
    mementos = theMementos;

    // determine the maximum bounds of the movie
    double xMax = 0;
    double yMax = 0;
    // The movie takes the largest width and the largest height over all frames, which may come
    // from different frames. Fractions are dropped, so an extent of 300.7 by 200.2 gives 300 by
    // 200. With no mementos the size is 0 by 0.
    for (int i = 0; i < theMementos.length; i++) {
      final CDrawing drawing = ((ChemDrawingMemento) theMementos[i]).getDrawing();
      final Dimension dim = drawing.getDrawingExtent();
      xMax = Math.max(xMax, dim.getWidth());
      yMax = Math.max(yMax, dim.getHeight());
    }
    this.dim = new Dimension((int) xMax, (int) yMax);
  }

  /**
   * Saves the movie as a QuickTime movie. If filename is null, then a
   * file-save-dialog box pops up asking for the name of the movie file.
   *
   * @param filename
   * @throws Exception
   */
  public void saveMovie( String filename ) throws Exception {
    // With no filename the user picks one. The filter also accepts directories so that folders can
    // be browsed.
    if (filename == null) {

      final JFileChooser chooser = new JFileChooser();
      chooser.setFileFilter( new FileFilter() {
            public boolean accept( final File f ) {
              return f.getName().endsWith(".mov") || f.isDirectory();
            }

            public String getDescription() {
              return "Quicktime Movie (*.mov)";
            }
          });
      chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

      final int returnVal = chooser.showSaveDialog(null);
      // Only an explicit cancel stops here.
      if (returnVal == JFileChooser.CANCEL_OPTION) {
        DebugUtils.println("User cancelled movie save");
        return;
      }
      filename = chooser.getSelectedFile().getAbsolutePath();
    }
    // Forces the extension to match the chooser filter, so "run1" becomes "run1.mov".
    if (!filename.endsWith(".mov")) {
      filename += ".mov";
    }

    final QTFile qtfile = new QTFile(filename);

    // Any existing file at this path is deleted, and no separate resource file is made.
    final Movie movie = Movie.createMovieFile(qtfile, StdQTConstants.kMoviePlayer,
        StdQTConstants.createMovieFileDeleteCurFile | StdQTConstants.createMovieFileDontCreateResFile);

    DebugUtils.println("Adding Video Track", DebugUtils.VERBOSE);

    // Samples are added before the movie resource is written, so the stored movie includes the
    // track.
    addVideoTrack(movie);

    final OpenMovieFile outStream = OpenMovieFile.asWrite(qtfile);
    // Stores the movie header in the data fork of the same file, under the file name.
    movie.addResource(outStream, StdQTConstants.movieInDataForkResID, qtfile.getName());
    outStream.close();

    DebugUtils.println("Finished saving movie");

    // Closes the QuickTime session after each save, so any later QuickTime call needs a new
    // session.
    quit();
  }

  private void quit() {
    QTSession.close();
  }

  /**
   * @return true if running on mac os
   */
  private boolean isMac() {
    return System.getProperty("os.name").startsWith("Mac");
  }

  /**
   * @return true if running on i386 architecture
   */
  private boolean isIntelArch() {
    return System.getProperty("os.arch").startsWith("i386");
  }

  /**
   * Adds a video track holding one sample per memento to the movie.
   */
  private void addVideoTrack( final Movie movie ) throws Exception {
    // Constants:
    final int kNoVolume     = 0;
    // 600 time units per second. Frame durations in milliseconds are scaled to this unit.
    final int kVidTimeScale = 600;

    // The track is sized to the largest frame extent and has no sound volume.
    final Track vidTrack = movie.addTrack((float) dim.getWidth(), (float) dim.getHeight(), kNoVolume);

    final VideoMedia vidMedia = new VideoMedia(vidTrack, kVidTimeScale);
    vidMedia.beginEdits();

    DebugUtils.println("os.name " + System.getProperty("os.name"));
    DebugUtils.println("os.arch " + System.getProperty("os.arch"));
    DebugUtils.println("java.version " + System.getProperty("java.version"));
    // TODO: Check the existence of Quicktime dlls, and put out a more
    // user friendly message if they don't exist.
    addVideoSampleByPngToStream(vidMedia);

    // Edits must end before the media is inserted, so that getDuration covers every sample added.
    vidMedia.endEdits();

    final int kTrackStart = 0;
    final int kMediaTime  = 0;
    final int kMediaRate  = 1;
    // Places the whole media at the start of the track at normal rate.
    vidTrack.insertMedia(kTrackStart, kMediaTime, vidMedia.getDuration(), kMediaRate);
  }

  private void addVideoSampleByWritingPngFile( final VideoMedia vidMedia )
      throws Exception {
    // Same pipeline as addVideoSampleByPngToStream, but each frame makes a round trip through a
    // temporary PNG file.
    final QDRect rect = new QDRect((float) dim.getWidth(), (float) dim.getHeight());

    final QDGraphics gw = new QDGraphics(rect);
    final int size = QTImage.getMaxCompressionSize(gw, rect, gw.getPixMap().getPixelSize(), 512,
        StdQTConstants.kAnimationCodecType, CodecComponent.anyCodec);

    // create the handle to hold compressed images per frame
    final QTHandle imageHandle = new QTHandle(size, true);
    // Locked so that the encoded-image view over the handle keeps a fixed address while frames are
    // compressed into it.
    imageHandle.lock();

    final RawEncodedImage compressedImage = RawEncodedImage.fromQTHandle(imageHandle);

    //create frame compressor
    final CSequence seq = new CSequence(gw, rect, gw.getPixMap().getPixelSize(), StdQTConstants.kAnimationCodecType,
        CodecComponent.bestFidelityCodec, 512, 512, mementos.length, null, 0);
    ImageDescription imageDescription = seq.getDescription();

    System.gc();

    // Create the offscreen image
    BufferedImage image = new BufferedImage(dim.width, dim.height, BufferedImage.TYPE_3BYTE_BGR);
    final Graphics2D imageGraphics = image.createGraphics();

    // Save each frame to disk in PNG format, and then
    // load the image on quicktime's terms.
    final File file = File.createTempFile("qt-", ".png");
    // One temp file is reused for every frame and is removed when the JVM exits.
    file.deleteOnExit();

    for (int curSample = 0; curSample < mementos.length; curSample++) {
      final CDrawing drawing = ((ChemDrawingMemento) mementos[curSample]).getDrawing();

      // create the PNG image
      writePNG(drawing, imageGraphics, file, image);

      // Import the PNG image
      final QTFile qtfile = new QTFile(file);
      final GraphicsImporter importer = new GraphicsImporter(qtfile);

      // draw the png image to the QD Graphics world
      importer.setGWorld(gw, null);
      importer.draw();

      // TODO: compare this frame against the previous, and if it's the same as the previous
      // then we can store the previous duration as the duration of this frame.  We would need
      // to have a kKeyFrame setting indicating that the previous frame was in fact the last key frame.
      final CompressedFrameInfo info = seq.compressFrame(gw, rect, 4, compressedImage);
      // A similarity of zero marks a self-contained frame, stored as a sync sample. Other frames
      // depend on earlier ones.
      final boolean isKeyFrame = (info.getSimilarity() == 0);

      // add individual frames
      final int frameDuration = perFrameMilliSec[curSample] * 600 / 1000;
      // Converts milliseconds to 1/600 s units: 500 ms gives 300, and 1 ms gives 0 through integer
      // division. The next compressFrame rewrites the same handle, so the sample must be added
      // first.
      vidMedia.addSample(imageHandle, 0, info.getDataSize(), frameDuration, imageDescription, 1,
          isKeyFrame ? 0 : StdQTConstants.mediaSampleNotSync);
    }

    // done the usual house-keeping...
    imageGraphics.dispose();

    // Dispose of QTObjects
    compressedImage.disposeQTObject();

    image = null;
    System.gc();
    DebugUtils.println(imageDescription, DebugUtils.VERBOSE);
  }

  /**
   * Used by addVideoTrack. Each frame is rendered offscreen and encoded to PNG in memory.
   * QuickTime then decodes it into the graphics world and compresses it into one video sample.
   */
  private void addVideoSampleByPngToStream( final VideoMedia vidMedia )
      throws Exception {
    final QDRect rect = new QDRect((float) dim.getWidth(), (float) dim.getHeight());

    final QDGraphics gw = new QDGraphics(rect);
    final int size = QTImage.getMaxCompressionSize(gw, rect, gw.getPixMap().getPixelSize(), 512,
        StdQTConstants.kAnimationCodecType, CodecComponent.anyCodec);

    // create the handle to hold compressed images per frame
    final QTHandle imageHandle = new QTHandle(size, true);
    imageHandle.lock();

    final RawEncodedImage compressedImage = RawEncodedImage.fromQTHandle(imageHandle);

    //create frame compressor
    final CSequence seq = new CSequence(gw, rect, gw.getPixMap().getPixelSize(), StdQTConstants.kAnimationCodecType,
        CodecComponent.bestFidelityCodec, 512, 512, mementos.length, null, 0);
    ImageDescription imageDescription = seq.getDescription();

    System.gc();

    // Create the offscreen image
    BufferedImage image = new BufferedImage(dim.width, dim.height, BufferedImage.TYPE_3BYTE_BGR);
    final Graphics2D g = image.createGraphics();

    // Starting buffer for the PNG stream, shared by all frames.
    byte[] buff = new byte[5000];

    // Encode each frame in memory in PNG format, and then
    // load the image on quicktime's terms.
    for (int curSample = 0; curSample < mementos.length; curSample++) {
      final CDrawing drawing = ((ChemDrawingMemento) mementos[curSample]).getDrawing();

      // create the PNG image
      final byte[] png = createPNG(drawing, g, image, buff);
      // The bytes are wrapped in a handle so the importer reads them through a data reference
      // instead of a file.
      final QTHandle handle = new QTHandle(png);
      final DataRef ref = new DataRef(handle);

      // Import the PNG image ('PNGf' file type)
      final GraphicsImporter importer = new GraphicsImporter(1347307366);
      importer.setDataReference(ref);

      // draw the png image to the QD Graphics world
      importer.setGWorld(gw, null);
      // Once draw returns, the decoded image is in gw, so the PNG handle below is no longer
      // needed.
      importer.draw();

      // free up any quicktime resources we allocated
      handle.disposeQTObject();

      // TODO: compare this frame against the previous, and if it's the same as the previous
      // then we can store the previous duration as the duration of this frame.  We would need
      // to have a kKeyFrame setting indicating that the previous frame was in fact the last key frame.
      final CompressedFrameInfo info = seq.compressFrame(gw, rect, 4, compressedImage);
      final boolean isKeyFrame = (info.getSimilarity() == 0);

      // add individual frames
      final int frameDuration = perFrameMilliSec[curSample] * 600 / 1000;
      // Same millisecond to 1/600 s conversion and handle reuse as in the file-based variant.
      vidMedia.addSample(imageHandle, 0, info.getDataSize(), frameDuration, imageDescription, 1,
          isKeyFrame ? 0 : StdQTConstants.mediaSampleNotSync);
    }

    // done the usual house-keeping...
    g.dispose();

    // Dispose of QTObjects
    compressedImage.disposeQTObject();

    // Drops the references before the collection request so that the image and buffer can be
    // reclaimed.
    buff = null;
    image = null;
    System.gc();
    DebugUtils.println(imageDescription, DebugUtils.VERBOSE);
  }

  /**
   * Renders the drawing through a fresh view and returns only the bytes the encoder wrote. g must
   * draw into image, because image is what gets encoded.
   */
  private byte[] createPNG( final CDrawing drawing, final Graphics2D g,
      final BufferedImage image, final byte[] buff )
      throws IOException {

    final ChemDrawInternal internalEditor = new ChemDrawInternal(null, false, drawing);
    // Sizing the view to the movie extent gives every frame the same size.
    internalEditor.getView().setSize(dim);
    internalEditor.getView().paintComponent(g);

    final DynamicByteArrayOutputStream dbaos = new DynamicByteArrayOutputStream(buff);

    ImageUtils.writePNG(image, dbaos);

    final int len = dbaos.getUsed();

    // An empty result means nothing was encoded.
    if (len == 0) {
      throw new IOException("Cannot write PNG");
    }

    // Only the first len bytes of the stream's array are PNG data.
    final byte[] result = new byte[len];
    System.arraycopy(dbaos.getByteArray(), 0, result, 0, len);
    dbaos.close();
    return result;
  }

  private void writePNG( final CDrawing drawing, final Graphics2D g,
      final File file, final BufferedImage image )
      throws IOException {
    // Same rendering as createPNG, but the PNG goes to the file, overwriting it on each call.
    final ChemDrawInternal internalEditor = new ChemDrawInternal(null, false, drawing);
    internalEditor.getView().setSize(dim);
    internalEditor.getView().paintComponent(g);

    final FileOutputStream fos = new FileOutputStream(file);
    ImageUtils.writePNG(image, fos);
    fos.close();
  }

  // Adds frames by setting each frame's image drawer as the client of a
  // QTCanvas and compressing what it draws into the graphics world.
  private void addVideoSampleByQTCanvas( final VideoMedia vidMedia )
      throws QTException {
    mQTCanvas = new QTCanvas(2, 0.5F, 0.5F);
    getContentPane().add(mQTCanvas);
    mImageDrawers = new QTImageDrawer[mementos.length];
    for (int i = 0; i < mementos.length; i++) {
      // One drawer per frame, each sized to the movie extent.
      mImageDrawers[i] = new QTImageDrawer(new FramePainter(mementos[i], dim), new Dimension(dim), 2);
      mImageDrawers[i].setRedrawing(true);
    }

    // The first drawer becomes the client before pack, so the frame is laid out around it.
    mQTCanvas.setClient(mImageDrawers[0], true);
    pack();

    // create the QD Graphics
    final QDRect rect = new QDRect((float) dim.getWidth(), (float) dim.getHeight());
    final QDGraphics gw = new QDGraphics(rect);
    final int size = QTImage.getMaxCompressionSize(gw, rect, gw.getPixMap().getPixelSize(), 512,
        StdQTConstants.kAnimationCodecType, CodecComponent.anyCodec);

    // create the handle to hold compressed images per frame
    final QTHandle imageHandle = new QTHandle(size, true);
    imageHandle.lock();
    final RawEncodedImage compressedImage = RawEncodedImage.fromQTHandle(imageHandle);

    //create frame compressor
    final CSequence seq = new CSequence(gw, rect, gw.getPixMap().getPixelSize(), StdQTConstants.kAnimationCodecType,
        CodecComponent.bestFidelityCodec, 512, 512, mImageDrawers.length, null, 0);
    final ImageDescription desc = seq.getDescription();

    System.gc();

    // loop through each frame
    for (int curSample = 0; curSample < mImageDrawers.length; curSample++) {
      // Each frame's drawer becomes the client and draws into gw, which compressFrame then reads.
      mQTCanvas.setClient(mImageDrawers[curSample], true);
      mImageDrawers[curSample].setGWorld(gw);
      mImageDrawers[curSample].setDisplayBounds(rect);
      mImageDrawers[curSample].redraw(null);

      // run the method to compress the frame
      final CompressedFrameInfo info = seq.compressFrame(gw, rect, 4, compressedImage);

      final boolean isKeyFrame = (info.getSimilarity() == 0);
      DebugUtils.println(
          "f#:" + curSample + ",kf=" + isKeyFrame + ",sim=" + info.getSimilarity(), DebugUtils.VERBOSE);

      // add individual frames
      final int frameDuration = perFrameMilliSec[curSample] * 600 / 1000;

      vidMedia.addSample(imageHandle, 0, info.getDataSize(), frameDuration, desc, 1,
          isKeyFrame ? 0 : StdQTConstants.mediaSampleNotSync);
    }

    compressedImage.disposeQTObject();
    System.gc();

    DebugUtils.println(desc, DebugUtils.VERBOSE);
    // Detaches the last frame's drawer from the canvas.
    mQTCanvas.removeClient();
  }
}
