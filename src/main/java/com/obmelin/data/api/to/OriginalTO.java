/*
 * Holds one content item as Gson reads it from JSON keys such as Title and ID, and carries it
 * between Android components as a Parcelable. Identity rests on the numeric id alone. equals
 * compares ids, toString returns the id as text, and hashCode is derived from that text, so two
 * items with the same id collide in sets and maps. The image and icon getters fall back on each
 * other when one is empty. writeToParcel and the Parcel constructor must use the same field order,
 * and OriginalVideoTO appends its own fields after these, so a change here shifts the subclass
 * layout too.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

public class OriginalTO implements Parcelable{
	/**
	 * Each SerializedName fixes the JSON key Gson reads, so a Java field can be renamed without
	 * changing the wire format.
	 */
	@SerializedName(value="Title")
	private String title;
	@SerializedName(value="ImageUrl")
	private String image; 
	@SerializedName(value="IconUrl")
	private String icon;
	@SerializedName(value="ModifyTime")
	private String editTime;
	@SerializedName(value="Summary")
	private String content;
	@SerializedName(value="ID")
	private long id;
	@SerializedName(value="CateCode")
	private String resTypeId; 
	@SerializedName(value="ViewCount")
	private long pv;
	@SerializedName(value="HasVideo")
	private boolean hasVideo;

	@SerializedName(value="EditorName")
	private String editorName; 
	
	@SerializedName(value="EditorID")
	private long editorId; 
	
	@SerializedName(value="EditorIcon")
	private String editorAvatar;
	@SerializedName(value="ImageOther1")
	private String imageOther1;
	
	/**
	 * url has no annotation, so Gson matches it against a JSON key named url by default.
	 */
	private String url;
	
	/**
	 * Category code values; resTypeId is read from the JSON key CateCode, which is the same text
	 * as CATE_CODE below.
	 */
	public static final String TOPIC_LIST = "0";
	/**
	 * 预告
	 */
	public static final String VENDER = "1";
	
	/**
	 * 专题
	 */
	public static final String TOPIC = "004";
	/**
	 * 评测
	 */
	public static final String REVIEWS = "002";

	/**
	 * 攻略
	 */
	public static final String STRATEGY = "003";

	/**
	 * 新闻
	 */
	public static final String NEWS = "001";
	
	
	public static final String VIDEOS = "004023";
	
	
	public static final String GAME_WEEKLY = "004024";
	
	public static final String GAME_MONTHLY = "004025";
	
	public static final String RECOMMEND = "004026";
	
	public static final String  GAME = "001007";
	
	public static final String  NETGAME = "001008";
	
	public static final String  SOFTWARE= "001009";
	/**
	 *  专题（关联专题and展会）
	 */
	public static final String  RELATED = "001011";
	/**
	 * 时评 
	 */
	public static final String TIME_COMMENT = "005";
	
	// 行业:行业动态001010
	
	public static final String INDUSTRY ="001010";
	
	public static final String BEAR_MAN = "004055";
	

    /**
	 * 类型 如上面的常量
	 */
	public static final String CATE_CODE = "CateCode";

	public OriginalTO() {
		super();
	}

	/**
	 * Any OriginalTO with the same id is equal, including an OriginalVideoTO, and no other field
	 * is checked; null and other types fail the instanceof test and give false.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o instanceof OriginalTO) {
			if (this.id == ((OriginalTO) o).id) {
				return true;
			}
		}
		return false;
	}

	public String getContent() {
		return content;
	}

	public String getEditTime() {
		return editTime;
	}
	
	public String getEditorAvatar() {
		return editorAvatar;
	}

	public long getEditorId() {
		return editorId;
	}

	public String getEditorName() {
		return editorName;
	}

	/**
	 * Returns icon unless it is null or empty, and then returns image instead. For example, icon
	 * "" with image "a.jpg" gives "a.jpg"; if both are empty, the raw image value (null or "")
	 * comes back.
	 */
	public String getIcon() {
		return TextUtils.isEmpty(this.icon) ? this.image : this.icon;
	}

	public long getId() {
		return id;
	}

	/**
	 * Mirror of getIcon, with image first and icon as the fallback, so both getters return the
	 * same URL when only one is set.
	 */
	public String getImage() {
		return TextUtils.isEmpty(this.image) ? this.icon : this.image;
	}
	public String getImageOther1() {
		return imageOther1;
	}
	
	public long getPv() {
		return pv;
	}

	public String getResTypeId() {
		return resTypeId;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Built from toString, which is just the id, so it agrees with equals: equal ids give equal
	 * strings and therefore equal hashes.
	 */
	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	public boolean isHasVideo() {
		return hasVideo;
	}
	
	public void setContent(String content) {
		this.content = content;
	}

	public void setEditTime(String editTime) {
		this.editTime = editTime;
	}

	public void setEditorAvatar(String editorAvatar) {
		this.editorAvatar = editorAvatar;
	}

	public void setEditorId(long editorId) {
		this.editorId = editorId;
	}
	
	// 新闻相关
	public void setEditorName(String editorName) {
		this.editorName = editorName;
	}

	public void setHasVideo(boolean hasVideo) {
		this.hasVideo = hasVideo;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setImageOther1(String imageOther1) {
		this.imageOther1 = imageOther1;
	}


	public void setPv(long pv) {
		this.pv = pv;
	}

	public void setResTypeId(String resTypeId) {
		this.resTypeId = resTypeId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	@Override
	public String toString() {
		return String.valueOf(id);
	}
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * This field order is the parcel format; the Parcel constructor reads in exactly this
	 * sequence, and a mismatch would shift every later value.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {

		out.writeString(resTypeId);
		out.writeLong(id);
		out.writeString(title);
		out.writeString(image);
		out.writeString(icon);
		out.writeString(editorName);
		out.writeLong(editorId);
		out.writeString(editorAvatar);
		out.writeString(editTime);
		out.writeString(content);
		// The boolean travels as a byte, 1 for true and 0 for false; the reader treats any nonzero
		// byte as true.
		out.writeByte((byte) (hasVideo ? 1 : 0));
		out.writeLong(pv);
		out.writeString(imageOther1);
		out.writeString(url);
	}

	/**
	 * Android uses this static CREATOR to rebuild instances from a Parcel.
	 */
	public static final Parcelable.Creator<OriginalTO> CREATOR = new Parcelable.Creator<OriginalTO>() {
		public OriginalTO createFromParcel(Parcel in) {
			return new OriginalTO(in);
		}

		public OriginalTO[] newArray(int size) {
			return new OriginalTO[size];
		}
	};

	/**
	 * Reads back in writeToParcel's order; subclasses call this first and then read their own
	 * fields from where it stops.
	 */
	public OriginalTO(Parcel in) {
		this.resTypeId = in.readString();
		this.id = in.readLong();
		this.title = in.readString();
		this.image = in.readString();
		this.icon = in.readString();
		this.editorName = in.readString();
		this.editorId = in.readLong();
		this.editorAvatar = in.readString();
		this.editTime = in.readString();
		this.content = in.readString();
		this.hasVideo = in.readByte() != 0;
		this.pv = in.readLong();
		this.imageOther1 = in.readString();
		this.url = in.readString();
	}
	

	/**
	 * Type of a list of these, for list responses.
	 */
	public static java.lang.reflect.Type getTypeToken() {
		// The anonymous TypeToken subclass keeps the generic element type, so Gson can turn a JSON
		// array into a List of OriginalTO; each call makes a new Type object.
		return new TypeToken<java.util.List<OriginalTO>>() {
		}.getType();
	}
}
