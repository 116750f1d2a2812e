package com.lorsalix.chemsense.draw;

import com.lorsalix.chemsense.AnimatorAccess;
import com.lorsalix.chemsense.Memento;
import com.lorsalix.chemsense.MementoAccess;
import com.lorsalix.ctl.draw.ChemDraw;
import com.lorsalix.ctl.draw.command.UndoableCommand;

import java.awt.Component;

import javax.swing.JMenuBar;

/** Slight modification to {@link ChemDraw}, allowing an instance to accept
 and return Memento objects (initialized and wrapped around a String containing
 an XML representation of the ChemDraw object's structure).
 **/
public class SimpleMementoChemDraw
            extends ChemDraw
            implements MementoAccess, AnimatorAccess {

    private ChemDrawingMemento mMemento;

    public SimpleMementoChemDraw() {
        super(null, false);
    }

    public SimpleMementoChemDraw(String[] tools) {
        super(tools, false);
    }

    public Memento createMemento() {
        return mMemento;
    }

    public void setMemento (Memento memento) {
        mMemento=(ChemDrawingMemento)memento;
        setDrawing(mMemento.getDrawing());
        getCommandList().reset();
    }

    public Component getAnimatorComponent() {
        return getView();
    }

    public Component getAnimatorEnclosingPanel() {
        return getEnclosingPanel();
    }
    public JMenuBar getAnimatorMenuBar() {return menuBar();}

    public static void main(String[] args) {
        SimpleMementoChemDraw app = new SimpleMementoChemDraw(ChemDraw.DEFAULT_TOOLS);
        app.setVisible(true);
    }

  /**
     * Executes the command and notifies the memento's listeners.
     *
     * @param cmd the command to execute
     */
    public void execute ( UndoableCommand cmd )
    {
        super.execute(cmd);
        if(mMemento!=null){
            mMemento.fireMementoChanged();
        }
    }

}
