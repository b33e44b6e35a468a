/*
 * Detail of one video: its comments, a comment count, the video itself and a related package
 * resource. Gson fills packageDetail from an explicit key and the other fields by field name. The
 * object is Parcelable, and writeToParcel and the Parcel constructor both use the order count,
 * comments, video, package, which differs from the order the fields are declared in.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoDetailTO implements Parcelable {
    
    private List<CommentTO> comments;
    
    /**
     * Stored on its own and never derived from comments.size(), so the two values can disagree.
     */
    private int commentsCount;
    
    private VideoTO videoInfo;
    
    @SerializedName("packageDetail")
    private ResourceTO packageDetail;
    

    public List<CommentTO> getComments() {
        return comments;
    }


    
    public int getCommentsCount() {
        return commentsCount;
    }


    public ResourceTO getPackageDetail() {
        return packageDetail;
    }


    public VideoTO getVideoInfo() {
        return videoInfo;
    }



    public void setComments(List<CommentTO> comments) {
        this.comments = comments;
    }


    public void setCommentsCount(int commentsCount) {
        this.commentsCount = commentsCount;
    }


    public void setPackageDetail(ResourceTO packageDetail) {
        this.packageDetail = packageDetail;
    }


    public void setVideoInfo(VideoTO videoInfo) {
        this.videoInfo = videoInfo;
    }


    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.commentsCount);
        // writeTypedList writes a length followed by each CommentTO; a null list writes a marker
        // that createTypedArrayList turns back into null.
        dest.writeTypedList(this.comments);
        dest.writeParcelable(this.videoInfo, flags);
        dest.writeParcelable(this.packageDetail, flags);
    }

    public VideoDetailTO() {
    }

    public VideoDetailTO(Parcel in) {
        this.commentsCount = in.readInt();
        this.comments = in.createTypedArrayList(CommentTO.CREATOR);
        // The class loaders of VideoTO and ResourceTO let readParcelable find each CREATOR by the
        // class name that writeParcelable stored, and a null written earlier comes back as null.
        this.videoInfo = in.readParcelable(VideoTO.class.getClassLoader());
        this.packageDetail = in.readParcelable(ResourceTO.class.getClassLoader());
    }

    public static final Parcelable.Creator<VideoDetailTO> CREATOR = new Parcelable
            .Creator<VideoDetailTO>() {
        public VideoDetailTO createFromParcel(Parcel source) {
            return new VideoDetailTO(source);
        }

        public VideoDetailTO[] newArray(int size) {
            return new VideoDetailTO[size];
        }
    };

    
}
