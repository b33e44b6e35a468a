/*
 * Carries the server's answer to a comment submission: a status code in success and, for some
 * codes, the challenge and gt values needed for a verification step. The constants list the codes
 * callers compare against; the rest is getters, setters and a parcel that writes and reads the
 * three fields in one fixed order.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

public class CommentResultTO implements Parcelable {

    public CommentResultTO() {

    }

    /**
     * Filled together with gt when success equals CODE_NEED_GT_VEVIRY; otherwise it may stay null.
     */
    private String challenge;

    private String gt;

    /**
     * Compared against the CODE_ constants; it holds negative error codes as well as positive ones
     * such as CODE_COMMENT_AUDITED.
     */
    private int success;

    public static final int CODE_NEED_GT_VEVIRY = -40001;       //需要进行极验验证，返回gt和challenge
    public static final int CODE_NEED_GT_VEVIRY_FAIL = -40003;  //极验验证失败
    public static final int CODE_COMMENT_SHIELD = -40007;       //评论屏蔽
    public static final int CODE_COMMENT_AUDITED = 20000;       //评论审核中
    public static final int CODE_COMMENT_TEXT_SHORT = -40004;   //评论长度过短
    public static final int CODE_TOAST_SUCCESS = -20001;        //通过toast弹窗提示成功

    public String getChallenge() {
        return challenge;
    }

    public String getGt() {
        return gt;
    }

    public int getSuccess() {
        return success;
    }

    public void setChallenge(String challenge) {
        this.challenge = challenge;
    }

    public void setGt(String gt) {
        this.gt = gt;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Order is challenge, gt, success; the Parcel constructor reads in this same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(challenge);
        dest.writeString(gt);
        dest.writeInt(success);
    }

    public CommentResultTO(Parcel in) {
        challenge = in.readString();
        gt = in.readString();
        success = in.readInt();
    }

    @SuppressWarnings("unchecked")
    public static final Creator<CommentResultTO> CREATOR = new Creator<CommentResultTO>() {
        @Override
        public CommentResultTO createFromParcel(Parcel source) {
            return new CommentResultTO(source);
        }

        @Override
        public CommentResultTO[] newArray(int size) {
            return new CommentResultTO[size];
        }
    };
}
