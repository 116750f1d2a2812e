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

public class QuicktimeMovie extends JFrame {
	private QTCanvas mQTCanvas;
	private QTImageDrawer[] mImageDrawers;
	private int[] perFrameMilliSec; // per frame time in milli seconds
	private Memento[] mementos;
	private Dimension dim;

	/**
	 * @param theMementos
	 *            the momentos for every frame
	 * @param durations
	 *            the frame duration for every frame
	 * @throws Exception
	 */
	public QuicktimeMovie(Memento[] theMementos, int[] durations) throws Exception {
		super("Created Movie");
		perFrameMilliSec = durations;
		mementos = theMementos;
		// Get the largest frame dimension (width, height) of all frames, and
		// combine them so every frame will fit completely within the
		// viewport area.
		double xMax = 0, yMax = 0;
		for (int i = 0; i < theMementos.length; i++) {
			CDrawing drawing = ((ChemDrawingMemento) theMementos[i]).getDrawing();
			Dimension dim = drawing.getDrawingExtent();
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
	public void saveMovie(String filename) throws Exception {
		// If filename is not defined, create a file save dialog to get it.
		if (filename == null) {
			JFileChooser chooser = new JFileChooser();
			chooser.setFileFilter(new FileFilter() {
				public boolean accept(File f) {
					String file = f.getName();
					return file.endsWith(".mov") || f.isDirectory();
				}

				public String getDescription() {
					return "Quicktime Movie (*.mov)";
				}
			});
			chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			if (chooser.showSaveDialog(null) == JFileChooser.CANCEL_OPTION) {
				DebugUtils.println("User cancelled movie save");
				return;
			}
			filename = chooser.getSelectedFile().getAbsolutePath();
		}
		if (!filename.endsWith(".mov")) {
			filename += ".mov";
		}
		QTFile qtfile = new QTFile(filename);
		final Movie movie = Movie.createMovieFile(qtfile, StdQTConstants.kMoviePlayer, StdQTConstants.createMovieFileDeleteCurFile|StdQTConstants.createMovieFileDontCreateResFile);

		DebugUtils.println("Adding Video Track", 3);
		addVideoTrack(movie);

		// add the movie data to the file
		OpenMovieFile outStream = OpenMovieFile.asWrite(qtfile);
		movie.addResource(outStream, StdQTConstants.movieInDataForkResID, qtfile.getName());
		outStream.close();
		DebugUtils.println("Finished saving movie");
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
	@SuppressWarnings("unused")
	private boolean isIntelArch() {
		return System.getProperty("os.arch").startsWith("i386");
	}

	private void addVideoTrack(Movie movie) throws Exception {
		// TODO: Compute correct volume
		final int kNoVolume = 0;
		final int kVidTimeScale = 600; // arbitrary; used internally by
										// VideoMedia

		Track vidTrack = movie.addTrack((float) dim.getWidth(), (float) dim.getHeight(), kNoVolume);
		VideoMedia vidMedia = new VideoMedia(vidTrack, kVidTimeScale);
		vidMedia.beginEdits();
		// Log the platform details
		DebugUtils.println("os.name " + System.getProperty("os.name"));
		DebugUtils.println("os.arch " + System.getProperty("os.arch"));
		DebugUtils.println("java.version " + System.getProperty("java.version"));

		// Render each frame to a PNG stream
		addVideoSampleByPngToStream(vidMedia);
		vidMedia.endEdits();

		final int kTrackStart = 0;
		final int kMediaTime = 0;
		final int kMediaRate = 1;
		vidTrack.insertMedia(kTrackStart, kMediaTime, vidMedia.getDuration(), kMediaRate);
	}

	private void addVideoSampleByWritingPngFile(VideoMedia vidMedia) throws Exception {

		// create the offscreen graphics world to render to
		QDRect rect = new QDRect((float) dim.getWidth(), (float) dim.getHeight());
		QDGraphics gw = new QDGraphics(rect);

		// initialize the data handle for storing the rendered image
		int size = QTImage.getMaxCompressionSize(gw, rect, gw.getPixMap().getPixelSize(), StdQTConstants.codecNormalQuality, StdQTConstants.kAnimationCodecType, CodecComponent.anyCodec);

		// Plain handle to store image data
		QTHandle imageHandle = new QTHandle(size, true);
		imageHandle.lock();
		RawEncodedImage compressedImage = RawEncodedImage.fromQTHandle(imageHandle);

		// create a compressor object
		CSequence seq = new CSequence(gw, rect, gw.getPixMap().getPixelSize(), StdQTConstants.kAnimationCodecType, CodecComponent.bestFidelityCodec, StdQTConstants.codecNormalQuality,
				StdQTConstants.codecNormalQuality, mementos.length, null, 0);
		ImageDescription imageDescription = seq.getDescription();

		// Create buffered image copy once outside of loop
		System.gc();
		BufferedImage image = new BufferedImage(dim.width, dim.height, BufferedImage.TYPE_3BYTE_BGR);
		Graphics2D imageGraphics = image.createGraphics();
		File file = File.createTempFile("qt-",".png");
		file.deleteOnExit();
		int curSample;
		for (curSample = 0; curSample < mementos.length; curSample++) {
			CDrawing drawing = ((ChemDrawingMemento) mementos[curSample]).getDrawing();
			writePNG(drawing, imageGraphics, file, image);
			QTFile qtfile = new QTFile(file);
			GraphicsImporter importer = new GraphicsImporter(qtfile);
			importer.setGWorld(gw, null);
			importer.draw();
			CompressedFrameInfo info = seq.compressFrame(gw, rect, StdQTConstants.codecFlagUpdatePrevious, compressedImage);
			boolean isKeyFrame = (info.getSimilarity() == 0);
			// We must convert milli seconds into arbitrary units
			int frameDuration = (perFrameMilliSec[curSample] * 600) / 1000;
			vidMedia.addSample(imageHandle, 0, // dataOffset,
					info.getDataSize(), frameDuration, imageDescription, 1, // 1
																			// sample,
					isKeyFrame ? 0 : StdQTConstants.mediaSampleNotSync);
		}
		imageGraphics.dispose();
		compressedImage.disposeQTObject();
		image = null;
		System.gc();
		DebugUtils.println(imageDescription, 3);
	}

	private void addVideoSampleByPngToStream(VideoMedia vidMedia) throws Exception {

		// create the offscreen graphics world to render to
		QDRect rect = new QDRect((float) dim.getWidth(), (float) dim.getHeight());
		QDGraphics gw = new QDGraphics(rect);

		// initialize the data handle for storing the rendered image
		int size = QTImage.getMaxCompressionSize(gw, rect, gw.getPixMap().getPixelSize(), StdQTConstants.codecNormalQuality, StdQTConstants.kAnimationCodecType, CodecComponent.anyCodec);

		// Plain handle to store image data
		QTHandle imageHandle = new QTHandle(size, true);
		imageHandle.lock();
		RawEncodedImage compressedImage = RawEncodedImage.fromQTHandle(imageHandle);

		// create a compressor object
		CSequence seq = new CSequence(gw, rect, gw.getPixMap().getPixelSize(), StdQTConstants.kAnimationCodecType, CodecComponent.bestFidelityCodec, StdQTConstants.codecNormalQuality,
				StdQTConstants.codecNormalQuality, mementos.length, null, 0);
		ImageDescription imageDescription = seq.getDescription();

		// Create buffered image copy once outside of loop
		System.gc();
		BufferedImage image = new BufferedImage(dim.width, dim.height, BufferedImage.TYPE_3BYTE_BGR);
		Graphics2D g = image.createGraphics();
		byte[] buff = new byte[5000];
		byte[] png;
		int curSample;
		for (curSample = 0; curSample < mementos.length; curSample++) {
			CDrawing drawing = ((ChemDrawingMemento) mementos[curSample]).getDrawing();
			png = createPNG(drawing, g, image, buff);
			QTHandle handle = new QTHandle(png);
			DataRef ref = new DataRef(handle);
			// import the in-memory data as PNG
			GraphicsImporter importer = new GraphicsImporter(StdQTConstants.kQTFileTypePNG);
			importer.setDataReference(ref);
			importer.setGWorld(gw, null);
			importer.draw();
			handle.disposeQTObject();
			CompressedFrameInfo info = seq.compressFrame(gw, rect, StdQTConstants.codecFlagUpdatePrevious, compressedImage);
			boolean isKeyFrame = (info.getSimilarity() == 0);
			// We must convert milli seconds into arbitrary units
			int frameDuration = (perFrameMilliSec[curSample] * 600) / 1000;
			vidMedia.addSample(imageHandle, 0, // dataOffset,
					info.getDataSize(), frameDuration, imageDescription, 1, // 1
																			// sample,
					isKeyFrame ? 0 : StdQTConstants.mediaSampleNotSync);
		}
		g.dispose();
		compressedImage.disposeQTObject();
		buff = null;
		image = null;
		System.gc();
		DebugUtils.println(imageDescription, 3);
	}
	
	private byte[] createPNG(CDrawing drawing, Graphics2D g, BufferedImage image, byte[] buff) throws IOException {
			// Setup internal editing window
			ChemDrawInternal internalEditor = new ChemDrawInternal(null, false, drawing);
			internalEditor.getView().setSize(dim);
			internalEditor.getView().paintComponent(g);
			DynamicByteArrayOutputStream dbaos = new DynamicByteArrayOutputStream(buff);
			ImageUtils.writePNG(image, dbaos);
			int len = dbaos.getUsed();
			if (len==0) {
				throw new IOException("Cannot write PNG");
			}
			byte[] result = new byte[len];
			System.arraycopy(dbaos.getByteArray(), 0, result, 0, len);
			dbaos.close();
			return result;
	}

	private void writePNG(CDrawing drawing, Graphics2D g, File file, BufferedImage image) throws IOException {
		// Setup internal editing window
			ChemDrawInternal internalEditor = new ChemDrawInternal(null, false, drawing);
			internalEditor.getView().setSize(dim);
			internalEditor.getView().paintComponent(g);
			FileOutputStream fos = new FileOutputStream(file);
			ImageUtils.writePNG(image, fos);
			fos.close();
	}

	private void addVideoSampleByQTCanvas(VideoMedia vidMedia) throws QTException {
		// create canvas
		mQTCanvas = new QTCanvas(2, 0.5f, 0.5f);
		getContentPane().add(mQTCanvas);

		// create image drawers
		mImageDrawers = new QTImageDrawer[mementos.length];
		for (int i = 0; i < mementos.length; i++) {
			mImageDrawers[i] = new QTImageDrawer(new FramePainter(mementos[i], dim), new Dimension(dim), 2);
			mImageDrawers[i].setRedrawing(true);
		}

		mQTCanvas.setClient(mImageDrawers[0], true);
		pack();

		// create the offscreen graphics world to render to
		QDRect rect = new QDRect((float) dim.getWidth(), (float) dim.getHeight());
		QDGraphics gw = new QDGraphics(rect);

		// initialize the data handle for storing the rendered image
		int size = QTImage.getMaxCompressionSize(gw, rect, gw.getPixMap().getPixelSize(), StdQTConstants.codecNormalQuality, StdQTConstants.kAnimationCodecType, CodecComponent.anyCodec);

		// Plain handle to store image data
		QTHandle imageHandle = new QTHandle(size, true);
		imageHandle.lock();
		RawEncodedImage compressedImage = RawEncodedImage.fromQTHandle(imageHandle);

		// create a compressor object
		CSequence seq = new CSequence(gw, rect, gw.getPixMap().getPixelSize(), StdQTConstants.kAnimationCodecType, CodecComponent.bestFidelityCodec, StdQTConstants.codecNormalQuality,
				StdQTConstants.codecNormalQuality, mImageDrawers.length, null, 0);
		ImageDescription desc = seq.getDescription();

		System.gc();

		int curSample;
		for (curSample = 0; curSample < mImageDrawers.length; curSample++) {
			// ask QTCanvas to keep this QTImageDrawer live during the
			// entire export loop
			mQTCanvas.setClient(mImageDrawers[curSample], true);
			// set the gworld
			mImageDrawers[curSample].setGWorld(gw);
			// Set draw bounds to rect defined above
			mImageDrawers[curSample].setDisplayBounds(rect);
			// redraw and fill gworld with frames from the movie.
			mImageDrawers[curSample].redraw(null);
			CompressedFrameInfo info = seq.compressFrame(gw, rect, StdQTConstants.codecFlagUpdatePrevious, compressedImage);
			boolean isKeyFrame = (info.getSimilarity() == 0);
			DebugUtils.println("f#:" + curSample + ",kf=" + isKeyFrame + ",sim=" + info.getSimilarity(), 3);
			// We must convert milli seconds into arbitrary units
			int frameDuration = (perFrameMilliSec[curSample] * 600) / 1000;
			vidMedia.addSample(imageHandle, 0, // dataOffset,
					info.getDataSize(), frameDuration, desc, 1, // 1 sample,
					isKeyFrame ? 0 : StdQTConstants.mediaSampleNotSync);
		}

		// TODO: How do I get rid of this imageHandle
		compressedImage.disposeQTObject();
		System.gc();
		DebugUtils.println(desc, 3);
		mQTCanvas.removeClient();
	}
}
