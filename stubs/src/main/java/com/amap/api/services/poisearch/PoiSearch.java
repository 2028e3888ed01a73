// Stand-in for the AMap search SDK (com.amap.api.services), which is not served: only what the app calls.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Searches the place list of the resource amap-places.json: places whose title or address holds
 * the keyword, inside the bound, nearest to the bound's centre first, one page of the query. The
 * answer reaches the listener on the main thread.
 */
public class PoiSearch {

    /** Answer code of a search that went through. */
    private static final int SUCCESS = 1000;
    private static List<Place> places;

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int code);

        void onPoiItemSearched(PoiItem item, int code);
    }

    public static class Query {
        private final String keyword;
        private int pageSize = 20;
        private int pageNum;

        /** The stand-in's places are all in one city, so category and city filter nothing. */
        public Query(String keyword, String category, String city) {
            this.keyword = keyword == null ? "" : keyword;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        /** Pages count from 0. */
        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }
    }

    public static class SearchBound {
        private final LatLonPoint centre;
        private final int radius;

        /** radius in metres */
        public SearchBound(LatLonPoint centre, int radius) {
            this.centre = centre;
            this.radius = radius;
        }
    }

    private static class Place {
        String id, title, address;
        double lat, lon;
    }

    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void searchPOIAsyn() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onPoiSearched(new PoiResult(search()), SUCCESS);
            }
        });
    }

    private ArrayList<PoiItem> search() {
        List<Place> found = new ArrayList<>();
        for (Place p : places()) {
            if ((p.title.contains(query.keyword) || p.address.contains(query.keyword)) && distance(p) <= bound.radius) {
                found.add(p);
            }
        }
        Collections.sort(found, (a, b) -> Float.compare(distance(a), distance(b)));
        ArrayList<PoiItem> page = new ArrayList<>();
        for (int i = query.pageNum * query.pageSize; i < found.size() && page.size() < query.pageSize; i++) {
            Place p = found.get(i);
            page.add(new PoiItem(p.id, new LatLonPoint(p.lat, p.lon), p.title, p.address));
        }
        return page;
    }

    /** metres from the bound's centre */
    private float distance(Place p) {
        float[] result = new float[1];
        Location.distanceBetween(bound.centre.getLatitude(), bound.centre.getLongitude(), p.lat, p.lon, result);
        return result[0];
    }

    private static List<Place> places() {
        if (places == null) {
            places = Arrays.asList(new Gson().fromJson(new InputStreamReader(
                    PoiSearch.class.getResourceAsStream("/amap-places.json"), StandardCharsets.UTF_8), Place[].class));
        }
        return places;
    }
}
