/*
 * Swing panel that shows one image held by an ImageEditorBean inside a scrollable button, with a
 * File menu to import, export as JPEG or PNG, and print. setBean must run before any menu action
 * or import, since those handlers read mImageBean. Importing, by menu or by clicking the button
 * when allowed, sets the MIME type from the file name, stores the image and that type in the bean,
 * shows it as the button's icon and marks the editor dirty. Printing hands the same button to the
 * printer job, so the printed page is what the button paints.
 */
package com.lorsalix.chemsense.note;

import com.lorsalix.chemsense.kbe.app.Config;
import com.lorsalix.chemsense.kbe.beans.ChemSenseBean;
import com.lorsalix.chemsense.kbe.beans.ImageEditorBean;
import com.lorsalix.chemsense.util.DebugUtils;
import com.lorsalix.chemsense.util.ImageUtils;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.activation.FileTypeMap;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileFilter;

public class ImageEditor extends AbstractEditor {
    /**
     * Convenience class which implements Printable for a JButton to be added
     *
     */
    static class PrintableJButton extends JButton implements Printable {

        private final ImageEditor editor;

        public PrintableJButton(ImageEditor editor) {
            this.editor = editor;
        }

        /**
         * Only page index 0 exists. The origin moves to the imageable area so the button's
         * painting starts inside the printer margins rather than at the paper corner.
         */
        public int print(Graphics g, PageFormat pf, int pi) throws PrinterException {
            if (pi >= 1) return Printable.NO_SUCH_PAGE;
            Graphics2D g2 = (Graphics2D)g;
            g2.translate(pf.getImageableX(), pf.getImageableY());
            paintComponent(g2);
            return Printable.PAGE_EXISTS;
        }
    }

	// a button rather than a label, so that the image can be printed
	protected PrintableJButton mImageHolder;
	
	/**
	 * Used until an import replaces it with the type looked up from the chosen file name.
	 */
	private String mMimeType = "image/jpeg";
	
	/**
	 * Stays null until setBean is called; the export handlers and chooseImage dereference it.
	 */
	ImageEditorBean mImageBean;
	
	public ImageEditor(boolean allowImport) {
		super();
		// A new editor starts clean; only a successful import marks it dirty.
		setDirty(false);
		setupUI(allowImport);
		setSize(320, 240);
	}

	protected void setupUI(boolean allowImport) {
		setLayout(new BorderLayout(1, 1));
		setBackground(Config.LIGHT_BLUE);
		
		mImageHolder = new PrintableJButton(this);
		mImageHolder.setHorizontalAlignment(SwingConstants.CENTER);
		mImageHolder.setBorder(new EmptyBorder(new Insets(0, 0, 0, 0)));
		JScrollPane jsp = new JScrollPane(mImageHolder);
		jsp.setBackground(Config.LIGHT_BLUE);
		jsp.setForeground(Config.LIGHT_BLUE);
		mImageHolder.setBackground(Config.LIGHT_BLUE);
		
		mMenuBar = createMenubar(allowImport);
		mMenuBar.setBorder
			(new EmptyBorder(new Insets(2, 0, 2, 0)));
		
		// With import allowed the button shows a prompt and opens the file chooser when clicked;
		// otherwise it shows no text and does nothing when clicked.
		if (allowImport) {
			mImageHolder.setText("Click here to import an image from a local file");
			mImageHolder.setFont(Config.TEXT_FONT);
			mImageHolder.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent ae) {
					chooseImage();
				}
			});
		}
		
		add(mMenuBar, BorderLayout.NORTH);
		add(jsp, BorderLayout.CENTER);
	}
	
	protected JMenuBar createMenubar(boolean allowImport) {
		JMenuBar menubar = new JMenuBar();
		menubar.add(createFileMenu(allowImport));
		return menubar;
	}
	
	protected JMenu createFileMenu(boolean allowEdit) {
		JMenu menu = new JMenu("File");
		JMenuItem menuitem = new JMenuItem("Import Image...");
		menuitem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				chooseImage();
			}
		});
		// When editing is not allowed the Import item is still shown but disabled; export and
		// print stay enabled.
		menuitem.setEnabled(allowEdit);
		menu.add(menuitem);
		
		
		menu.addSeparator();
		menuitem = new JMenuItem("Export JPEG...");
		menuitem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// With no image in the bean the action only logs and returns, without opening a
				// chooser.
				if (mImageBean.getImage() == null) {
					DebugUtils.println("No image to export");
					return;
				}
				
				JFileChooser fc = new JFileChooser();
				fc.setFileFilter(new FileFilter(){
					public boolean accept(File f) {
						String file = f.getName();				
						return file.endsWith(".jpg") || file.endsWith(".jpeg") || f.isDirectory();
					}
	            	public String getDescription()
					{
						return "JPEG File (*.jpg)";
					}
				});

				// The filter only affects what is listed; the typed name is taken as is and given
				// an extension below.
				fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
				int retval = fc.showSaveDialog(null);
				if (retval == JFileChooser.APPROVE_OPTION) {
					String filename = fc.getSelectedFile().getAbsolutePath();
					// The check is case-sensitive: "scan" becomes "scan.jpg", "scan.jpeg" is kept,
					// and "scan.JPG" becomes "scan.JPG.jpg".
					if (!filename.endsWith(".jpg") && !filename.endsWith(".jpeg"))
						filename = filename + ".jpg";
					try {
						FileOutputStream fos = new FileOutputStream(filename);
						ImageUtils.writeJpeg(mImageBean.getImage(), fos);
						DebugUtils.println("Saving jpeg file as " + filename);
						fos.close();
					} catch (IOException ex) {
						DebugUtils.println("Couldn't write jpeg file");						
					}					
				}
			}
		});
		menu.add(menuitem);
		
		menuitem = new JMenuItem("Export PNG...");
		menuitem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (mImageBean.getImage() == null) {
					DebugUtils.println("No image to export");
					return;
				}
				
				JFileChooser fc = new JFileChooser();
				fc.setFileFilter(new FileFilter(){
					public boolean accept(File f) {
						return f.getName().endsWith(".png") || f.isDirectory();
					}
	            	public String getDescription()
					{
						return "PNG File (*.png)";
					}
				});

				fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
				int retval = fc.showSaveDialog(null);
				if (retval == JFileChooser.APPROVE_OPTION) {
					String filename = fc.getSelectedFile().getAbsolutePath();
					// As for JPEG: "plot" becomes "plot.png", while a name already ending in
					// ".png" is kept.
					if (!filename.endsWith(".png"))
						filename = filename + ".png";
					try {
						FileOutputStream fos = new FileOutputStream(filename);
						ImageUtils.writePNG(mImageBean.getImage(), fos);
						DebugUtils.println("Saving PNG file as " + filename);
						fos.close();
					} catch (IOException ex) {
						DebugUtils.println("Couldn't write PNG file");						
					}					
				}
			}
		});
		menu.add(menuitem);
		
		menu.addSeparator();
		menuitem = new JMenuItem("Print...");
		menuitem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
               PrinterJob printJob = PrinterJob.getPrinterJob();
			   // The printable is the image holder button, so the printout is its painted icon
			   // placed by PrintableJButton.print.
			   printJob.setPrintable(mImageHolder);

               // printDialog returns false when the user cancels, and then nothing is printed.
               if (printJob.printDialog()) {
                   try {
                       printJob.print();
                   } catch (Exception printException) {
                       DebugUtils.println("Couldn't print image");
                   }
               }

			}
		});
		menu.add(menuitem);
		
		return menu;
	}
	
	protected void chooseImage() {
		JFileChooser fc = new JFileChooser();
		fc.addChoosableFileFilter(new FileFilter(){
			public boolean accept(File f) {
				String file = f.getName();				
				return file.endsWith(".gif") || file.endsWith(".jpg")
					|| file.endsWith(".jpeg")
					|| file.endsWith(".png")
					|| f.isDirectory();
			}
            	public String getDescription()
			{
				return "JPG, PNG and GIF images (*.jpg, *.png, *.gif)";
			}
		});
		// Only files can be chosen here, unlike the export dialogs, which also list directories.
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		

		// The dialog is parented to this editor, whereas the export dialogs use a null parent.
		int retval = fc.showOpenDialog(this);
		if (retval == JFileChooser.APPROVE_OPTION) {
			File file = fc.getSelectedFile();
			// The type comes from the file name through the default activation FileTypeMap, so it
			// depends on which extensions that map knows.
			mMimeType = FileTypeMap.getDefaultFileTypeMap().getContentType(file.getName());
			mImageBean.setImage(ImageUtils.getImageFromFilename(file.getPath()), mMimeType);
			// The icon is built from the image as stored in the bean, so the view shows what the
			// bean now holds.
			setIcon(new ImageIcon(mImageBean.getImage()));
			setDirty(true);
		}
	}


	public void cleanUp() {
	}
	
	/**
	 * Clearing the text removes the import prompt so that only the image is shown.
	 */
	public void setIcon(ImageIcon imageIcon) {
		mImageHolder.setIcon(imageIcon);
		mImageHolder.setText("");
	}

	public void setBean(ChemSenseBean cb) {
		super.setBean(cb);
		// A bean that is not an ImageEditorBean fails this cast after super.setBean has already
		// run.
		mImageBean = (ImageEditorBean) cb;
	}
}
