package com.lorsalix.chemsense.draw;

import com.lorsalix.chemsense.Memento;
import com.lorsalix.chemsense.MementoListener;
import com.lorsalix.ctl.draw.CDrawing;

import java.util.ArrayList;

import org.dom4j.DocumentException;

/**
 * Implement memento for ChemDraw drawing object.
 *
 **/
public class ChemDrawingMemento implements Memento {
	
	private	CDrawing mShapes = new CDrawing();
	private ArrayList mListeners = null;
	
	/**
	 * Instantiate a new ChemDrawing Memento from the XML string passed as initial drawing.
	 * 
	 * @param xml
	 * @throws DocumentException
	 */
	public ChemDrawingMemento(String xml) throws DocumentException {
		mShapes.setFiguresFromXML(xml);
	}
	
	/**
	 * Set the Drawing
	 * 
	 * @param shapes
	 */
	public void setDrawing(CDrawing shapes) {
		mShapes = shapes;
	}
	
	
	/**
	 * Return the list of shapes in CDrawing.
	 * 
	 * @return
	 */
	public CDrawing getDrawing() {
		return mShapes;
	}

	/**
	 * The state for this object is an XML STRING generated from the current shape list.
	 * 
	 * @return
	 */
	public String getXML() {
		return mShapes.getFiguresAsXML();
	}

	public void addMementoListener(MementoListener ml) {
		if(mListeners ==null){
			mListeners = new ArrayList();
		}
	   if(!mListeners.contains(ml)){
		mListeners.add(ml);
	   }
	}
	public void removeMementoListener(MementoListener ml) {
		if(mListeners !=null){
		  int index = mListeners.indexOf(ml);
		  
		  if (index != -1){
			mListeners.remove(index);
		  }
		}
	}
	public void fireMementoChanged() {
		if(mListeners !=null){
		  Object []list=mListeners.toArray();
		  
		  for(int i=0; i<list.length; i++){
			((MementoListener) list[i]).mementoChanged();
		  }
		}
	}
	
	public String toString(){
	  return "ChemDrawMemento "+mShapes.size();
	}
	
}
