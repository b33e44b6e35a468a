/*
 * User-Agent string: the system http.agent property followed by the app's version name.
 */
package emulator.paths;

import com.obmelin.DiguaApp;

public interface HttpConstants {

  public static final String USER_AGENT = System.getProperties().getProperty("http.agent")
      + " Acmeapp/" + DiguaApp.versionName;

}
