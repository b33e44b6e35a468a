/*
 * Immutable, parcelable pair of a content uri and a request method, GET by default, whose uri is
 * run through DataLoader for a cursor or a transfer object. Before either query, the uri is made
 * to carry a non-empty HEAD parameter holding the user info JSON string from UserInfoHelper.
 */
package com.obmelin.data.widget;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.obmelin.data.content.DataLoader;
import com.obmelin.data.net.UriHelper;
import com.obmelin.system.UserInfoHelper;

public class ContentQuery implements Parcelable {

    public static final Creator<ContentQuery> CREATOR = new Creator<ContentQuery>() {
        public ContentQuery createFromParcel(Parcel source) {
            return new ContentQuery(source);
        }

        public ContentQuery[] newArray(int size) {
            return new ContentQuery[size];
        }
    };

    public static final String GET = "GET";

    public static final String POST = "POST";

    private final Uri uri;

    private final String method;

    public ContentQuery(Uri uri, String method) {
        this.uri = uri;
        this.method = method;
    }

    /**
     * The returned query uses the given uri and method.
     */
    public ContentQuery replaceUri(Uri uri, String method) {
        return new ContentQuery(uri, method);
    }

    public ContentQuery(Uri uri) {
        this(uri, GET);
    }

    public ContentQuery(Parcel parcel) {
        // Reads the fields in the same order that writeToParcel writes them: uri, then method.
        uri = parcel.readParcelable(null);
        method = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, 0);
        dest.writeString(method);
    }

    public Cursor queryCursor(Context context) {
        return DataLoader.queryCursor(context, makesureUri(context, uri));
    }

    public Object queryTO(Context context, Bundle extras) {
        return DataLoader.queryTO(context,
                makesureUri(context, uri),
                extras);
    }

    
    /**
     * make sure the uri has a non-empty "HEAD" query parameter
    */
    private static Uri makesureUri(Context context,Uri uri) {
        String head = uri.getQueryParameter("HEAD");
        // There are three cases: a non-empty HEAD is kept as is, a missing one is appended, and an
        // empty one such as HEAD= is replaced in place, so the key never appears twice.
        if (head != null && head.length() > 0) {
            return uri;
        } else {
            String userInfoStr = UserInfoHelper.getUserInfoJsonString(context);
            if (head == null) {
                Uri.Builder builder = uri.buildUpon();
                builder.appendQueryParameter("HEAD", userInfoStr);
                uri = builder.build();
            } else {
                uri = UriHelper.replaceQueryParameter(uri, "HEAD", userInfoStr);
            }
            return uri;
        }
    }

    public Uri getUri() {
        return uri;
    }

    public String getMethod() {
        return method;
    }
}
