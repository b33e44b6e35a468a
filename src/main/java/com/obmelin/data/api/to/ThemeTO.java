/*
 * Describes one theme entry: its ids, order number, title, type values, and two nested lists of
 * TopicTO and SimpleGameTO items, and parcels it for passing between components. writeToParcel and
 * the Parcel constructor walk the fields in the same fixed order, ending with the two lists, and
 * must be kept in step.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ThemeTO implements Parcelable {

    /** 专题ID */
    private String activityId;

    /** 分类ID */
    private int classificationId;

    /** 主键 */
    private int id;

    /** 排序号 */
    private int orderNo;

    /** 标题 */
    private String title;

    private String resTypeId;

    private int type;

    /**
     * Holds a list of TopicTO items and stays null until set; the parcel keeps null and empty
     * apart.
     */
    private List<TopicTO> activityTO;

    private List<SimpleGameTO> gameTO;

    public String getActivityId() {
        return activityId;
    }

    public List<TopicTO> getActivityTO() {
        return activityTO;
    }

    public int getClassificationId() {
        return classificationId;
    }

    public List<SimpleGameTO> getGameTO() {
        return gameTO;
    }

    public int getId() {
        return id;
    }

    public int getOrderNo() {
        return orderNo;
    }

    public String getResTypeId() {
        return resTypeId;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setActivityId(String activityId) {
        this.activityId = activityId;
    }

    public void setActivityTO(List<TopicTO> activityTO) {
        this.activityTO = activityTO;
    }

    public void setClassificationId(int classificationId) {
        this.classificationId = classificationId;
    }

    public void setGameTO(List<SimpleGameTO> gameTO) {
        this.gameTO = gameTO;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setOrderNo(int orderNo) {
        this.orderNo = orderNo;
    }

    public void setResTypeId(String resTypeId) {
        this.resTypeId = resTypeId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public static final Creator<ThemeTO> CREATOR = new Creator<ThemeTO>() {
        @Override
        public ThemeTO createFromParcel(Parcel parcel) {
            return new ThemeTO(parcel);
        }

        @Override
        public ThemeTO[] newArray(int size) {
            return new ThemeTO[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Values are written in declaration order, and the constructor reads them in that same
        // order. A Parcel carries no field names, so any mismatch silently assigns values to the
        // wrong fields.
        parcel.writeString(activityId);
        parcel.writeInt(classificationId);
        parcel.writeInt(id);
        parcel.writeInt(orderNo);
        parcel.writeString(title);
        parcel.writeString(resTypeId);
        parcel.writeInt(type);
        // writeTypedList writes each element through its own writeToParcel, so TopicTO and
        // SimpleGameTO each need a CREATOR that reads back the same layout.
        parcel.writeTypedList(activityTO);
        parcel.writeTypedList(gameTO);
    }

    public ThemeTO() {
    }

    public ThemeTO(Parcel parcel) {
        activityId = parcel.readString();
        classificationId = parcel.readInt();
        id = parcel.readInt();
        orderNo = parcel.readInt();
        title = parcel.readString();
        resTypeId = parcel.readString();
        type = parcel.readInt();
        // createTypedArrayList returns null when the written list was null and an ArrayList
        // otherwise, so callers still have to check these lists for null.
        activityTO = parcel.createTypedArrayList(TopicTO.CREATOR);
        gameTO = parcel.createTypedArrayList(SimpleGameTO.CREATOR);
    }

}
