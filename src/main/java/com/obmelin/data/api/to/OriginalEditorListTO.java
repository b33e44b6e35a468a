/*
 * Represents one page of editors, extending DGPagerTO for the paging state and exposing the JSON
 * editorItem array through getList. Parcelling writes the superclass state first and the editor
 * list after it. The Parcel constructor reads them back in that order through super(in).
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class OriginalEditorListTO extends DGPagerTO<OriginalEditorTO> {
    @SerializedName("editorItem")
    private List<OriginalEditorTO> editors;

    public static Type getTypeToken() {
        return new TypeToken<List<OriginalTO>>() {
        }.getType();
    }

    public List<OriginalEditorTO> getEditors() {
        return editors;
    }

    /**
     * getList is the generic accessor DGPagerTO callers use; it returns the same list as
     * getEditors, including null when the response had no editorItem key.
     */
    @Override
    public List<OriginalEditorTO> getList() {
        return editors;
    }

    public void setEditors(List<OriginalEditorTO> editors) {
        this.editors = editors;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeTypedList(this.editors);
    }

    public OriginalEditorListTO() {
    }

    public OriginalEditorListTO(Parcel in) {
        super(in);
        // Read after super(in) because the superclass state comes first in the parcel; a list
        // written as null is read back as an empty list.
        this.editors = new ArrayList<OriginalEditorTO>();
        in.readTypedList(this.editors, OriginalEditorTO.CREATOR);
    }

    public static final Parcelable.Creator<OriginalEditorListTO> CREATOR = new Parcelable.Creator<OriginalEditorListTO>() {
        public OriginalEditorListTO createFromParcel(Parcel source) {
            return new OriginalEditorListTO(source);
        }

        public OriginalEditorListTO[] newArray(int size) {
            return new OriginalEditorListTO[size];
        }
    };
}
