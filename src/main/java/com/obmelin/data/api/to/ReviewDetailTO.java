/*
 * Aggregates a review's detail view: the review itself, an upload-allowed flag, label strings,
 * comments, the user, the grade, and the newest "ups" entries. Gson reads each field from its
 * annotated JSON key. writeToParcel and the Parcel constructor share one seven-step order: review,
 * flag, labels, comments, user, grade, newestUps. Nested single objects travel with
 * writeParcelable/readParcelable, and lists as typed lists.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ReviewDetailTO implements Parcelable {

    @SerializedName("wom")
    private ReviewTO review;

    /**
     * Filled from the JSON key "isAllowdUploadPic" as spelled here.
     */
    @SerializedName("isAllowdUploadPic")
    private boolean allowdUploadPic;

    @SerializedName("labels")
    private List<String> labels;

    @SerializedName("comments")
    private List<CommentTO> comments;

    @SerializedName("user")
    private ReviewUserTO user;

    @SerializedName("grade")
    private ReviewGradeTO grade;

    @SerializedName("newestUps")
    private List<ReviewWorshipTO> newestUps;

    public ReviewDetailTO() {
    }

    /**
     * Each read mirrors a write in writeToParcel at the same position; adding a field means adding
     * it to both at the same spot.
     */
    public ReviewDetailTO(Parcel in) {
        review = in.readParcelable(ReviewTO.class.getClassLoader());

        // The flag travels as an int, and any value above 0 reads as true. For example, a stored 1
        // gives true.
        allowdUploadPic = in.readInt() > 0;

        // Lists are created before reading, so a null list written earlier comes back empty rather
        // than null.
        labels = new ArrayList<>();
        in.readStringList(labels);

        comments = new ArrayList<>();
        in.readTypedList(comments, CommentTO.CREATOR);

        user = in.readParcelable(ReviewUserTO.class.getClassLoader());

        grade = in.readParcelable(ReviewGradeTO.class.getClassLoader());

        newestUps = new ArrayList<>();
        in.readTypedList(newestUps, ReviewWorshipTO.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the class name and then calls the nested writeToParcel with the
        // given flag value. A null object is written as a null marker and read back as null.
        dest.writeParcelable(review, 0);

        dest.writeInt(allowdUploadPic ? 1 : 0);

        dest.writeStringList(labels);

        dest.writeTypedList(comments);

        // The second argument is passed on as the user object's writeToParcel flags.
        dest.writeParcelable(user, 1);

        dest.writeParcelable(grade, 2);

        dest.writeTypedList(newestUps);
    }

    public static final Parcelable.Creator<ReviewDetailTO> CREATOR
            = new Parcelable.Creator<ReviewDetailTO>() {
        public ReviewDetailTO createFromParcel(Parcel source) {
            return new ReviewDetailTO(source);
        }

        public ReviewDetailTO[] newArray(int size) {
            return new ReviewDetailTO[size];
        }
    };

    public List<ReviewWorshipTO> getNewestUps() {
        return newestUps;
    }

    public void setNewestUps(List<ReviewWorshipTO> newestUps) {
        this.newestUps = newestUps;
    }

    public ReviewTO getReview() {
        return review;
    }

    public void setReview(ReviewTO review) {
        this.review = review;
    }

    public List<String> getLabels() {
        return labels;
    }

    public void setLabels(List<String> labels) {
        this.labels = labels;
    }

    public List<CommentTO> getComments() {
        return comments;
    }

    public void setComments(List<CommentTO> comments) {
        this.comments = comments;
    }

    public ReviewUserTO getUser() {
        return user;
    }

    public void setUser(ReviewUserTO user) {
        this.user = user;
    }

    public ReviewGradeTO getGrade() {
        return grade;
    }

    public void setGrade(ReviewGradeTO grade) {
        this.grade = grade;
    }

    public boolean isAllowdUploadPic() {
        return allowdUploadPic;
    }

    public void setAllowdUploadPic(boolean allowdUploadPic) {
        this.allowdUploadPic = allowdUploadPic;
    }
}
