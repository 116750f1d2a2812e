package com.lorsalix.chemsense.animator;

import com.lorsalix.chemsense.Memento;
import com.lorsalix.chemsense.draw.ChemDrawingMemento;
import com.lorsalix.chemsense.util.DebugUtils;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import quicktime.app.image.Paintable;
import quicktime.app.image.QTImageDrawer;

public class FramePainter implements Paintable
{

	private ChemDrawingMemento mMemento;
	private ChemDrawInternal mInternalEditor;
	private Rectangle[]     mDirtyDrawRect = new Rectangle[1];
	private Dimension       mCanvasSize;

	private int mFrameNum;

	public FramePainter( Memento memento, Dimension size ) {

		mMemento = (ChemDrawingMemento)memento;
		mInternalEditor = new ChemDrawInternal(null, false, mMemento.getDrawing() );
		mCanvasSize = size;
		mDirtyDrawRect[0] = new Rectangle( size.width, size.height );
		mFrameNum = 0;

	}

	public void newSizeNotified( QTImageDrawer src, Dimension d ) {

		mCanvasSize = d;

	}

	public Rectangle[] paint( java.awt.Graphics g ){

		DebugUtils.println("Painting frame " + mFrameNum,3);
		mFrameNum++;

		mInternalEditor.view().setDrawing( mMemento.getDrawing() );
		mInternalEditor.getView().setSize(mCanvasSize);
		mInternalEditor.getView().paintComponent(g);

		return mDirtyDrawRect;

	}

}
