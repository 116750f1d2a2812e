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

/** Each frame on the Film is an animator memento and a
 * ChemDrawingMemento.
 */
public class FilmStripCanvas extends ImageIcon implements MementoAccess
{

	public static final int IMAGE_WIDTH = 40;
	public static final int IMAGE_HEIGHT = 30;

	private AnimationFrame  mFrame;
    private AnimatorPanel   mAnimator;
	private ChemDraw        mInternalEditor;
	private ChemDrawingMemento mMemento;

	public FilmStripCanvas( AnimationFrame frame, AnimatorPanel animator,
							ChemDrawingMemento memento ) {

        mAnimator = animator;

        mFrame = frame;
		mMemento = memento;

        mInternalEditor = new ChemDrawInternal( null, false, memento.getDrawing() );
		mInternalEditor.getView().setSize(mAnimator.getAnimateeCanvas().getSize());
	}

	// MementoAccess methods
	public Memento createMemento() {
		return mMemento;
	}

	public void setMemento( Memento memento ) {
		mMemento = (ChemDrawingMemento)memento;
		mInternalEditor.view().setDrawing( mMemento.getDrawing() );
		mInternalEditor.getView().setSize(mAnimator.getAnimateeCanvas().getSize());
	}

	// Icon methods
	public int getIconHeight() { return IMAGE_HEIGHT; }

	public int getIconWidth() { return IMAGE_WIDTH; }

	public void paintIcon( Component c, Graphics g, int x, int y ) {

		Graphics2D g2 = (Graphics2D)g;

		double horRatio = (double)(IMAGE_WIDTH)/mInternalEditor.getView().getWidth();

		double vertRatio = (double)getIconHeight()/mInternalEditor.getView().getHeight();

		AffineTransform scaleXform = AffineTransform.getScaleInstance( horRatio,vertRatio );

		g2.transform( scaleXform );
		paintForClientG(g2);

	}

    public void paintForClientG( Graphics g ) {

		//keep the internal view the same size as the animatee canvas so the thumbnail scales correctly
		if (mAnimator.getAnimateeCanvas().getWidth() != mInternalEditor.getView().getWidth() ||
		    mAnimator.getAnimateeCanvas().getHeight() != mInternalEditor.getView().getHeight()) {
			mInternalEditor.getView().setSize(mAnimator.getAnimateeCanvas().getSize());
		}
		mInternalEditor.getView().paintComponent(g);

		if( mFrame.isSelected() ) {

			g.setColor( Color.blue );

			Rectangle r = mInternalEditor.getView().getBounds();
			for (int i = 1; i < 40 && r.width > 0; i++) {
				r.grow(-1, -1);
				g.drawRect(r.x, r.y, r.width, r.height);
			}

		}

    }

}
