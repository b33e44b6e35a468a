/*
 * Describes one downloadable app package as Gson reads it, with several download addresses: a main
 * URL, an https URL and a list of CDN sources. The URL getters ask DownloadHelper for a default
 * CDN source type. getDownloadUrl and getHttpsDownloadUrl return that source's address when one is
 * found, and the two backup getters pick an address from a different source in the same list.
 * Since these getters depend on DownloadHelper's current setting, their results can change between
 * calls without any field changing. It is also a Parcelable whose write and read order must stay
 * in step.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import app.ui.DownloadHelper;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PackageTO implements Parcelable {

    @SerializedName("id")
    private Long id;
    @SerializedName("name")
    private String name;
    @SerializedName("packageName")
    private String packageName;
    @SerializedName("downloadUrl")
    private String downloadUrl;
    @SerializedName("baiduUrl")
    private String baiduDownloadUrl;
    @SerializedName("versionName")
    private String versionName;
    @SerializedName("versionCode")
    private long versionCode;
    @SerializedName("fileSize")
    private long fileSize;
    @SerializedName("needGoogle")
    private boolean needGoogle;
    @SerializedName("createdDate")
    private long createDate;
    @SerializedName("downloadUrlSuffix")
    private String extension;
    @SerializedName("otherDownloadUrlSuffix")
    private String otherExtension;
    @SerializedName("hdl")
    private String httpsDownloadUrl;
    /**
     * minSdk has no annotation, so Gson reads it from a JSON key of the same name.
     */
    private int minSdk;
    
    @SerializedName("downBackUps")
    private List<CdnSourceTO> cdnSourceTOs;

    public PackageTO() {
        super();
    }

    public static Type getTypeToken() {
        return new TypeToken<List<PackageTO>>() {
        }.getType();
    }

    public String getBaiduDownloadUrl() {
        return baiduDownloadUrl;
    }
    
    public List<CdnSourceTO> getCdnSourceTOs() {
        // Never returns null; a missing list yields a fresh empty ArrayList, so adding to that
        // result does not change this object.
        return cdnSourceTOs == null ? new ArrayList<CdnSourceTO>() : cdnSourceTOs;
    }

    public long getCreateDate() {
        return createDate;
    }


    /**
     * 获取默认的备用下载地址
     */
    public String getDownloadBackupUrl() {
        // Gives null unless the CDN list is non-empty and the default type is positive. The loop
        // keeps the last source whose type matches as selected, the first non-matching source as
        // first, and the last later non-matching source as second.
        List<CdnSourceTO> cdnSourceTOs = this.cdnSourceTOs;
        String preUrl = this.downloadUrl;
        String backupUrl = null;
        if(cdnSourceTOs!=null && !cdnSourceTOs.isEmpty()) {
            int defType = DownloadHelper.getDefaultCdnSourceType();
            if(defType>0) {
                CdnSourceTO first = null;
                CdnSourceTO second = null;
                CdnSourceTO selected = null;
                for(CdnSourceTO to : cdnSourceTOs) {
                	if(to.getSourceType() == defType) {
                		selected = to;
                	} else {
                		if(first == null) {
                			first = to;
                		} else {
                			second = to;
                		}
                	}
                }
                // When there is a matching source and at least one other, first wins whatever
                // preUrl is. For example, types [2,1,3] with default 1 give selected=1, first=2,
                // second=3, and the backup is source 2's URL.
                if(selected!=null && first!=null) {
                	backupUrl = first.getDownLoadUrl();
                } else if(selected==null && first!=null){
	                //selected不存在优先选择first 备用选择second
	                if(!first.getDownLoadUrl().equals(preUrl)) {
	                	backupUrl = first.getDownLoadUrl();
	                } else if(second!=null && !second.getDownLoadUrl().equals(preUrl)){
	                	// Reached when first's URL equals downloadUrl; second is used only if its
	                	// URL differs as well, otherwise the result stays null.
	                	backupUrl = second.getDownLoadUrl();
	                }
                } else if(selected!=null && first==null && !selected.getDownLoadUrl().equals(preUrl)) {
                	// When every source matches the default type, the backup falls back to the
                	// package's own downloadUrl, but only if the selected source's URL differs
                	// from it; otherwise the result stays null.
                	backupUrl = this.downloadUrl;
                }
            }
        }
        return backupUrl;
    }

    /**
     * 获取默认的下载地址（优先使用默认cdn来源的地址）
     */
    public String getDownloadUrl() {
        // The raw field, which may be null, is passed to findDefaultCdnSource; when that finds no
        // source, the plain downloadUrl field is returned.
        CdnSourceTO defaultCdnSourceTO = DownloadHelper.findDefaultCdnSource(cdnSourceTOs);
        if(defaultCdnSourceTO != null) {
            return  defaultCdnSourceTO.getDownLoadUrl();
        }
        return downloadUrl;
    }

    public String getExtension() {
        return extension;
    }

    public long getFileSize() {
        return fileSize;
    }

    /**
     * 获取默认的https备用
     */
    public String getHttpsBackupDownloadUrl() {
        // Uses the same selection as getDownloadBackupUrl, but preUrl is httpsDownloadUrl and each
        // candidate's getHttpsDownloadUrl is compared and returned.
        List<CdnSourceTO> cdnSourceTOs = this.cdnSourceTOs;
        String preUrl = this.httpsDownloadUrl;
        String backupUrl = null;
        if(cdnSourceTOs!=null && !cdnSourceTOs.isEmpty()) {
            int defType = DownloadHelper.getDefaultCdnSourceType();
            if(defType>0) {
                CdnSourceTO first = null;
                CdnSourceTO second = null;
                CdnSourceTO selected = null;
                for(CdnSourceTO to : cdnSourceTOs) {
                    if(to.getSourceType() == defType) {
                        selected = to;
                    } else {
                        if(first == null) {
                            first = to;
                        } else {
                            second = to;
                        }
                    }
                }
                if(selected!=null && first!=null) {
                    backupUrl = first.getHttpsDownloadUrl();
                } else if(selected==null && first!=null){
                    //selected不存在优先选择first 备用选择second
                    if(!first.getHttpsDownloadUrl().equals(preUrl)) {
                        backupUrl = first.getHttpsDownloadUrl();
                    } else if(second!=null && !second.getHttpsDownloadUrl().equals(preUrl)){
                        backupUrl = second.getHttpsDownloadUrl();
                    }
                } else if(selected!=null && first==null && !selected.getHttpsDownloadUrl().equals(preUrl)) {
                    // Here the fallback is the package's own httpsDownloadUrl, again only when the
                    // selected source's https address differs from it.
                    backupUrl = this.httpsDownloadUrl;
                }
            }
        }
        return backupUrl;
    }

    /**
     * 获取默认的httpsdownloadurl （没有就返回默认httpsurl）
     */
    public String getHttpsDownloadUrl() {
        CdnSourceTO defaultCdnSourceTO = DownloadHelper.findDefaultCdnSource(cdnSourceTOs);
        if(defaultCdnSourceTO != null) {
            return  defaultCdnSourceTO.getHttpsDownloadUrl();
        }
        return httpsDownloadUrl;
    }

    public Long getId() {
        // A null id, for example when the JSON lacks the key, reads as 0.
        return id == null ? 0 : id;
    }
    public int getMinSdk() {
        return minSdk;
    }
    public String getName() {
        return name;
    }
    public String getOtherExtension() {
        return otherExtension;
    }
    public String getPackageName() {
        return packageName;
    }
    public long getVersionCode() {
        return versionCode;
    }
    
    public String getVersionName() {
        return versionName;
    }

    public boolean isNeedGoogle() {
        return needGoogle;
    }

    public void setBaiduDownloadUrl(String baiduDownloadUrl) {
        this.baiduDownloadUrl = baiduDownloadUrl;
    }

    public void setCdnSourceTOs(List<CdnSourceTO> cdnSourceTOs) {
        this.cdnSourceTOs = cdnSourceTOs;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setDownloadUrl(String downUrl) {
        this.downloadUrl = downUrl;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setHttpsDownloadUrl(String httpsDownloadUrl) {
        this.httpsDownloadUrl = httpsDownloadUrl;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setMinSdk(int minSdk) {
        this.minSdk = minSdk;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNeedGoogle(boolean isNeedGoogle) {
        this.needGoogle = isNeedGoogle;
    }

    public void setOtherExtension(String otherExtension) {
        this.otherExtension = otherExtension;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersionCode(long versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Writes getId() rather than the field, so a null id is sent as 0 and comes back as 0
        // after a round trip; the remaining order must match the Parcel constructor.
        out.writeLong(getId());
        out.writeString(name);
        out.writeString(packageName);
        out.writeString(downloadUrl);
        out.writeString(baiduDownloadUrl);
        out.writeString(versionName);
        out.writeLong(versionCode);
        out.writeLong(fileSize);
        // needGoogle travels as an int, 1 or 0, and the reader treats any nonzero value as true.
        out.writeInt(needGoogle ? 1 : 0);
        out.writeLong(createDate);
        out.writeString(extension);
        out.writeString(otherExtension);
        out.writeString(httpsDownloadUrl);
        // The raw CDN list field is written, not getCdnSourceTOs(); on reading,
        // CdnSourceTO.CREATOR rebuilds each entry.
        out.writeTypedList(cdnSourceTOs);
        out.writeInt(minSdk);
    }
    public static final Parcelable.Creator<PackageTO> CREATOR = new Parcelable.Creator<PackageTO>() {
        public PackageTO createFromParcel(Parcel in) {
            return new PackageTO(in);
        }
        public PackageTO[] newArray(int size) {
            return new PackageTO[size];
        }
    };
    
    public PackageTO(Parcel in) {
        this.id = in.readLong();
        this.name = in.readString();
        this.packageName = in.readString();
        this.downloadUrl = in.readString();
        this.baiduDownloadUrl = in.readString();
        this.versionName = in.readString();
        this.versionCode = in.readLong();
        this.fileSize = in.readLong();
        this.needGoogle = (in.readInt() != 0);
        this.createDate = in.readLong();
        this.extension = in.readString();
        this.otherExtension = in.readString();
        this.httpsDownloadUrl = in.readString();
        // The field is given a fresh list before readTypedList fills it, so after unparceling
        // cdnSourceTOs is a list object rather than null.
        this.cdnSourceTOs = new ArrayList<CdnSourceTO>();
        in.readTypedList(this.cdnSourceTOs, CdnSourceTO.CREATOR);
        // minSdk comes last on both the write side and the read side.
        this.minSdk = in.readInt();
    }
}
