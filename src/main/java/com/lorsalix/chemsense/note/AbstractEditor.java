package com.lorsalix.chemsense.note;

import com.lorsalix.chemsense.kbe.beans.ChemSenseBean;

import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

/**
 * Abstract editor panel
 */

public class AbstractEditor extends JPanel{
	/**
	 * Only setDirty changes this flag here; typing in the text component does not set it.
	 */
	protected boolean mDirty = false;
	protected PrintableJTextArea mTextComp = new PrintableJTextArea();
	/**
	 * Nothing in this class assigns the menu bar, so getMenuBar returns null unless a subclass
	 * sets it.
	 */
	protected JMenuBar mMenuBar;
	/**
	 * Stays null until setBean is called.
	 */
	protected ChemSenseBean mBean;
	
	public AbstractEditor(){
	}
	
	/**
	 * Return a flag indicating whether the contents of this note have changed 
	 * @return Return true if contents is dirty
	 */
	public boolean isDirty(){
		return mDirty;
	}
	
	/**
	 *  Set a flag indicating whether the contents of this note have changed 
	 *  @param b Indicate whether contents is dirty
	 */
	public void setDirty(boolean b){
		mDirty = b;
	}

	/**
	 * Get the editor's text component
	 * @return Return the editor's text component
	 */
	public JTextComponent getTextComponent() {
		return mTextComp;
	}

	/**
	 * Get the editor's menu bar
	 * @return Return the editor's menu bar
	 */
	public JMenuBar getMenuBar() {
		return mMenuBar;
	};	
	
	/**
	 * Brings the MVC bean associated with this panel 
	 * @return Return the MVC bean
	 */
	public ChemSenseBean getBean() {
		return mBean;
	}
	
	/**
	 * Sets the MVC bean associated with this panel 
	 * @param bean The MVC bean
	 */
	public void setBean(ChemSenseBean bean){
		mBean = bean;
	}
}
