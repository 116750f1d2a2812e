package com.lorsalix.chemsense.kbe.view;

import com.lorsalix.chemsense.kbe.app.ChemSenseProperties;
import com.lorsalix.chemsense.util.DebugUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Presents application properties related to the connection settings of the
 * ChemSense client.
 *
 */
public class PropertiesPane extends JPanel {

    public static final String TITLE = "Connection Options";
    private JTextField mProxyHost;
    private JTextField mProxyPort;
    private JTextField mServerRoot;
    private JCheckBox mUseProxy;
    // Password properties
    private JCheckBox mSavePassword = new JCheckBox("Save password");
    /**
     * Checked means do NOT prompt. This is the inverse of the stored future_prompt value and of
     * isPromptInFuture().
     */
    private JCheckBox mPromptInFuture = new JCheckBox("Don't prompt for username and password");
    private JLabel mProxyHostLabel;
    private JLabel mProxyPortLabel;

    /**
     * Creates an information panel with server settings (proxy and root URL).
     */
    public PropertiesPane() {
        mSavePassword.setSelected(false);

        mPromptInFuture.setSelected(false);
        // Stays disabled until "Save password" is checked, because skipping the prompt depends on
        // the password being saved.
        mPromptInFuture.setEnabled(false);        

        mSavePassword.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (mSavePassword.isSelected()) {
                    mPromptInFuture.setEnabled(true);
                } else {
                    mPromptInFuture.setEnabled(false);
                }
            }
        });


        mProxyHost = new JTextField(10);
        mProxyPort = new JTextField(10);
        mProxyHost.setEditable(true);
        mProxyPort.setEditable(true);

        mUseProxy = new JCheckBox("Use proxy server");
        mUseProxy.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                if (mUseProxy.isSelected()) {
                    mProxyHost.setEnabled(true);
                    mProxyPort.setEnabled(true);
                    mProxyHostLabel.setEnabled(true);
                    mProxyPortLabel.setEnabled(true);
                } else {
                    mProxyHost.setEnabled(false);
                    mProxyPort.setEnabled(false);
                    mProxyHostLabel.setEnabled(false);
                    mProxyPortLabel.setEnabled(false);
                }
            }
        });

        // The labels are created after the proxy listener that uses them, which is only safe
        // because no event can fire before this point.
        mProxyHostLabel = new JLabel("Proxy Host:");
        mProxyPortLabel = new JLabel("Proxy Port:");

        mServerRoot = new JTextField(10);
        mServerRoot.setEditable(true);

        // Must come after every field and label above exists, since it sets their text and enabled
        // state.
        setValuesFromProperties();

        JPanel saving = new JPanel(new GridLayout(2, 1, 5, 5));
        saving.add(mSavePassword);
        saving.add(mPromptInFuture);
        
        saving.setBorder(new TitledBorder("Password"));

        JPanel proxyLabels = new JPanel(new GridLayout(2, 1, 5, 5));
        proxyLabels.add(mProxyHostLabel);
        proxyLabels.add(mProxyPortLabel);

        JPanel proxyFields = new JPanel(new GridLayout(2, 1, 5, 5));
        proxyFields.add(mProxyHost);
        proxyFields.add(mProxyPort);

        JPanel serverRoot = new JPanel(new BorderLayout(10, 10));
        serverRoot.add(new Label("URL:"), BorderLayout.WEST);
        serverRoot.add(mServerRoot, BorderLayout.CENTER);
        serverRoot.setBorder(new TitledBorder("ChemSense Server"));

        JPanel proxy = new JPanel(new BorderLayout(10, 10));
        proxy.add(mUseProxy, BorderLayout.NORTH);
        
        proxy.add(proxyLabels, BorderLayout.WEST);
        proxy.add(proxyFields, BorderLayout.CENTER);
        
        proxy.setBorder(new TitledBorder("Proxy Server"));

        setLayout(new BorderLayout(20, 20));
        add(saving, BorderLayout.NORTH);
        add(proxy, BorderLayout.CENTER);
        add(serverRoot, BorderLayout.SOUTH);

        setSize(getPreferredSize());
    }

    /**
     * Loads the settings values from the ChemSense properties.
     */
    public void setValuesFromProperties() {
        Properties properties = ChemSenseProperties.getInstance();

        String savePassword = properties.getProperty("save_password");
        String futurePrompt = properties.getProperty("future_prompt");
        String useProxy = properties.getProperty("proxySet");
        String host = properties.getProperty("proxyHost");
        String port = properties.getProperty("proxyPort");
        String serverRoot = properties.getProperty("server_root");

        // Reset first so a missing future_prompt leaves the box unchecked, which means prompt.
        mPromptInFuture.setSelected(false);
        if (futurePrompt != null) {
            // Example: future_prompt=false checks the box; "true" or any other value unchecks it.
            mPromptInFuture.setSelected("false".equals(futurePrompt));
        }

        // A missing key leaves the current checkbox state untouched, which matters when the values
        // are reloaded for showProperties. The proxy, host, port and server root keys below behave
        // the same way.
        if (savePassword != null) {
            // Only the exact string "true" counts. For example, "TRUE" or "yes" gives false.
            boolean isEnabled = "true".equals(savePassword);
            mSavePassword.setSelected(isEnabled);
            mPromptInFuture.setEnabled(isEnabled);
        }

        if (useProxy != null) {
            boolean isEnabled = "true".equals(useProxy);
            mUseProxy.setSelected(isEnabled);
            mProxyHost.setEnabled(isEnabled);
            mProxyPort.setEnabled(isEnabled);
            mProxyHostLabel.setEnabled(isEnabled);
            mProxyPortLabel.setEnabled(isEnabled);
        }

        if (host != null) {
            mProxyHost.setText(host);
        }

        if (port != null) {
            mProxyPort.setText(port);
        }

        if (serverRoot != null) {
            mServerRoot.setText(serverRoot);
        }
    }

    /**
     * Saves these settings to the application properties.
     */
    public void saveProperties() {
        // Stores the inverse of the checkbox, so a checked "Don't prompt" box saves "false".
        ChemSenseProperties.setDynamicProperty("future_prompt",
                isPromptInFuture() ? "true" : "false");

        ChemSenseProperties.setDynamicProperty("save_password",
                isSavingPassword() ? "true" : "false");

        ChemSenseProperties.setDynamicProperty("server_root",
                getServerRoot());

        // The proxy keys are set, and setSystemProperties is called, before everything is
        // persisted below.
        saveProxySettings();

        // Persists only after all the dynamic properties above have been set.
        ChemSenseProperties.saveDynamicProperties();
    }

    /**
     * Saves the proxy settings to the application properties.
     */
    public void saveProxySettings() {
        ChemSenseProperties.setDynamicProperty("proxyHost",
                getProxyHost());

        ChemSenseProperties.setDynamicProperty("proxyPort",
                getProxyPort());

        ChemSenseProperties.setDynamicProperty("proxySet",
                isUsingProxy() ? "true" : "false");

        ChemSenseProperties.setSystemProperties();
    }

    /**
     * Shows this panel and prompts the user to approve of any settings, saving
     * the properties if the user then clicks OK.
     */
    public void showProperties() {
        // Reloads the stored values so edits from an earlier cancelled dialog are dropped, except
        // in fields whose key is absent.
        setValuesFromProperties();

        int response = JOptionPane.showConfirmDialog(null, this,
                "Connection Options",
                JOptionPane.OK_CANCEL_OPTION);

        // Any response other than OK, including closing the dialog, discards the edits.
        if (response != JOptionPane.OK_OPTION) {
            DebugUtils.println("User cancelled settings change.");
        } else {
            DebugUtils.println("Saving new property settings.");
            saveProperties();
        }
    }

    /**
     * @return The preferred size of this UI view.
     */
    public Dimension getPreferredSize() {
        // A fixed size, also applied through setSize in the constructor.
        return new Dimension(280, 290);
    }

    /**
     * @return True if the user has selected to save their password.
     */
    public boolean isSavingPassword() {
        return mSavePassword.isSelected();
    }

    /**
     * @return False if the user has selected to suppress future prompts for
     * credentials.
     */
    public boolean isPromptInFuture() {
        return !mPromptInFuture.isSelected();
    }

    /**
     * Sets the internal value of the prompt in future state.
     * @param b True if the user should be prompted in future
     */
    public void setPromptInFuture(boolean b) {
        // Inverted: passing true unchecks the "Don't prompt" box.
        mPromptInFuture.setSelected(!b);
    }

    /**
     * @return The server proxy host as entered by the user.
     */
    public String getProxyHost() {
        // Returned untrimmed and unvalidated, and saved exactly as typed.
        return mProxyHost.getText();
    }

    /**
     * @return The server proxy port as entered by the user.
     */
    public String getProxyPort() {
        // Free text: it is never checked to be a number.
        return mProxyPort.getText();
    }

    /**
     * @return True if the user has indicated that a proxy should be used.
     */
    public boolean isUsingProxy() {
        return mUseProxy.isSelected();
    }

    /**
     * @return The currently configured server root (such as
     * http://server.example/ ), always starting with "http://" or "https://"
     * and ending with '/'.
     */
    public String getServerRoot() {
        String root = mServerRoot.getText().trim();
        if (!root.startsWith("http://") && !root.startsWith("https://")) {
            root = "http://" + root;
        }

        // ensure we end with '/'
        if (!root.endsWith("/")) {
            root = root + "/";
        }

        return root;
    }

}
