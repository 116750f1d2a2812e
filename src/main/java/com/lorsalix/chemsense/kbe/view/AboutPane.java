/*
 * Builds a read-only about panel: a bold version label and a web-site link button stacked at the
 * top, and a non-editable text area of contact and credit lines filling the rest, all in one
 * shared background colour. The constructor stores the version and then builds the layout once;
 * nothing is rebuilt later.
 */
package com.lorsalix.chemsense.kbe.view;

import com.lorsalix.chemsense.kbe.app.Config;
import com.lorsalix.chemsense.util.BrowserLauncher;
import com.lorsalix.chemsense.util.DebugUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

public class AboutPane extends JPanel
{
	/**
	 * Shown only if no version were ever assigned; the constructor always overwrites it, so a null
	 * argument is printed as "null".
	 */
	private String mVersion="unknown";
	private Color mMyBackground=Config.LIGHT_BLUE;
	
	
	
	public AboutPane(String version)
	{
		mVersion = version;
		// init reads mVersion, so the assignment has to come first.
		init();
	}
	
	private void init()
	{
		// Zero rows lets the area's height follow its text, while 60 columns sets the panel's
		// preferred width.
		JTextArea aboutMessage = new JTextArea(0,60);
		aboutMessage.setBackground(mMyBackground);
		aboutMessage.setEditable(false);
		
		JLabel version = new JLabel("ChemSense version "+mVersion,SwingConstants.LEFT);
		version.setFont(Config.BOLD_TEXT_FONT);
		version.setBackground(mMyBackground);
		
		JButton webSiteButton = new JButton("http://www.project-site.example");
		webSiteButton.setBackground(mMyBackground);
		webSiteButton.setForeground(Color.blue);
		webSiteButton.setBorderPainted(false);
		webSiteButton.setFocusPainted(false);
		
		// Clicking hands the address to the platform browser; if launching fails, the IOException
		// is only logged and the user sees nothing.
		webSiteButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				try 
				{
				    BrowserLauncher.openURL("http://www.project-site.example");
				}
				catch (IOException e1) 
				{
					DebugUtils.println("About: Can't launch external browser");
				}
			}
		});

		
		// Each line starts with a newline, so the text opens with a blank line, and the last two
		// appends form a single line.
		StringBuffer message = new StringBuffer();
		message.append("\nEmail: contact@project-site.example");
		message.append("\nCopyright 1998-2008, Example Organization");
		message.append("\n\nEngineering Team: Alex Morgan, Sam Taylor (Example Consulting)");
		message.append("\nResearch Team: Jordan Lee, Casey Brooks, Riley Adams");
		message.append("\nPrincipal Investigators: Alex Morgan, Drew Parker (Example University), ");
		message.append("Jordan Lee, Casey Brooks ");

		aboutMessage.setText(message.toString());

		JPanel webSitePane = new JPanel(new FlowLayout(FlowLayout.LEFT,0,0));
		webSitePane.setBackground(mMyBackground);
		
		webSitePane.add(new JLabel("Web site:"));
		webSitePane.add(webSiteButton);
				
		
		JPanel top = new JPanel(new BorderLayout(0, 0));
		top.setBackground(mMyBackground);
		top.add(version, BorderLayout.NORTH);
		top.add(webSitePane, BorderLayout.CENTER);
				
		// The header in NORTH keeps its preferred height while the message area in CENTER takes
		// any extra space.
		this.setLayout(new BorderLayout(5, 0));
		this.setBackground(mMyBackground);
		this.add(top, BorderLayout.NORTH);
		this.add(aboutMessage, BorderLayout.CENTER);
	}
}
