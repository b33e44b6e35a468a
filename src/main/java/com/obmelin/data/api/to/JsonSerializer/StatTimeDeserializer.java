/*
 * Generic deserializer for any IStatTime type. The class given to the constructor is parsed with a
 * plain Gson, and its yyyyMMdd stat time is then replaced by a display label: either the localized
 * today string or the day before, as month and day.
 */
package com.obmelin.data.api.to.JsonSerializer;

import android.content.BroadcastReceiver;

import app.geetest.UiHelper;
import app.ui.UiUtils;

import com.obmelin.R;
import com.obmelin.DiguaApp;
import com.obmelin.data.api.to.IStatTime;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.Date;

public class StatTimeDeserializer<T extends IStatTime> implements JsonDeserializer<T> {
    private Class<T> mClazz;
    private Gson mGson;

    public StatTimeDeserializer(Class<T> clazz) {
        GsonBuilder builder = new GsonBuilder();
        builder.serializeNulls();
        this.mGson = builder.create();
        this.mClazz = clazz;
    }

    public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        T statTimeTO = this.mGson.fromJson(json, this.mClazz);
        if (statTimeTO != null) {
            String statTime = statTimeTO.getStatTime();
            BroadcastReceiver receiver = UiUtils.emptyReceiver;
            Date date = UiHelper.parseDate(statTime, "yyyyMMdd");
            // When the stat time cannot be parsed as yyyyMMdd, the whole parse fails with a
            // RuntimeException and no object is returned.
            if (date == null) {
                throw new RuntimeException(" getCommentRankingDate date is invalid !!!");
            }
            Calendar calendar = Calendar.getInstance();
            // Today is formatted as yyyyMMdd and compared to the raw stat time, ignoring case. On
            // a match the label is the stat_time_today resource string.
            if (UiHelper.formatDateOrDash(calendar.getTime(), "yyyyMMdd").equalsIgnoreCase(statTime)) {
                statTime = DiguaApp.instance.getApplicationContext().getResources().getString(R.string.stat_time_today);
            } else {
                // Otherwise one day is taken off the stat date. A stat date on the first of a
                // month becomes the last day of the previous month, because Calendar.add carries
                // across month and year.
                calendar.setTime(date);
                calendar.add(Calendar.DATE, -1);
                statTime = UiHelper.formatDateOrDash(calendar.getTime(), "MM月dd日");
            }
            statTimeTO.setStatTime(statTime);
        }
        return statTimeTO;
    }
}
