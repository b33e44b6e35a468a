/*
 * Adds the score history records from the JSON key gradeRecords to the paging fields of DGPagerTO
 * and exposes them as the page's list through getList. writeToParcel writes the parent's fields
 * before the records, and the Parcel constructor calls super(in) first so that it reads them in
 * the same order.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ScoreHistoryListTO extends DGPagerTO<ScoreHistoryTO> {

    @SerializedName("gradeRecords")
    private List<ScoreHistoryTO> gradeRecords;

    public ScoreHistoryListTO() {
    }

    public ScoreHistoryListTO(Parcel in) {
        super(in);
        this.gradeRecords = in.createTypedArrayList(ScoreHistoryTO.CREATOR);
    }

    public static final Parcelable.Creator<ScoreHistoryListTO> CREATOR = new Parcelable.Creator<ScoreHistoryListTO>() {
        @Override
        public ScoreHistoryListTO createFromParcel(Parcel source) {
            return new ScoreHistoryListTO(source);
        }

        @Override
        public ScoreHistoryListTO[] newArray(int size) {
            return new ScoreHistoryListTO[size];
        }
    };

    public List<ScoreHistoryTO> getGradeRecords() {
        return gradeRecords;
    }

    public void setGradeRecords(List<ScoreHistoryTO> gradeRecords) {
        this.gradeRecords = gradeRecords;
    }

    /**
     * Returns the same list as getGradeRecords, which is null when the key was absent.
     */
    @Override
    public List<ScoreHistoryTO> getList() {
        return gradeRecords;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must come first to match super(in) in the Parcel constructor; otherwise the records and
        // the parent's fields would be read out of place.
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.gradeRecords);
    }
}
