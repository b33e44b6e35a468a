/*
 * Bundles a title with a list of resource entries and carries both through Android parcels, with
 * each element keeping its own concrete class. Title and list are written after the superclass
 * part and read back in that order. Equality compares titles only, and toString joins the class,
 * the title and the list contents.
 */
package com.obmelin.data.to;

import android.os.Parcel;

import java.util.ArrayList;
import java.util.List;

public class GroupGamesTO extends ResourceTO {
    private String title;
    /**
     * Starts empty, so a default-built group returns an empty list, not null, from getListGames.
     */
    private ArrayList<ResourceTO> listGames = new ArrayList<ResourceTO>();

    public GroupGamesTO() {}

    public GroupGamesTO(Parcel parcel) {
        super(parcel);
        this.title = parcel.readString();
        // Replaces the initializer list so readList fills a fresh empty list.
        listGames = new ArrayList<ResourceTO>();
        // Items come back as their written class via that class's CREATOR.
        parcel.readList(this.listGames, ResourceTO.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        parcel.writeString(this.title);
        // Writes each element with its class name so subclasses read back whole.
        parcel.writeList(listGames);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<ResourceTO> getListGames() {
        return listGames;
    }

    /**
     * Stores the caller's list itself, so later changes made through either reference are seen by
     * both.
     */
    public void setListGames(ArrayList<ResourceTO> listGames) {
        this.listGames = listGames;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GroupGamesTO)) {
            return false;
        }
        // Calls getTitle() on this object, so the title must be non-null here.
        return this.getTitle().equals(((GroupGamesTO) o).getTitle());
    }

    @Override
    public String toString() {
        return GroupGamesTO.class + "_" + title + "_" + listGames;
    }

    public static final Creator<GroupGamesTO> CREATOR = new Creator<GroupGamesTO>() {
        @Override
        public GroupGamesTO createFromParcel(Parcel parcel) {
            return new GroupGamesTO(parcel);
        }

        @Override
        public GroupGamesTO[] newArray(int size) {
            return new GroupGamesTO[size];
        }

    };
}
