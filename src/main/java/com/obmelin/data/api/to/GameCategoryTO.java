/*
 * Carries one category entry for the game category screens: a numeric type, id, name, icon,
 * background, description, flags and position, plus a nested list of sub-entries of the same class
 * and related CategoryTO values. Everything is written to a Parcel in one fixed order and read
 * back in the same order by the protected constructor, which CREATOR calls, so the two must change
 * together. Sub-entries are parceled recursively through this class's own CREATOR.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 游戏分类实体类
 */
public class GameCategoryTO implements Parcelable {

	/**
	 * Plain int codes for the type field; nothing here checks type against them, so any int passes
	 * through setType and the Parcel unchanged.
	 */
	public static final int TYPE_TAG = 0;
	public static final int TYPE_RECOMMEND = 1;
	public static final int TYPE_CATEGORY = 2;
	public static final int TYPE_COLLECTION_GAME = 3;
	public static final int TYPE_COLLECTION_CHOICE = 4;

	/**
	 * 数据类型，取值见 TYPE_ 常量。
	 */
	private int type;

	/**
	 * 分类ID。
	 */
	private String cid;

	/**
	 * 分类名。
	 */
	private String name;

	/**
	 * 对应的图标地址。
	 */
	private String icon;

	/**
	 * 推荐游戏对应的背景。
	 */
	private int recommendBg;

	/**
	 * 描述。
	 */
	private String desc;

	/**
	 * 指定的分类
	 */
	private CategoryTO extraCategory;
	
	/**
	 * 父分类
	 */
	private CategoryTO parentCategory;
	
	/**
	 * 所有分类
	 */
	private List<CategoryTO> allCategory;

	private boolean isEnd;

	/**
	 * 二级分类。
	 */
	private List<GameCategoryTO> subList;

	private int categoryPos;

	
	private boolean isEndTag;

	private String resTypeId;
	

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getRecommendBg() {
		return recommendBg;
	}

	public void setRecommendBg(int recommendBg) {
		this.recommendBg = recommendBg;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public boolean isEnd() {
		return isEnd;
	}

	public void setEnd(boolean isEnd) {
		this.isEnd = isEnd;
	}

	public List<GameCategoryTO> getSubList() {
		return subList;
	}

	public void setSubList(List<GameCategoryTO> subList) {
		this.subList = subList;
	}

	public int getCategoryPos() {
		return categoryPos;
	}

	public void setCategoryPos(int categoryPos) {
		this.categoryPos = categoryPos;
	}

	public boolean isEndTag() {
		return isEndTag;
	}

	public void setEndTag(boolean isEndTag) {
		this.isEndTag = isEndTag;
	}

	public CategoryTO getExtraCategory() {
		return extraCategory;
	}

	public void setExtraCategory(CategoryTO extraCategory) {
		this.extraCategory = extraCategory;
	}

	public CategoryTO getParentCategory() {
		return parentCategory;
	}

	public void setParentCategory(CategoryTO parentCategory) {
		this.parentCategory = parentCategory;
	}

	public List<CategoryTO> getAllCategory() {
		return allCategory;
	}

	public void setAllCategory(List<CategoryTO> allCategory) {
		this.allCategory = allCategory;
	}

	public String getResTypeId() {
		return resTypeId;
	}

	public void setResTypeId(String resTypeId) {
		this.resTypeId = resTypeId;
	}

	public GameCategoryTO() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order here is the wire layout: adding or moving a field needs the same change in the
	 * Parcel constructor, or every later field is read from the wrong position.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.type);
		dest.writeString(this.cid);
		dest.writeString(this.name);
		dest.writeString(this.icon);
		dest.writeInt(this.recommendBg);
		dest.writeString(this.desc);
		dest.writeInt(this.categoryPos);
		// Booleans go out as one byte, 1 or 0, and are read back as true for any non-zero byte.
		dest.writeByte(this.isEnd ? (byte) 1 : (byte) 0);
		dest.writeByte(this.isEndTag ? (byte) 1 : (byte) 0);
		dest.writeString(this.resTypeId);
		// Typed lists store only the element data and a count, so the reader must name the
		// CREATOR; a null list is written as a marker and comes back null.
		dest.writeTypedList(this.subList);
		// writeParcelable also stores the object's class name, so a null value or a CategoryTO
		// subclass survives the round trip.
		dest.writeParcelable(this.extraCategory, flags);
		dest.writeParcelable(this.parentCategory, flags);
		dest.writeTypedList(this.allCategory);
	}

	protected GameCategoryTO(Parcel in) {
		this.type = in.readInt();
		this.cid = in.readString();
		this.name = in.readString();
		this.icon = in.readString();
		this.recommendBg = in.readInt();
		this.desc = in.readString();
		this.categoryPos = in.readInt();
		this.isEnd = in.readByte() != 0;
		this.isEndTag = in.readByte() != 0;
		this.resTypeId = in.readString();
		// Each sub-entry is rebuilt by this same CREATOR, reading its own full field sequence,
		// including its own sub-list.
		this.subList = in.createTypedArrayList(GameCategoryTO.CREATOR);
		this.extraCategory = in.readParcelable(CategoryTO.class.getClassLoader());
		this.parentCategory = in.readParcelable(CategoryTO.class.getClassLoader());
		this.allCategory = in.createTypedArrayList(CategoryTO.CREATOR);
	}

	public static final Creator<GameCategoryTO> CREATOR = new Creator<GameCategoryTO>() {
		@Override
		public GameCategoryTO createFromParcel(Parcel source) {
			return new GameCategoryTO(source);
		}

		@Override
		public GameCategoryTO[] newArray(int size) {
			return new GameCategoryTO[size];
		}
	};
}
