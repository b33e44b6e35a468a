/*
 * Header data for the category index screen: two advert lists, hot and new game lists, upcoming
 * games, category labels, news items and daily recommendations. Gson fills it from JSON by field
 * name, except categories, which comes from "labels". Parceling writes the eight lists in a fixed
 * order and the protected constructor reads them in the same order.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类头部数据实体类
 */
public class SGIndexHeaderTO implements Parcelable {

	/**
	 * 大漂亮。
	 */
	private List<GameIndexAdvTO> carouselsAdv;

	/**
	 * 中漂亮。
	 */
	private List<GameIndexAdvTO> middleAdv;
	
	/**
	 * 汉化游戏推荐位列表。
	 */
	private List<ResourceTO> hotGames;
	
	/**
	 * 新上游戏推荐位列表。
	 */
	private List<ResourceTO> newGames;
	
	/**
	 * 即将上线游戏推荐位列表。
	 */
	private List<GameNoticeTO> trailer;

	/**
	 * 游戏分类列表。
	 */
	@SerializedName("labels")
	private List<SGIndexTO> categories;

	/**
	 * 资讯栏数据。
	 */
	private List<NewsItemTO> newsItems;
	
	/**
	 * 每日推荐数据
	 */
	private List<SGDailyRecommendTO> dailyRecommendation;

	
	
	public List<GameIndexAdvTO> getCarouselsAdv() {
		return carouselsAdv;
	}

	public void setCarouselsAdv(List<GameIndexAdvTO> carouselsAdv) {
		this.carouselsAdv = carouselsAdv;
	}

	public List<GameIndexAdvTO> getMiddleAdv() {
		return middleAdv;
	}

	public void setMiddleAdv(List<GameIndexAdvTO> middleAdv) {
		this.middleAdv = middleAdv;
	}

	public List<ResourceTO> getHotGames() {
		return hotGames;
	}

	public void setHotGames(List<ResourceTO> hotGames) {
		this.hotGames = hotGames;
	}

	public List<ResourceTO> getNewGames() {
		return newGames;
	}

	public void setNewGames(List<ResourceTO> newGames) {
		this.newGames = newGames;
	}

	public List<GameNoticeTO> getTrailer() {
		return trailer;
	}

	public void setTrailer(List<GameNoticeTO> trailer) {
		this.trailer = trailer;
	}

	public List<SGIndexTO> getCategories() {
		return categories;
	}

	public void setCategories(List<SGIndexTO> categories) {
		this.categories = categories;
	}

	public List<NewsItemTO> getNewsItems() {
		return newsItems;
	}

	public void setNewsItems(List<NewsItemTO> newsItems) {
		this.newsItems = newsItems;
	}

	public List<SGDailyRecommendTO> getDailyRecommendation() {
		return dailyRecommendation;
	}

	public void setDailyRecommendation(List<SGDailyRecommendTO> dailyRecommendation) {
		this.dailyRecommendation = dailyRecommendation;
	}

	public SGIndexHeaderTO() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Seven lists go out with writeTypedList, which stores only element data and a count, or a
		// null marker that createTypedArrayList turns back into null.
		dest.writeTypedList(carouselsAdv);
		dest.writeTypedList(middleAdv);
		dest.writeTypedList(hotGames);
		dest.writeTypedList(newGames);
		dest.writeTypedList(trailer);
		dest.writeTypedList(categories);
		dest.writeTypedList(newsItems);
		// writeList instead stores each element together with its class name, so this list costs
		// more bytes but needs no CREATOR on the reading side.
		dest.writeList(dailyRecommendation);
	}

	/**
	 * Field order must match writeToParcel; the first seven lists need the matching CREATOR, and a
	 * change on one side misreads all later fields.
	 */
	protected SGIndexHeaderTO(Parcel in) {
		carouselsAdv = in.createTypedArrayList(GameIndexAdvTO.CREATOR);
		middleAdv = in.createTypedArrayList(GameIndexAdvTO.CREATOR);
		hotGames = in.createTypedArrayList(ResourceTO.CREATOR);
		newGames = in.createTypedArrayList(ResourceTO.CREATOR);
		trailer = in.createTypedArrayList(GameNoticeTO.CREATOR);
		categories = in.createTypedArrayList(SGIndexTO.CREATOR);
		newsItems = in.createTypedArrayList(NewsItemTO.CREATOR);
		// readList fills this list in place, using the class loader to resolve stored class names;
		// since it starts empty, a null list written by the sender comes back empty rather than
		// null.
		dailyRecommendation = new ArrayList<SGDailyRecommendTO>();
        in.readList(dailyRecommendation, SGDailyRecommendTO.class.getClassLoader());
	}

	public static final Creator<SGIndexHeaderTO> CREATOR = new Creator<SGIndexHeaderTO>() {
		@Override
		public SGIndexHeaderTO createFromParcel(Parcel source) {
			return new SGIndexHeaderTO(source);
		}

		@Override
		public SGIndexHeaderTO[] newArray(int size) {
			return new SGIndexHeaderTO[size];
		}
	};

}
