package com.lorsalix.chemsense.animator;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The film strip of an animator: the frames' thumbnail buttons, and a slider
 * with a label on the animator's frames model, which holds the current frame.
 */
public class AnimatorFilmBar extends JPanel {

    private AnimatorPanel mAnimator;

    private AnimatorFilmSliderModel mModel;

    private JSlider mSlider;

    private JLabel mSliderValueLabel = new JLabel( " " );

    private JPanel mFilm = new JPanel( new FlowLayout( FlowLayout.LEFT, 2, 2 ) );

    private JScrollPane mFilmScroller = new JScrollPane( mFilm,
            JScrollPane.VERTICAL_SCROLLBAR_NEVER, JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS );

    private ChangeListener mModelListener = new ChangeListener() {
        public void stateChanged( ChangeEvent e ) {
            int value = mModel.getValue();
            mSliderValueLabel.setText( "" + value );
            mAnimator.enableScrollForward( value < mModel.getMaximum() );
            mAnimator.enableScrollBackward( value > mModel.getMinimum() );
        }
    };

    public AnimatorFilmBar( AnimatorPanel animator ) {
        super( new BorderLayout( 0, 0 ) );
        mAnimator = animator;
        mModel = animator.getFramesModel();
        mSlider = new JSlider( mModel );
        mModel.addChangeListener( mModelListener );
        add( mFilmScroller, BorderLayout.CENTER );
    }

    public JSlider getSlider() {
        return mSlider;
    }

    /**
     * @return the label showing the current frame number
     */
    public JLabel getSliderValueLabel() {
        return mSliderValueLabel;
    }

    public void setThumbnailsVisible( boolean visible ) {
        mFilmScroller.setVisible( visible );
    }

    /**
     * Puts the thumbnails of the model's frames on the strip, the current one selected.
     */
    public void recreateFilm() {
        mFilm.removeAll();
        for (int i = mModel.getMinimum(); mModel.hasFrames() && i <= mModel.getMaximum(); i++) {
            AnimationFrame frame = mModel.getFrame( i );
            frame.updateFrameText();
            if (i == mModel.getValue()) {
                frame.getButton().setSelected( true );
            }
            mFilm.add( frame.getButton() );
        }
        mFilm.revalidate();
        mFilm.repaint();
        mAnimator.revalidateToolPane();
    }

    /**
     * Shows the frame at the position, also when it is the current one (as
     * after a delete, when another frame stands there).
     * @param position the 1-based frame to show
     */
    public void gotoFrame( int position ) {
        if (position == mModel.getValue()) {
            mModel.updateDisplayedMemento();
        }
        mModel.setValue( position );
        mFilm.repaint();
    }

    public void nextFrame() {
        if (mModel.getValue() < mModel.getMaximum()) {
            gotoFrame( mModel.getValue() + 1 );
        }
    }

    public void previousFrame() {
        if (mModel.getValue() > mModel.getMinimum()) {
            gotoFrame( mModel.getValue() - 1 );
        }
    }

    public void cleanUp() {
        mModel.removeChangeListener( mModelListener );
        mFilm.removeAll();
    }
}
