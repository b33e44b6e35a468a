/*
 * Maps one news list item from JSON, whose keys are capitalised, onto Java fields through Gson
 * annotations, and parcels the same fields so an item can be handed between Android components.
 * writeToParcel and the Parcel constructor visit the 22 fields in one shared order. Optional
 * numbers and the video flag are boxed types, so a missing key stays null rather than becoming 0
 * or false, and they are parcelled with writeValue and readValue, which carry that null.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class NewsItemTO implements Parcelable {

    /**
     * Primitive long: an item without an "ID" key leaves it at 0, which cannot be told apart from
     * a real 0.
     */
    @SerializedName("ID")
    private long id;
    @SerializedName("Title")
    private String title;
    @SerializedName("IconUrl")
    private String iconUrl;
    @SerializedName("ImageUrl")
    private String imageUrl;
    @SerializedName("Summary")
    private String summary;
    @SerializedName("ModifyTime")
    private String modifyTime;
    /**
     * Boxed Long so an absent "EditorID" stays null instead of 0.
     */
    @SerializedName("EditorID")
    private Long editorID;
    @SerializedName("EditorIcon")
    private String editorIcon;
    @SerializedName("EditorName")
    private String editorName;
    @SerializedName("Impression")
    private String impression;
    @SerializedName("CategoryID")
    private Integer categoryID;
    /**
     * Primitive int, so a missing "ViewCount" key reads as 0.
     */
    @SerializedName("ViewCount")
    private int viewCount;
    @SerializedName("CategoryName")
    private String categoryName;
    @SerializedName("Score")
    private Float score;
    @SerializedName("CateCode")
    private String cateCode;
    @SerializedName("VideoUrl")
    private String videoUrl;
    /**
     * Boxed Boolean with three states: true, false, and null when the key is absent.
     */
    @SerializedName("HasVideo")
    private Boolean hasVideo;
    @SerializedName("Url_M3U8")
    private String url_M3U8;
    @SerializedName("Url_MP4")
    private String url_MP4;
    @SerializedName("Url_HTML")
    private String url_HTML;
    @SerializedName("BGImage")
    private String bGImage;
    /**
     * The field name starts with a capital letter, but the JSON key comes from the annotation, so
     * only the Java accessors see this name.
     */
    @SerializedName("ImageOther1")
    private String ImageOther1;


    public String getCateCode() {
        return this.cateCode;
    }

    public Integer getCategoryID() {
        return this.categoryID;
    }

    public String getCategoryName() {
        return this.categoryName;
    }

    /**
     * May return null; assigning the result to a primitive long unboxes it and throws
     * NullPointerException.
     */
    public Long getEditorID() {
        return this.editorID;
    }

    public String getEditorIcon() {
        return this.editorIcon;
    }

    public String getEditorName() {
        return this.editorName;
    }

    /**
     * Returns null when the key was absent, so a bare if on this getter throws
     * NullPointerException, while Boolean.TRUE.equals on the result treats null as false.
     */
    public Boolean getHasVideo() {
        return this.hasVideo;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public long getId() {
        return this.id;
    }

    public String getImageOther1() {
        return this.ImageOther1;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getImpression() {
        return this.impression;
    }

    public String getModifyTime() {
        return this.modifyTime;
    }

    /**
     * Null when "Score" was missing; unboxing to float then throws NullPointerException.
     */
    public Float getScore() {
        return this.score;
    }

    public String getSummary() {
        return this.summary;
    }

    public String getTitle() {
        return this.title;
    }

    public String getUrl_HTML() {
        return this.url_HTML;
    }

    public String getUrl_M3U8() {
        return this.url_M3U8;
    }

    public String getUrl_MP4() {
        return this.url_MP4;
    }

    public String getVideoUrl() {
        return this.videoUrl;
    }

    public int getViewCount() {
        return this.viewCount;
    }

    public String getbGImage() {
        return this.bGImage;
    }

    public void setCateCode(String cateCode) {
        this.cateCode = cateCode;
    }

    public void setCategoryID(Integer categoryID) {
        this.categoryID = categoryID;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setEditorID(Long editorID) {
        this.editorID = editorID;
    }

    public void setEditorIcon(String editorIcon) {
        this.editorIcon = editorIcon;
    }

    public void setEditorName(String editorName) {
        this.editorName = editorName;
    }

    public void setHasVideo(Boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImageOther1(String imageOther1) {
        this.ImageOther1 = imageOther1;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImpression(String impression) {
        this.impression = impression;
    }

    public void setModifyTime(String modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setScore(Float score) {
        this.score = score;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl_HTML(String url_HTML) {
        this.url_HTML = url_HTML;
    }

    public void setUrl_M3U8(String url_M3U8) {
        this.url_M3U8 = url_M3U8;
    }

    public void setUrl_MP4(String url_MP4) {
        this.url_MP4 = url_MP4;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public void setbGImage(String bGImage) {
        this.bGImage = bGImage;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is fixed: the Parcel constructor reads these 22 values in exactly this sequence,
        // so a new field has to be added at the same position in both places.
        dest.writeLong(this.id);
        dest.writeString(this.title);
        dest.writeString(this.iconUrl);
        dest.writeString(this.imageUrl);
        dest.writeString(this.summary);
        dest.writeString(this.modifyTime);
        // writeValue prefixes a type tag, which lets a null Long be written and read back as null;
        // writeLong could not carry null.
        dest.writeValue(this.editorID);
        dest.writeString(this.editorIcon);
        dest.writeString(this.editorName);
        dest.writeString(this.impression);
        dest.writeValue(this.categoryID);
        dest.writeInt(this.viewCount);
        dest.writeString(this.categoryName);
        dest.writeValue(this.score);
        dest.writeString(this.cateCode);
        dest.writeString(this.videoUrl);
        dest.writeValue(this.hasVideo);
        dest.writeString(this.url_M3U8);
        dest.writeString(this.url_MP4);
        dest.writeString(this.url_HTML);
        dest.writeString(this.bGImage);
        dest.writeString(this.ImageOther1);
    }

    public NewsItemTO() {
    }

    public NewsItemTO(Parcel in) {
        this.id = in.readLong();
        this.title = in.readString();
        this.iconUrl = in.readString();
        this.imageUrl = in.readString();
        this.summary = in.readString();
        this.modifyTime = in.readString();
        // readValue returns Object, so the cast must match what writeValue stored here, a Long or
        // null.
        this.editorID = (Long) in.readValue(Long.class.getClassLoader());
        this.editorIcon = in.readString();
        this.editorName = in.readString();
        this.impression = in.readString();
        this.categoryID = (Integer) in.readValue(Integer.class.getClassLoader());
        this.viewCount = in.readInt();
        this.categoryName = in.readString();
        this.score = (Float) in.readValue(Float.class.getClassLoader());
        this.cateCode = in.readString();
        this.videoUrl = in.readString();
        // Same tag-based read as editorID, so a null flag stays null.
        this.hasVideo = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.url_M3U8 = in.readString();
        this.url_MP4 = in.readString();
        this.url_HTML = in.readString();
        this.bGImage = in.readString();
        this.ImageOther1 = in.readString();
    }

    /**
     * Looked up by name by the framework; createFromParcel delegates to the Parcel constructor.
     */
    public static final Parcelable.Creator<NewsItemTO> CREATOR = new Parcelable.Creator<NewsItemTO>() {
        @Override
        public NewsItemTO createFromParcel(Parcel source) {
            return new NewsItemTO(source);
        }

        @Override
        public NewsItemTO[] newArray(int size) {
            return new NewsItemTO[size];
        }
    };
}
