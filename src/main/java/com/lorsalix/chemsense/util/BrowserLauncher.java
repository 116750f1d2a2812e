package com.lorsalix.chemsense.util;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * Opens URLs in the system's web browser.
 */
public class BrowserLauncher
{
   /**
    * @param url the URL to show
    * @throws IOException if there is no browser to show it in, or it failed
    */
   public static void openURL(String url) throws IOException
   {
      if (!Desktop.isDesktopSupported()
          || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
      {
         throw new IOException("no web browser on this system");
      }
      try
      {
         Desktop.getDesktop().browse(new URI(url));
      }
      catch (URISyntaxException e)
      {
         throw new IOException("bad url " + url + ": " + e.getMessage());
      }
      DebugUtils.println("Opened " + url + " in the browser");
   }
}
