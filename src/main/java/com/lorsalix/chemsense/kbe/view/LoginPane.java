/*
 * Builds a small login panel with username and password fields, prefilled from the shared
 * ChemSenseProperties instance. The last username is always restored. The stored password is
 * restored only when the PropertiesPane reports that passwords are being saved. saveProperties
 * writes the values back through the same properties class, encoding the password first, and then
 * persists them. An Options button opens the properties pane so the user can change those
 * settings.
 */
package com.lorsalix.chemsense.kbe.view;

import com.lorsalix.chemsense.kbe.app.ChemSenseProperties;
import com.lorsalix.chemsense.util.TextUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.FocusManager;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * LoginPane: panel asking for username and password.
 */
public class LoginPane extends JPanel {
    //--------------------------------------------------------------
    //                      instance members
    //--------------------------------------------------------------
    private JTextField mUserField = new JTextField(10);
    private JPasswordField mPasswordField = new JPasswordField(10);

    private JLabel mMessage;
    private PropertiesPane mPropertiesPane;

    /**
     * LoginPane: fills in the last username and, if enabled, the saved password.
     */
    public LoginPane(String message) {

        // Kept as a field so setMessage can change the text shown above the fields after
        // construction.
        mMessage = new JLabel(message);

        mUserField.setEditable(true);
        mPasswordField.setEditable(true);

        Properties properties = ChemSenseProperties.getInstance();

        // A username from an earlier saveProperties call; when present, focus moves past the user
        // field so typing starts in the next component.
        String last_username = properties.getProperty("last_username");
        if(last_username != null) {
            mUserField.setText(last_username);
            FocusManager.getCurrentManager().focusNextComponent(mUserField);
        }
                
        mPropertiesPane = new PropertiesPane();        

        // The stored password is only put into the field when password saving is turned on;
        // otherwise the field stays empty.
        if (mPropertiesPane.isSavingPassword()) {
            String pw = properties.getProperty("password");
            // A missing or empty stored value leaves the field blank; anything else is passed
            // through TextUtils.decode, the counterpart of the encode call in saveProperties.
            if (pw != null && !pw.equals(""))
                mPasswordField.setText(TextUtils.decode(pw));
        }

        JPanel loginfields = new JPanel();
        // A two-by-two grid with labels in the left column and fields in the right, spaced five
        // pixels apart.
        loginfields.setLayout(new GridLayout(2,2,5,5));
        loginfields.add(new JLabel("Username:"));
        loginfields.add(mUserField);
        loginfields.add(new JLabel("Password:"));
        loginfields.add(mPasswordField);
        
        mPropertiesPane = new PropertiesPane();

        JButton advanced = new JButton("Options...");
        advanced.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                mPropertiesPane.showProperties();
            }
        });

        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(advanced);

        setLayout(new BorderLayout(5,5));
        add(mMessage, BorderLayout.NORTH);
        add(loginfields, BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
        // Sizes the panel from the fixed 220 by 120 preferred size that the override below
        // returns.
        setSize(getPreferredSize());
    }

    public PropertiesPane getPropertiesPane() {
        return mPropertiesPane;
    }

    public void setMessage(String message) {
        mMessage.setText(message);
    }

    public Dimension getPreferredSize() {
        return new Dimension(220, 120);
    }

    public String getUsername() {
        return mUserField.getText();
    }

    public String getPassword() {
        // JPasswordField hands back a char array, which is turned into a String for callers.
        return new String(mPasswordField.getPassword());
    }
    
    public void reset(){
    }
    
    public void saveProperties(){
        ChemSenseProperties.getInstance();
        ChemSenseProperties.setDynamicProperty("last_username", getUsername());
        // When password saving is off, the password key is not written at all, so whatever value
        // was stored before is left in place.
        if (mPropertiesPane.isSavingPassword())
            ChemSenseProperties.setDynamicProperty("password", TextUtils.encode(getPassword()));
        ChemSenseProperties.saveDynamicProperties();
    }

    public void focusProperly() {
        // With a prefilled username, focus goes to the password field; with an empty username,
        // focus is left where it is.
        if (mUserField.getText().length() > 0)
            mPasswordField.requestFocus();
    }


}
