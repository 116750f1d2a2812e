package com.lorsalix.chemsense.animator;

import com.lorsalix.chemsense.Memento;
import com.lorsalix.chemsense.MementoAccess;
import com.lorsalix.chemsense.draw.ChemDrawingMemento;
import com.lorsalix.ctl.draw.ChemDraw;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

import javax.swing.ImageIcon;

/** Handles the content of individual frames */
// TODO: Make two classes: one for the canvas placed in the editor, one for the icon
// placed in the filmstrip.  Review all knowledge that the Frame has of its Canvas
// to make sure that the Frame doesn't need to know all the information that it does.
public class FilmStripCanvas extends ImageIcon implements MementoAccess {
  public static final int IMAGE_WIDTH  = 40;
  public static final int IMAGE_HEIGHT = 30;

  /** the parent frame of this canvas */
  private AnimationFrame mFrame;

  private AnimatorPanel mAnimator;

  private ChemDraw mInternalEditor;

  private ChemDrawingMemento mMemento;

  public FilmStripCanvas( final AnimationFrame frame, final AnimatorPanel animator, final ChemDrawingMemento memento ) {
    mAnimator = animator;
    mFrame    = frame;
    mMemento  = memento;
    mInternalEditor = new ChemDrawInternal(null, false, memento.getDrawing());
    // The view takes the animatee canvas size, so the paintIcon ratios map the whole drawing onto
    // the icon.
    mInternalEditor.getView().setSize(mAnimator.getAnimateeCanvas().getSize());
  }

  public Memento createMemento() {
    return mMemento;
  }

  public void setMemento( final Memento memento ) {
    // Only a ChemDrawingMemento is accepted; any other Memento throws ClassCastException.
    mMemento = (ChemDrawingMemento) memento;
    mInternalEditor.view().setDrawing(mMemento.getDrawing());
    mInternalEditor.getView().setSize(mAnimator.getAnimateeCanvas().getSize());
  }

  public int getIconHeight() {
    return IMAGE_HEIGHT;
  }

  public int getIconWidth() {
    return IMAGE_WIDTH;
  }

  public void paintIcon( final Component c, final Graphics g, final int x, final int y ) {
    final Graphics2D g2 = (Graphics2D) g;

    //compute and set the scale transformation
    final double horRatio  = (double) IMAGE_WIDTH / mAnimator.getAnimateeCanvas().getWidth();
    final double vertRatio = (double) getIconHeight() / mAnimator.getAnimateeCanvas().getHeight();
    final AffineTransform scaleXform = AffineTransform.getScaleInstance(horRatio, vertRatio);
    // The caller's transform is saved here and restored after painting, so the scaling does not
    // leak into later drawing on the same Graphics.
    final AffineTransform saved = g2.getTransform();
    // Translating before scaling keeps x and y in icon pixels. A 400x300 animatee canvas gives
    // ratios of 0.1 and 0.1, so the drawing fills the 40x30 icon.
    g2.translate(x, y);
    g2.transform(scaleXform);

    paintForClientG(g2);
    g2.setTransform(saved);
  }

  /** Paint this frame thumbnail. */
  public void paintForClientG( final Graphics g ) {
    // Make sure the internal editor is the right size
    if ((mAnimator.getAnimateeCanvas().getWidth() != mInternalEditor.getView().getWidth()) ||
    	(mAnimator.getAnimateeCanvas().getHeight() != mInternalEditor.getView().getHeight()))
      mInternalEditor.getView().setSize(mAnimator.getAnimateeCanvas().getSize());
    
    // draw the contents of the animation
    mInternalEditor.getView().paintComponent(g);

    // draw the blue border
    if (mFrame.isSelected()) {
      g.setColor(Color.blue);
      Rectangle r = mInternalEditor.getView().getBounds();
      // Each pass shrinks the rectangle by one pixel per side. Drawing stops when the width
      // reaches zero or after IMAGE_WIDTH - 1 rectangles.
      for (int i = 1; i < IMAGE_WIDTH && r.width > 0; i++) {
        r.grow(-1, -1);
        g.drawRect(r.x, r.y, r.width, r.height);
      }
    }
  }
}
