/*
 * Carries the detail of one article as Gson reads it from JSON, where several keys fill fields
 * under other names, such as "Impression" filling the comments list and "ViewCount" filling
 * pageViews. The fields are parcelled in one fixed order shared by writeToParcel and the Parcel
 * constructor. getSortedComments orders the stored comment list in place with the inner
 * CommentCompare, highest type first.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class OriginalDetailNewsTO implements Parcelable {

    @SerializedName("ID")
    private long id;
    @SerializedName("CateCode")
    private String resTypeId;
    @SerializedName("Title")
    private String title;
    @SerializedName("Author")
    private String author;
    @SerializedName("EditorName")
    private String editorName;
    @SerializedName("EditorID")
    private long editorId;
    @SerializedName("ModifyTime")
    private String editTime;
    @SerializedName("Content")
    private String content;
    @SerializedName("Score")
    private float score;
    /**
     * The JSON key "Impression" holds a list of comment objects; the field is null when the key is
     * absent.
     */
    @SerializedName("Impression")
    private List<OriginalCommentTO> comments;
    @SerializedName("Summary")
    private String summary;
    @SerializedName("ViewCount")
    private int pageViews;
    /**
     * Has no annotation, so under Gson's default naming it matches a JSON key spelled isActivity;
     * with no setter, only deserialization or the Parcel constructor set it.
     */
    private boolean isActivity;

    public static Type getTypeToken() {
        return new TypeToken<List<OriginalDetailNewsTO>>() {
        }.getType();
    }

    public String getAuthor() {
        return author;
    }

    public List<OriginalCommentTO> getComments() {
        return comments;
    }

    public String getContent() {
        return content;
    }

    public String getEditTime() {
        return editTime;
    }

    public long getEditorId() {
        return editorId;
    }

    public String getEditorName() {
        return editorName;
    }

    public long getId() {
        return id;
    }

    public int getPageViews() {
        return pageViews;
    }

    public String getResTypeId() {
        return resTypeId;
    }

    public float getScore() {
        return score;
    }

    /**
     * Sorts the stored list itself, not a copy, so later getComments calls also see the new order.
     * Collections.sort is stable: types 1, 3, 2, 3 become 3, 3, 2, 1 with the two 3s in their
     * prior relative order. Null or empty lists are returned unchanged.
     */
    public List<OriginalCommentTO> getSortedComments() {
        if (comments != null && !comments.isEmpty()) {
            Collections.sort(comments, new CommentCompare());
        }
        return comments;
    }

    public String getSummary() {
        return summary;
    }

    public String getTitle() {
        return title;
    }

    public boolean isActivity() {
        return isActivity;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setComments(List<OriginalCommentTO> comments) {
        this.comments = comments;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEditTime(String editTime) {
        this.editTime = editTime;
    }

    public void setEditorId(long editorId) {
        this.editorId = editorId;
    }

    public void setEditorName(String editorName) {
        this.editorName = editorName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPageViews(int pageViews) {
        this.pageViews = pageViews;
    }

    public void setResTypeId(String resTypeId) {
        this.resTypeId = resTypeId;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.resTypeId);
        dest.writeString(this.title);
        dest.writeString(this.author);
        dest.writeString(this.editorName);
        dest.writeLong(this.editorId);
        dest.writeString(this.editTime);
        dest.writeString(this.content);
        // Primitive fields like score and pageViews are written directly; a missing JSON key has
        // already left them at 0.
        dest.writeFloat(this.score);
        dest.writeTypedList(this.comments);
        dest.writeString(this.summary);
        dest.writeInt(this.pageViews);
        // The flag travels as one byte, 1 for true and 0 for false, decoded by the != 0 test in
        // the constructor.
        dest.writeByte(this.isActivity ? (byte) 1 : (byte) 0);
    }

    public OriginalDetailNewsTO() {
    }

    public OriginalDetailNewsTO(Parcel in) {
        this.id = in.readLong();
        this.resTypeId = in.readString();
        this.title = in.readString();
        this.author = in.readString();
        this.editorName = in.readString();
        this.editorId = in.readLong();
        this.editTime = in.readString();
        this.content = in.readString();
        this.score = in.readFloat();
        // Rebuilds the comments with OriginalCommentTO.CREATOR; a list written as null comes back
        // null.
        this.comments = in.createTypedArrayList(OriginalCommentTO.CREATOR);
        this.summary = in.readString();
        this.pageViews = in.readInt();
        this.isActivity = in.readByte() != 0;
    }

    public static final Parcelable.Creator<OriginalDetailNewsTO> CREATOR = new Parcelable.Creator<OriginalDetailNewsTO>() {
        @Override
        public OriginalDetailNewsTO createFromParcel(Parcel source) {
            return new OriginalDetailNewsTO(source);
        }

        @Override
        public OriginalDetailNewsTO[] newArray(int size) {
            return new OriginalDetailNewsTO[size];
        }
    };

    /**
     * Inner, non-static class, so each instance holds a reference to its enclosing
     * OriginalDetailNewsTO; getSortedComments creates it from within an instance.
     */
    public class CommentCompare implements Comparator<OriginalCommentTO> {
        public CommentCompare() {
        }

        @Override
        public int compare(OriginalCommentTO lhs, OriginalCommentTO rhs) {
            // Equal types compare as 0, leaving their order to the stable sort; a larger lhs type
            // returns -1 so it sorts first, giving descending order, for example type 3 before
            // type 1.
            if (lhs.getType() == rhs.getType())
                return 0;
            return lhs.getType() > rhs.getType() ? -1 : 1;
        }
    }
}
