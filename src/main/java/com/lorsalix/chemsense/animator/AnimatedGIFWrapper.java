/*
 * Renders each frame's drawing into an RGB image sized to the largest drawing, then writes the
 * images as one GIF sequence. The constructor finds that common size across all mementos. saveGIF
 * paints each frame with a short-lived ChemDrawInternal and attaches a GraphicControlExtension
 * that carries the frame's delay. Mementos and durations are read at the same index, so the
 * durations array must be at least as long as the mementos array.
 */
package com.lorsalix.chemsense.animator;

import com.lorsalix.chemsense.Memento;
import com.lorsalix.chemsense.draw.ChemDrawingMemento;
import com.lorsalix.chemsense.util.DebugUtils;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

/**
 * Writes the frames of an animation as an animated GIF: each frame's drawing is
 * painted as QuicktimeMovie paints it, on an image as large as the largest
 * drawing, and shown for its own duration.
 */
public class AnimatedGIFWrapper {

    private Memento[] mMementos;

    private int[] mDurations;

    /**
     * Starts at 1x1 and only grows, so an empty memento array or zero-size drawings still give a
     * valid image size.
     */
    private Dimension mSize = new Dimension( 1, 1 );

    /**
     * @param mementos the drawing of every frame (ChemDrawingMementos)
     * @param frameDurationsMs how long every frame is shown, in milliseconds
     */
    public AnimatedGIFWrapper( Memento[] mementos, int[] frameDurationsMs ) {
        mMementos = mementos;
        mDurations = frameDurationsMs;
        // Takes width and height maxima separately; extents 300x200 and 250x400 give 300x400.
        for (int i = 0; i < mementos.length; i++) {
            Dimension d = ((ChemDrawingMemento) mementos[i]).getDrawing().getDrawingExtent();
            mSize.width = Math.max( mSize.width, d.width );
            mSize.height = Math.max( mSize.height, d.height );
        }
    }

    public void saveGIF( File file ) throws IOException {
        ImageWriter writer = ImageIO.getImageWritersByFormatName( "gif" ).next();
        // Deleting first means the stream starts on an empty file, so no bytes of an older, longer
        // file remain after the new GIF.
        file.delete();
        ImageOutputStream out = ImageIO.createImageOutputStream( file );
        try {
            writer.setOutput( out );
            // Must come before writeToSequence; endWriteSequence closes the sequence once every
            // frame is written.
            writer.prepareWriteSequence( null );
            for (int i = 0; i < mMementos.length; i++) {
                BufferedImage image = new BufferedImage( mSize.width, mSize.height, BufferedImage.TYPE_INT_RGB );
                Graphics2D g = image.createGraphics();
                ChemDrawInternal internalEditor =
                        new ChemDrawInternal( null, false, ((ChemDrawingMemento) mMementos[i]).getDrawing() );
                // Sized to the common size before painting, so every frame fills an image of the
                // same dimensions.
                internalEditor.getView().setSize( mSize );
                internalEditor.getView().paintComponent( g );
                g.dispose();
                internalEditor.destroy();

                IIOMetadata meta = writer.getDefaultImageMetadata(
                        ImageTypeSpecifier.createFromRenderedImage( image ), null );
                String format = meta.getNativeMetadataFormatName();
                IIOMetadataNode root = (IIOMetadataNode) meta.getAsTree( format );
                IIOMetadataNode control = new IIOMetadataNode( "GraphicControlExtension" );
                control.setAttribute( "disposalMethod", "none" );
                control.setAttribute( "userInputFlag", "FALSE" );
                control.setAttribute( "transparentColorFlag", "FALSE" );
                // in hundredths of a second
                control.setAttribute( "delayTime", "" + mDurations[i] / 10 );
                control.setAttribute( "transparentColorIndex", "0" );
                root.appendChild( control );
                // The extension reaches the metadata only when the edited native tree is set back.
                meta.setFromTree( format, root );
                writer.writeToSequence( new IIOImage( image, null, meta ), null );
            }
            writer.endWriteSequence();
        } finally {
            out.close();
            writer.dispose();
        }
        DebugUtils.println( "Wrote animated GIF of " + mMementos.length + " frames to " + file );
    }
}
