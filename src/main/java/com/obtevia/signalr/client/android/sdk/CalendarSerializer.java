/*
 * Converts Calendar values to and from JSON by going through Date, so Calendars share
 * DateSerializer's wire format.
 */
package com.obtevia.signalr.client.android.sdk;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.Date;

/**
 * Serializer for the Calendar class.
 */
public class CalendarSerializer implements JsonSerializer<Calendar>, JsonDeserializer<Calendar> {

    /**
     * Internal date serializer to take advantage of existing logic instead of re-implementing it.
     */
    private static final DateSerializer mInternalSerializer = new DateSerializer();

    /**
     * Parses the element as a Date, then sets it on a fresh Calendar from Calendar.getInstance, so
     * the result uses the device's default time zone and locale, not the sender's.
     */
    @Override
    public Calendar deserialize(final JsonElement json, final Type typeOfT, final JsonDeserializationContext context) {
        Date date = mInternalSerializer.deserialize(json, Date.class, context);
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }

    /**
     * Only the instant from getTime is written; the Calendar's time zone is dropped.
     */
    @Override
    public JsonElement serialize(final Calendar src, final Type typeOfSrc, final JsonSerializationContext m) {
        return mInternalSerializer.serialize(src.getTime(), Date.class, m);
    }
}
