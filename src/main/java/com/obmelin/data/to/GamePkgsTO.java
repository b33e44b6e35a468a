/*
 * Holds one package's id, name, version name and code, size, URLs and publish date, with no parcel
 * code.
 */
package com.obmelin.data.to;

import java.util.Date;

public class GamePkgsTO extends ResourceTO {
    public long pkgId;
    public String name;
    public String versionName;
    public int versionCode;
    public long fileSize;
    public String cntUrl;
    public String downUrl;
    public Date publishDate;

    public GamePkgsTO() {
    }
}
