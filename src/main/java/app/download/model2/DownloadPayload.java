/*
 * Plain carrier of a package's channel, signature, version name and requested permissions.
 */
package app.download.model2;

import java.util.List;

public class DownloadPayload {

    public String channel;
    public String signature;
    public String packageName;
    public String versionName;
    public List<String> permissions;

}
