package com.lorsalix.chemsense.animator;

import com.lorsalix.chemsense.MementoAccess;
import com.lorsalix.chemsense.util.DebugUtils;

import java.util.Vector;

import javax.swing.JSlider;

/**
 *
 * Model for the slider within a film.
 *
 *
 */

public class AnimatorFilmSliderModel extends MyBoundedRangeModel {

    //Used for initializing the frame slider
    public static final int SLIDER_MINIMUM = 1;

    /**
     * Frames in slider order: slider value v is element v - 1.
     */
    private Vector mFrameVector = new Vector();
    private AnimatorPanel mAnimator;



    public AnimatorFilmSliderModel( AnimatorPanel animator ) {

        super( 0, 0, 0 );
        mAnimator = animator;

    }


    //appends a frame without updating the slider range
    public void addFrame( AnimationFrame frame ) {
        // Callers set the range once after all appends, as loadFrames and addFirstFrame do.
        mFrameVector.addElement( frame );
    }


    //position is 1-based
    public void addFrame( AnimationFrame frame, int position ) {

        int zero_based_position = position - 1;

        // With no frames, any position is forced to the front, since inserting past the end
        // throws.
        if( mFrameVector.size() == 0 ) {

            zero_based_position = 0;

        }

        if (DebugUtils.sDebugLevel >= DebugUtils.VERBOSE) {
            DebugUtils.println("Adding frame in position " + position,DebugUtils.VERBOSE);
        }

        mFrameVector.insertElementAt( frame, zero_based_position );

        // The new frame becomes the current one and the maximum grows to the new count.
        setRangeProperties( position, getMinimum(), mFrameVector.size() );

        //must be used in both add and remove cases since we're inserting in-range
        updateFlyoverText( position );

    }


    //position is 1-based
    public AnimationFrame getFrame( int position ) {
        // A position outside 1..size throws ArrayIndexOutOfBoundsException.
        return((AnimationFrame)mFrameVector.elementAt( position - 1 ));
    }


    public AnimationFrame getCurrentFrame() {

        return( getFrame( getValue() ) );

    }


    public boolean hasFrames() {

        return( mFrameVector.size() > 0 );

    }


    public void removeAllElementsBeforeImport() {
        // Frames clean up before they are dropped, so their references are broken first.
        cleanUp();
        mFrameVector.removeAllElements();
    }


    public void removeAllElementsButFirst() {

        mFrameVector.removeAllElements();
        // The animator re-adds one blank frame and resets the range to 1..1.
        mAnimator.addFirstFrame();

    }


    //returns a 1 based index suitable for passing in as a
    //position parameter above.
    public int indexOf( Object frame ) {

        // Gives 0 when the frame is absent, since indexOf returns -1.
        return( mFrameVector.indexOf(frame) + 1 );

    }


    //position is 1-based
    public void removeFrame( int position ) {

        int zero_based_position = position - 1;
        DebugUtils.println("remove frame " + String.valueOf(zero_based_position));

        mFrameVector.removeElementAt( zero_based_position );

        //necessary to maintain the position when removing
        //a position above the current one
        setMaximum( mFrameVector.size() );

        updateFlyoverText( position );
    }


    @Override
    public void setValue( int newValue ) {

        //NOTE: setRangeProperties DOES set the slider.
        setRangeProperties( newValue, getMinimum(), getMaximum() );

    }


    public void setRangeProperties( int newValue, int newMin, int newMax ) {

        setRangeProperties( newValue,0, newMin, newMax, false );

    }


    @Override
    public void setRangeProperties( int newValue, int notused, int newMin, int newMax, boolean newAdjusting ) {

        // Captured before the change so that the displayed memento is refreshed only when the
        // value really moves.
        int oldValue = getValue();

        // Extent is always 0; the second argument is ignored.
        super.setRangeProperties( newValue,0, newMin, newMax, newAdjusting );

        if( oldValue != getValue() ) {
            //this ensures that the correct memento is displayed when
            //moving on/off of the film.
            updateDisplayedMemento();

            if( mAnimator.isShowingFilm()) {
                //Helps the film highlight follow with keyboard

                AnimationFrame frame = getCurrentFrame();
                frame.getButton().setSelected( true );
            }

        }

    }

    public void cleanUp() {
        //Manually invoke the cleanUp method to manually break circular references
        if( mFrameVector != null ) {
            for( int i=0; i < mFrameVector.size(); i++ ) {
                ((AnimationFrame)mFrameVector.elementAt(i)).cleanUp();
            }
        }
    }

    //this method updates the tool tip text and the memento it references
    //on any frame that has been "shifted" from its original position
    private void updateFlyoverText( int fromPosition ) {

        // Runs from fromPosition to the maximum inclusive. After removing the last frame,
        // fromPosition exceeds the maximum and nothing runs.
        for( int i = fromPosition; i <= getMaximum(); i++ ) {

            getFrame( i ).updateFrameText();

        }


    }


    public void updateDisplayedMemento() {

        // Does nothing without frames or without memento access.
        if( hasFrames() && mAnimator.isUsingMementos() ) {

            if (DebugUtils.sDebugLevel >= DebugUtils.VERBOSE) {
                DebugUtils.println("updating memento on display to: " + getCurrentFrame().getButton().getToolTipText());
            }

            ((MementoAccess)mAnimator.getAnimatee()).setMemento( getCurrentFrame().createMemento() );

            //When we move between frames, reset the text on the frame rate slider.
            JSlider framerate = mAnimator.getFrameRateSlider();
            // If this differs from the slider's value, its change listener fires: it marks the
            // panel dirty, writes the speed back to the frame and resets the timer delays.
            framerate.setValue( getCurrentFrame().getSpeed() );

        }

    }

}
