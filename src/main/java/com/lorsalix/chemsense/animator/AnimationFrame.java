package com.lorsalix.chemsense.animator;

import com.lorsalix.chemsense.Memento;
import com.lorsalix.chemsense.draw.ChemDrawingMemento;
import com.lorsalix.chemsense.util.DebugUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JToggleButton;

import org.dom4j.DocumentException;

/**
 * One frame of an animation: a drawing (CANVAS XML), shown for its speed times
 * 200 ms, and its thumbnail button on the film strip. The frame keeps one
 * memento of its drawing; while the frame is shown the animatee edits that
 * memento's drawing, so the frame holds what is on the canvas.
 */
public class AnimationFrame {

    private String mXML;

    private int mSpeed;

    private AnimatorPanel mAnimator;

    private ChemDrawingMemento mMemento;

    private JToggleButton mButton;

    /**
     * @param xml the drawing as a CANVAS document
     * @param speed 1 (fast) to 10 (slow)
     * @param animator the panel the frame belongs to
     */
    public AnimationFrame( String xml, int speed, AnimatorPanel animator ) {
        mXML = xml;
        mSpeed = speed;
        mAnimator = animator;
        mButton = new JToggleButton( new FilmStripCanvas( this, animator, (ChemDrawingMemento) createMemento() ) );
        mButton.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                if (mAnimator != null) {
                    mAnimator.getFilmBar().gotoFrame( mAnimator.getFramesModel().indexOf( AnimationFrame.this ) );
                }
            }
        });
        animator.getFramesButtonGroup().add( mButton );
    }

    public int getSpeed() {
        return mSpeed;
    }

    public void setSpeed( int speed ) {
        mSpeed = speed;
    }

    /**
     * @return the frame's drawing as a CANVAS document
     */
    public String getXML() {
        return (mMemento != null) ? mMemento.getXML() : mXML;
    }

    /**
     * @return the memento of this frame's drawing, always the same one
     */
    public Memento createMemento() {
        if (mMemento == null) {
            try {
                mMemento = new ChemDrawingMemento( mXML );
            } catch (DocumentException e) {
                DebugUtils.println( "Can't read frame drawing: " + e.getMessage() );
            }
        }
        return mMemento;
    }

    /**
     * @return the thumbnail button of this frame on the film strip
     */
    public AbstractButton getButton() {
        return mButton;
    }

    public boolean isSelected() {
        return mButton.isSelected();
    }

    /**
     * Sets the button's flyover text to the frame's current (1-based) position.
     */
    public void updateFrameText() {
        mButton.setToolTipText( "Frame " + mAnimator.getFramesModel().indexOf( this ) );
    }

    /**
     * Breaks the references between the frame, its button and the animator.
     */
    public void cleanUp() {
        if (mAnimator != null && mAnimator.getFramesButtonGroup() != null) {
            mAnimator.getFramesButtonGroup().remove( mButton );
        }
        mAnimator = null;
    }
}
