/*
 * Editing variant of the animation viewer: it supplies an editable animator, a larger preferred
 * size, and passes dirty state through to the animator.
 */
package com.lorsalix.chemsense.kbe.beans;

import com.lorsalix.chemsense.animator.AnimatorPanel;
import com.lorsalix.chemsense.kbe.app.Config;

import java.awt.Dimension;

public class AnimationEditorBean extends AnimationViewerBean
{
    public AnimationEditorBean()
    {
        super( "Animation Editor" );
    }

    /**
     * Called from the superclass constructor to build the panel; the true argument selects the
     * editing animator.
     */
    public AnimatorPanel createAnimator()
    {
        return new AnimatorPanel(true);
    }

    public Dimension getPreferredSize()
    {
        return new Dimension(520, 440);
    }

    public boolean isDirty()
    {
        return getAnimator().isDirty();
    }

    public void setDirty(boolean b)
    {
        getAnimator().setDirty(b);
    }

    public void setVisible(boolean b)
    {
        super.setVisible(b);
        // The busy cursor stays up while the film strip is switched on, and the normal cursor is
        // restored afterwards.
        Config.getInstance().setWaitingCursor();
        mAnimator.setShowFilm(true);
        Config.getInstance().setNormalCursor();
    }
}
