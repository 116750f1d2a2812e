package com.lorsalix.chemsense.draw;

import com.lorsalix.chemsense.AnimatorAccess;
import com.lorsalix.chemsense.Memento;
import com.lorsalix.chemsense.MementoAccess;
import com.lorsalix.ctl.draw.ChemDraw;
import com.lorsalix.ctl.draw.command.UndoableCommand;

import java.awt.Component;

import javax.swing.JMenuBar;

/**
 * Package of the Shape XML (in and out of memory) is the responsibility of the
 * ChemDrawingMemento class.
 *  
 */
public class SimpleMementoChemDraw extends ChemDraw
implements MementoAccess , AnimatorAccess
{
	
	private ChemDrawingMemento mMemento;
		
	
	/**
	 * Construct a chem draw panel with no tool list.
	 */
	public SimpleMementoChemDraw()
	{
		super(null,false);
	}
	
	public SimpleMementoChemDraw(String tools[]) {
		super(tools,false);
	}
	

	// The next two methods implemnt MementoAccess
	
	public Memento createMemento() {
		// Returns the memento last passed to setMemento, not a new snapshot. It is null until
		// setMemento is called.
		return mMemento;
	}
	
	/**
	 * @pre memento.getClass() == "ChemDrawingMemento"
	 **/
	public void setMemento(Memento memento) {
		// Resetting the command list after the swap keeps undo from replaying commands recorded
		// against the previous drawing.
		mMemento 	= (ChemDrawingMemento) memento;
		setDrawing(mMemento.getDrawing());
	    getCommandList().reset();
	}

	/********************************
	 * AnimatorAccess implementation
	 *******************************/
	public Component getAnimatorComponent(){
	  return getView();
	}
	public Component getAnimatorEnclosingPanel(){
	  return getEnclosingPanel();
	}
	
	public JMenuBar getAnimatorMenuBar(){
	  return menuBar();
	}
	/************************************
	 * End AnimatorAccess implementation
	 **************************************/
		
	public static void main(String[] args) {
		SimpleMementoChemDraw app = new SimpleMementoChemDraw(ChemDraw.DEFAULT_TOOLS);
		app.setVisible(true);
	}
	
	/********************
	 *  UndoAccess interface
	 ******************/
	public void execute(UndoableCommand command) {
	    // Listeners hear of the change only after the command has run, and only once a memento is
	    // set.
	    super.execute(command);
		if(mMemento !=null) {
			mMemento.fireMementoChanged();
		}
	}


}
