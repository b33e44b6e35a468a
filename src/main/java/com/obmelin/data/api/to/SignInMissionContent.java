package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * SignInMissionContent as the server sends it; fields are named after the JSON keys.
 */
public class SignInMissionContent implements Parcelable {
    private String img1;
    private String img2;
    private String img3;
    private String content1;
    private String content2;
    private String content3;
    private String url1;
    private String url2;
    private String url3;

    public SignInMissionContent() {
    }

    public String getImg1() {
        return img1;
    }

    public String getImg2() {
        return img2;
    }

    public String getImg3() {
        return img3;
    }

    public String getContent1() {
        return content1;
    }

    public String getContent2() {
        return content2;
    }

    public String getContent3() {
        return content3;
    }

    public String getUrl1() {
        return url1;
    }

    public String getUrl2() {
        return url2;
    }

    public String getUrl3() {
        return url3;
    }

    protected SignInMissionContent(Parcel in) {
        img1 = in.readString();
        img2 = in.readString();
        img3 = in.readString();
        content1 = in.readString();
        content2 = in.readString();
        content3 = in.readString();
        url1 = in.readString();
        url2 = in.readString();
        url3 = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(img1);
        dest.writeString(img2);
        dest.writeString(img3);
        dest.writeString(content1);
        dest.writeString(content2);
        dest.writeString(content3);
        dest.writeString(url1);
        dest.writeString(url2);
        dest.writeString(url3);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SignInMissionContent> CREATOR = new Parcelable.Creator<SignInMissionContent>() {
        @Override
        public SignInMissionContent createFromParcel(Parcel source) {
            return new SignInMissionContent(source);
        }

        @Override
        public SignInMissionContent[] newArray(int size) {
            return new SignInMissionContent[size];
        }
    };
}
