package com.evlazo.android.fokusonlibrary.transformer;

import android.content.ContentValues;
import android.database.Cursor;

import com.evlazo.android.fokusonlibrary.access.model.ContentProviderContractStatistics;
import com.evlazo.android.fokusonlibrary.model.StatisticEvent;

/**
 * Maps a StatisticEvent to the statistics table's row and back.
 */
public class StatisticsTransformer {

    public StatisticEvent cursorToStatisticEvents(Cursor cursor) {
        StatisticEvent event = new StatisticEvent();
        event.setId(cursor.getLong(cursor.getColumnIndexOrThrow(ContentProviderContractStatistics.ID)));
        event.setTime(cursor.getLong(cursor.getColumnIndexOrThrow(ContentProviderContractStatistics.TIME)));
        event.setData(cursor.getString(cursor.getColumnIndexOrThrow(ContentProviderContractStatistics.DATA)));
        return event;
    }

    /**
     * The id is left out: the store gives each new row its own.
     */
    public ContentValues statisticEventToContentValues(StatisticEvent event) {
        ContentValues values = new ContentValues();
        values.put(ContentProviderContractStatistics.TIME, event.getTime());
        values.put(ContentProviderContractStatistics.DATA, event.getData());
        return values;
    }
}
