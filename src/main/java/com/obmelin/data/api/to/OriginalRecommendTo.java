/*
 * Holds one recommendation entry, mapped from JSON keys by Gson. It covers the recommended
 * resource (icon, name, type, id), the comment and its author, a grade, an ident type and a nested
 * CommentTO. It also keeps a SpannableString form of the comment, set from outside through
 * setSpannableComment. writeToParcel and the Parcel constructor move the twelve annotated fields
 * in one fixed order. The spannable comment is left out of that order.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableString;

import com.google.gson.annotations.SerializedName;

public class OriginalRecommendTo implements Parcelable {
    @SerializedName("resourceIcon")
    private String resIcon;
    @SerializedName("resourceName")
    private String resName;
    @SerializedName("resourceType")
    private int resType;
    @SerializedName("resourceId")
    private int resId;
    @SerializedName("COMMENT")
    private String comment;
    @SerializedName("TITLE")
    private String author;
    @SerializedName("AVATAR_URL")
    private String authorIcon;
    @SerializedName("CREATED_BY")
    private int authorId;
    @SerializedName("ID")
    private int id;
    @SerializedName("grade")
    private double grade;
    @SerializedName("identType")
    private int identType;
    @SerializedName("commentTO")
    private CommentTO commentTO;

    /**
     * Not written to the parcel, so an instance rebuilt through CREATOR has this null until
     * setSpannableComment is called again.
     */
    private SpannableString spannableComment;

    public String getAuthor() {
        return author;
    }

    public String getAuthorIcon() {
        return authorIcon;
    }

    public int getAuthorId() {
        return authorId;
    }

    public String getComment() {
        return comment;
    }

    public CommentTO getCommentTO() {
        return commentTO;
    }

    /**
     * Gson fills this as a double, but setGrade takes an int, so a grade set through it has no
     * fractional part, e.g. setGrade(4) stores 4.0.
     */
    public double getGrade() {
        return grade;
    }

    public int getId() {
        return id;
    }

    public int getIdentType() {
        return identType;
    }

    public String getResIcon() {
        return resIcon;
    }

    public int getResId() {
        return resId;
    }

    public String getResName() {
        return resName;
    }

    public int getResType() {
        return resType;
    }

    public SpannableString getSpannableComment() {
        return spannableComment;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setAuthorIcon(String authorIcon) {
        this.authorIcon = authorIcon;
    }

    public void setAuthorId(int authorId) {
        this.authorId = authorId;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public void setResIcon(String resIcon) {
        this.resIcon = resIcon;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    public void setResName(String resName) {
        this.resName = resName;
    }

    public void setSpannableComment(SpannableString spannableComment) {
        this.spannableComment = spannableComment;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // These twelve writes are the parcel layout; strings, ints and the double must be read
        // back in the same sequence, because a read of the wrong type misaligns every field after
        // it.
        dest.writeString(this.resIcon);
        dest.writeString(this.resName);
        dest.writeInt(this.resType);
        dest.writeInt(this.resId);
        dest.writeString(this.comment);
        dest.writeString(this.author);
        dest.writeString(this.authorIcon);
        dest.writeInt(this.authorId);
        dest.writeInt(this.id);
        dest.writeDouble(this.grade);
        dest.writeInt(this.identType);
        // Written last; a null commentTO is written as null and read back as null.
        dest.writeParcelable(this.commentTO, flags);
    }

    public OriginalRecommendTo() {
    }

    public OriginalRecommendTo(Parcel in) {
        this.resIcon = in.readString();
        this.resName = in.readString();
        this.resType = in.readInt();
        this.resId = in.readInt();
        this.comment = in.readString();
        this.author = in.readString();
        this.authorIcon = in.readString();
        this.authorId = in.readInt();
        this.id = in.readInt();
        this.grade = in.readDouble();
        this.identType = in.readInt();
        // CommentTO's class loader lets readParcelable locate its CREATOR.
        this.commentTO = in.readParcelable(CommentTO.class.getClassLoader());
    }

    /**
     * Used by OriginalRecommendListTO to rebuild its list with createTypedArrayList.
     */
    public static final Parcelable.Creator<OriginalRecommendTo> CREATOR = new Parcelable.Creator<OriginalRecommendTo>() {
        public OriginalRecommendTo createFromParcel(Parcel source) {
            return new OriginalRecommendTo(source);
        }

        public OriginalRecommendTo[] newArray(int size) {
            return new OriginalRecommendTo[size];
        }
    };
}
