/*
 * Carries one message as Gson parses it from JSON, mapping the keys title, content, picUrl and
 * activity onto renamed fields, along with a nested resource and topic. Android can pass it
 * between components as a Parcelable. The Parcel constructor reads fields back in the order
 * writeToParcel writes them, and the two nested objects are restored through their own class
 * loaders.
 */
package com.obmelin.data.api.to;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class MessageResTO implements Parcelable {
    @SerializedName("title")
    private String messageTitle;

    @SerializedName("content")
    private String messageText;

    @SerializedName("picUrl")
    private String messageIcon;


    private ResourceTO resource;

    @SerializedName("activity")
    private TopicTO topic;

    public MessageResTO() {
    }

    public static Type getTypeToken() {
        return new TypeToken<List<MessageResTO>>() {
        }.getType();
    }

    public MessageResTO(Parcel in) {
        messageTitle = in.readString();
        messageText = in.readString();
        messageIcon = in.readString();
        // readParcelable needs a class loader that can find ResourceTO, because the parcel stores
        // the nested object's class name before its contents.
        resource = in.readParcelable(ResourceTO.class.getClassLoader());
        topic = in.readParcelable(TopicTO.class.getClassLoader());
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(messageTitle);
        dest.writeString(messageText);
        dest.writeString(messageIcon);
        dest.writeParcelable(resource, flags);
        dest.writeParcelable(topic, flags);
    }

    public static final Creator<MessageResTO> CREATOR = new Creator<MessageResTO>() {
        public MessageResTO createFromParcel(Parcel in) {
            return new MessageResTO(in);
        }

        public MessageResTO[] newArray(int size) {
            return new MessageResTO[size];
        }
    };

    public TopicTO getTopic() {
        return topic;
    }

    public void setTopic(TopicTO topic) {
        this.topic = topic;
    }

    public String getMessageTitle() {
        // A null title or text reads as an empty string, so callers can display it without a null
        // check; the icon getter below has no such fallback.
        return messageTitle != null ? messageTitle : "";
    }

    public void setMessageTitle(String messageTitle) {
        this.messageTitle = messageTitle;
    }

    public String getMessageText() {
        return messageText != null ? messageText : "";
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public String getMessageIcon() {
        return messageIcon;
    }

    public void setMessageIcon(String messageIcon) {
        this.messageIcon = messageIcon;
    }

    public ResourceTO getResource() {
        return resource;
    }

    public void setResource(ResourceTO resource) {
        this.resource = resource;
    }

    @Override
    public String toString() {
        // Builds a new Gson on each call. serializeNulls keeps absent fields in the output as JSON
        // null instead of dropping them, and the keys use the @SerializedName names.
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.serializeNulls();
        Gson gson = gsonBuilder.create();
        return gson.toJson(this);
    }
}
