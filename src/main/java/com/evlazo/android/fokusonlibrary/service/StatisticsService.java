/*
 * Keeps statistic events in the statistics content provider and reads, inserts and deletes them.
 * It also stores the statistics configuration as four system properties through
 * SystemPropertyService. Callers read a batch with getStatisticEvents, then remove exactly those
 * rows by id with deleteStatisticEvents. The event methods use the Context passed to each call,
 * while the property methods use the one given to the constructor.
 */
package com.evlazo.android.fokusonlibrary.service;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.evlazo.android.fokusonlibrary.access.model.ContentProviderContractStatistics;
import com.evlazo.android.fokusonlibrary.model.Product;
import com.evlazo.android.fokusonlibrary.model.StatisticEvent;
import com.evlazo.android.fokusonlibrary.model.StatisticSystemProperty;
import com.evlazo.android.fokusonlibrary.transformer.StatisticsTransformer;

import java.util.ArrayList;
import java.util.List;

/**
 * Business logic for system statistics v2.
 *
 */
public class StatisticsService extends BaseService {

    private final static String TAG = StatisticsService.class.getSimpleName();

    private Context mContext;
    public static final boolean DEFAULT_VALUE_ACTIVATED = false;
    /**
     * 5 * 60 * 1000 = 300000 milliseconds, five minutes, passed as the default when reading the
     * interval property.
     */
    public static final long DEFAULT_VALUE_MILLIS = 5 * 60 * 1000;
    public static final String DEFAULT_VALUE_URL = "";
    /**
     * Default batch size passed to SystemPropertyService.get for statistics.v2.max.batchsize.
     */
    public static final int DEFAULT_VALUE_BATCH_SIZE = 10;

    public StatisticsService(Context context) {
        mContext = context;
    }

    /**
     * No selection or sort order, so events come in the provider's order. The loop checks the size
     * first, so the cursor is not advanced past batchSize rows, and a batchSize of 0 or less
     * returns an empty list.
     */
    public List<StatisticEvent> getStatisticEvents(Context context, int batchSize) {
        Cursor cursor =
                context.getContentResolver().query(ContentProviderContractStatistics.CONTENT_URI,
                        ContentProviderContractStatistics.PROJECTION, null, null, null);

        StatisticsTransformer statisticsTransformer = new StatisticsTransformer();
        List<StatisticEvent> list = new ArrayList<StatisticEvent>();
        // Builds one StatisticEvent per row, in the order the provider returns them, up to
        // batchSize events; an empty table yields an empty list.
        while (list.size() < batchSize && cursor.moveToNext()) {
            list.add(statisticsTransformer.cursorToStatisticEvents(cursor));
        }

        cursor.close();

        return list;
    }

    public StatisticEvent insertStatisticEvent(StatisticEvent event, Context context) {
        StatisticsTransformer statisticsTransformer = new StatisticsTransformer();
        ContentValues contentValues =
                statisticsTransformer.statisticEventToContentValues(event);

        Uri uri =
                context.getContentResolver().insert(ContentProviderContractStatistics.CONTENT_URI, contentValues);
        // The URI returned by the provider ends with the new row id, e.g. ".../42" gives 42. It is
        // written back into the event so the row can later be deleted by id.
        String id = uri.getLastPathSegment();

        event.setId(Long.valueOf(id));
        return event;
    }

    public int deleteAllStatisticEvents(Context context) {
        return context.getContentResolver().delete(ContentProviderContractStatistics.CONTENT_URI, null, null);
    }

    /**
     * One delete per event with an _id selection, summing the counts; ids already gone add 0, so
     * the total can be lower than events.size().
     */
    public int deleteStatisticEvents(Context context, List<StatisticEvent> events) {
        int deleted = 0;
        for (StatisticEvent oldestEvent : events) {
            String id = oldestEvent.getId() + "";
            String[] selectionArgs = {id};
            deleted += context.getContentResolver().delete(ContentProviderContractStatistics.CONTENT_URI,
                    "_id=?", selectionArgs);
        }
        return deleted;
    }

    /**
     * Keys must match those read in getStatisticProperty, or stored values are never read back.
     */
    public void insertStatisticProperty(StatisticSystemProperty settings) {
        SystemPropertyService systemPropertyService = new SystemPropertyService(mContext);
        systemPropertyService.insert("statistics.activated", settings.isActivated());
        systemPropertyService.insert("statistics.v2.minimum.interval.millis", settings.getMillis());
        systemPropertyService.insert("statistics.v2.url", settings.getUrl());
        systemPropertyService.insert("statistics.v2.max.batchsize", settings.getMaxBatchSize());
    }

    /**
     * Each property read passes its DEFAULT_VALUE constant as the default for its key.
     */
    public StatisticSystemProperty getStatisticProperty() {
        SystemPropertyService systemPropertyService = new SystemPropertyService(mContext);
        StatisticSystemProperty settings = new StatisticSystemProperty();
        settings.setActivated(
                systemPropertyService.get("statistics.activated", DEFAULT_VALUE_ACTIVATED));
        settings.setMillis(systemPropertyService.get("statistics.v2.minimum.interval.millis",
                DEFAULT_VALUE_MILLIS));
        settings.setUrl(systemPropertyService.get("statistics.v2.url", DEFAULT_VALUE_URL));
        settings.setMaxBatchSize(
                systemPropertyService.get("statistics.v2.max.batchsize", DEFAULT_VALUE_BATCH_SIZE));
        return settings;
    }


    /**
     * Builds the list of customer group refs "[refs1,refs2,...,refs]"
     * from the given products
     * @param customerGroups
     * @return String
     */
    public String getCusGroupRefs(List<Product> customerGroups) {

        // Products with an empty operator ref are skipped. Example: refs "A", "" and "b" give
        // "[A,b]"; a null or empty list gives "[]".
        StringBuilder refs = new StringBuilder("[");

        if (customerGroups != null) {
            for (Product product : customerGroups) {
                if (!product.getOperatorRef().equalsIgnoreCase("")) {
                    // The comma goes before every ref but the first one appended, so skipped
                    // products leave no stray comma.
                    if (refs.length() > 1) {
                        refs.append(",");
                    }
                    refs.append(product.getOperatorRef());
                }
            }

        }

        refs.append("]");
        return refs.toString();
    }
}
