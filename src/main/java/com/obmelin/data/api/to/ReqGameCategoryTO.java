/*
 * Request body for the game category screen bundling four optional parts: a theme, a category, an
 * order number and tag info. Each part is written with writeParcelable, which records its class
 * name and allows null, and the protected constructor reads them back in the same order; CREATOR
 * builds instances from a Parcel.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 游戏分类请求数据实体类
 */
public class ReqGameCategoryTO implements Parcelable {

	private ThemeInfoTO activity;
	private CategoryInfoTO category;
	private OrderNoTO specialOrderNO;
	private TagInfoTO tags;

	public ThemeInfoTO getActivity() {
		return activity;
	}

	public void setActivity(ThemeInfoTO activity) {
		this.activity = activity;
	}

	public CategoryInfoTO getCategory() {
		return category;
	}

	public void setCategory(CategoryInfoTO category) {
		this.category = category;
	}

	public OrderNoTO getSpecialOrderNO() {
		return specialOrderNO;
	}

	public void setSpecialOrderNO(OrderNoTO specialOrderNO) {
		this.specialOrderNO = specialOrderNO;
	}

	public TagInfoTO getTags() {
		return tags;
	}

	public void setTags(TagInfoTO tags) {
		this.tags = tags;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(this.activity, flags);
		dest.writeParcelable(this.category, flags);
		dest.writeParcelable(this.specialOrderNO, flags);
		dest.writeParcelable(this.tags, flags);
	}

	public ReqGameCategoryTO() {
	}

	/**
	 * Read order must match writeToParcel exactly; the class loaders only locate classes, while
	 * the stored class names pick the CREATOR, so a TagInfoTO held in specialOrderNO comes back as
	 * TagInfoTO.
	 */
	protected ReqGameCategoryTO(Parcel in) {
		this.activity = in.readParcelable(ThemeInfoTO.class.getClassLoader());
		this.category = in.readParcelable(CategoryInfoTO.class.getClassLoader());
		this.specialOrderNO = in.readParcelable(OrderNoTO.class.getClassLoader());
		this.tags = in.readParcelable(TagInfoTO.class.getClassLoader());
	}

	public static final Creator<ReqGameCategoryTO> CREATOR = new Creator<ReqGameCategoryTO>() {
		@Override
		public ReqGameCategoryTO createFromParcel(Parcel source) {
			return new ReqGameCategoryTO(source);
		}

		@Override
		public ReqGameCategoryTO[] newArray(int size) {
			return new ReqGameCategoryTO[size];
		}
	};
}
