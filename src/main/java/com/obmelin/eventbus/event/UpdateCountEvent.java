/*
 * Carries a count for one fragment type plus a related resource id, and can be passed through a
 * Parcel as two ints and a long.
 */
package com.obmelin.eventbus.event;

import android.os.Parcel;
import android.os.Parcelable;

public class UpdateCountEvent implements Parcelable{
    /**
     * Type codes for fragmentType, 256 to 259 in decimal.
     */
    public static int FRAGMENT_COMMENT = 0x0100;
    public static int FRAGMENT_FORUM = 0x0101;
    public static int FRAGMENT_FANS = 0x0102;
    public static int FRAGMENT_FOLLOW = 0x0103;
    public int fragmentType;
    public int count;
    public long extendResourceId;

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(fragmentType);
        parcel.writeInt(count);
        parcel.writeLong(extendResourceId);
    }

    public static final Creator<UpdateCountEvent> CREATOR = new Creator<UpdateCountEvent>(){

        @Override
        public UpdateCountEvent createFromParcel(Parcel parcel) {
            UpdateCountEvent event = new UpdateCountEvent();
            event.fragmentType = parcel.readInt();
            event.count = parcel.readInt();
            event.extendResourceId = parcel.readLong();
            return event;
        }

        @Override
        public UpdateCountEvent[] newArray(int size) {
            return new UpdateCountEvent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
