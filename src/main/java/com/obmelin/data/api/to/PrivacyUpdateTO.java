/*
 * Holds a privacy and agreement change notice that Gson reads from a JSON object, where the
 * "busChange" entry fills the inner PrivacyChangedTO. Only the inner type can be put into a
 * Parcel; the outer wrapper has no parcel support. The inner type writes its six fields in one
 * fixed order. Its Parcel constructor and readFromParcel read them back in that same order, so all
 * three must be changed together.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PrivacyUpdateTO {

    /**
     * Gson reads this field from the JSON key busChange, not from a key named privacy, so renaming
     * the Java field leaves the mapping unchanged.
     */
    @SerializedName("busChange")
    private PrivacyChangedTO privacy;

    public PrivacyChangedTO getPrivacy() {
        return privacy;
    }

    public void setPrivacy(PrivacyChangedTO privacy) {
        this.privacy = privacy;
    }

    public static class PrivacyChangedTO implements Parcelable {

        @SerializedName("agreementUrl")
        private String agreementUrl;
        /**
         * This is a primitive long, so a JSON body without agreementVersion leaves it at 0 after
         * Gson parsing.
         */
        @SerializedName("agreementVersion")
        private long agreementVersion;
        @SerializedName("privacyPolicyUrl")
        private String privacyPolicyUrl;
        @SerializedName("privacyPolicyVersion")
        private long privacyPolicyVersion;

        @SerializedName("changeTitle")
        private String changeTitle;

        @SerializedName("changeTip")
        private String changeTip;

        public static final Creator<PrivacyChangedTO> CREATOR = new Creator<PrivacyChangedTO>() {
            @Override
            public PrivacyChangedTO createFromParcel(Parcel in) {
                return new PrivacyChangedTO(in);
            }

            @Override
            public PrivacyChangedTO[] newArray(int size) {
                return new PrivacyChangedTO[size];
            }
        };

        public String getAgreementUrl() {
            return agreementUrl;
        }

        public void setAgreementUrl(String agreementUrl) {
            this.agreementUrl = agreementUrl;
        }

        public long getAgreementVersion() {
            return agreementVersion;
        }

        public void setAgreementVersion(long agreementVersion) {
            this.agreementVersion = agreementVersion;
        }

        public String getChangeTip() {
            return changeTip;
        }

        public void setChangeTip(String changeTip) {
            this.changeTip = changeTip;
        }

        public String getChangeTitle() {
            return changeTitle;
        }

        public void setChangeTitle(String changeTitle) {
            this.changeTitle = changeTitle;
        }

        public String getPrivacyPolicyUrl() {
            return privacyPolicyUrl;
        }

        public void setPrivacyPolicyUrl(String privacyPolicyUrl) {
            this.privacyPolicyUrl = privacyPolicyUrl;
        }

        public long getPrivacyPolicyVersion() {
            return privacyPolicyVersion;
        }

        public void setPrivacyPolicyVersion(long privacyPolicyVersion) {
            this.privacyPolicyVersion = privacyPolicyVersion;
        }

        public PrivacyChangedTO() {
        }

        /**
         * Reads in the order writeToParcel writes: two URLs, then two versions, then title and
         * tip, which is not the declaration order. A mismatch would put strings into the wrong
         * fields or misread the longs.
         */
        public PrivacyChangedTO(Parcel in) {
            agreementUrl = in.readString();
            privacyPolicyUrl = in.readString();
            agreementVersion = in.readLong();
            privacyPolicyVersion = in.readLong();
            changeTitle = in.readString();
            changeTip = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Strings may be null, because Parcel.writeString records null and readString returns
            // null for it.
            dest.writeString(agreementUrl);
            dest.writeString(privacyPolicyUrl);
            dest.writeLong(agreementVersion);
            dest.writeLong(privacyPolicyVersion);
            dest.writeString(changeTitle);
            dest.writeString(changeTip);
        }

        /**
         * Refills an existing instance using the same field order as the Parcel constructor,
         * overwriting all six fields. The parcel must be positioned at the start of this object's
         * data.
         */
        public void readFromParcel(Parcel source) {
            agreementUrl = source.readString();
            privacyPolicyUrl = source.readString();
            agreementVersion = source.readLong();
            privacyPolicyVersion = source.readLong();
            changeTitle = source.readString();
            changeTip = source.readString();
        }
    }
}
