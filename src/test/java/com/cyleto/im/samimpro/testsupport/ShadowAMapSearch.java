package com.cyleto.im.samimpro.testsupport;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.geocoder.StreetNumber;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stands in for AMap's search service (search 6.9.2 asks AMap's servers) under Robolectric, test code
 * only: the places are the POIs a test puts into {@link #PLACES}. A POI search answers, on the main
 * looper with code 1000, the places inside its bound (centre and range) whose title holds the keyword,
 * nearest first, one page of the query's size (pages from 0); a reverse geocode answers with the point
 * it got as the street-number point, the places within the query's radius, nearest first, and the
 * address of the nearest of them (empty when there is none). Tests opt in with
 * @Config(shadows = {ShadowAMapSearch.Poi.class, ShadowAMapSearch.Geocode.class}).
 */
public class ShadowAMapSearch {

    public static final List<PoiItem> PLACES = new ArrayList<>();

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    static float metres(LatLonPoint a, LatLonPoint b) {
        float[] d = new float[1];
        Location.distanceBetween(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude(), d);
        return d[0];
    }

    /** The places within range metres of centre whose title holds keyword, nearest first */
    static ArrayList<PoiItem> near(final LatLonPoint centre, double range, String keyword) {
        ArrayList<PoiItem> out = new ArrayList<>();
        for (PoiItem p : PLACES) {
            if ((centre == null || metres(centre, p.getLatLonPoint()) <= range)
                    && (keyword == null || p.getTitle().contains(keyword))) {
                out.add(p);
            }
        }
        if (centre != null) {
            Collections.sort(out, (x, y) -> Float.compare(metres(centre, x.getLatLonPoint()), metres(centre, y.getLatLonPoint())));
        }
        return out;
    }

    @Implements(PoiSearch.class)
    public static class Poi {
        private PoiSearch.Query query;
        private PoiSearch.SearchBound bound;
        private PoiSearch.OnPoiSearchListener listener;

        @Implementation
        protected void __constructor__(Context context, PoiSearch.Query query) {
            this.query = query;
        }

        @Implementation
        protected void setOnPoiSearchListener(PoiSearch.OnPoiSearchListener l) {
            listener = l;
        }

        @Implementation
        protected void setBound(PoiSearch.SearchBound b) {
            bound = b;
        }

        @Implementation
        protected void searchPOIAsyn() {
            ArrayList<PoiItem> all = near(bound == null ? null : bound.getCenter(), bound == null ? 0 : bound.getRange(),
                    query.getQueryString());
            int size = query.getPageSize(), from = Math.max(0, query.getPageNum()) * size;
            final ArrayList<PoiItem> page = new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
            final PoiResult result = PoiResult.createPagedResult(query, bound, null, null, size, (all.size() + size - 1) / size, page);
            final PoiSearch.OnPoiSearchListener l = listener;
            MAIN.post(() -> l.onPoiSearched(result, 1000));
        }
    }

    @Implements(GeocodeSearch.class)
    public static class Geocode {
        private GeocodeSearch.OnGeocodeSearchListener listener;

        @Implementation
        protected void __constructor__(Context context) {
        }

        @Implementation
        protected void setOnGeocodeSearchListener(GeocodeSearch.OnGeocodeSearchListener l) {
            listener = l;
        }

        @Implementation
        protected void getFromLocationAsyn(RegeocodeQuery query) {
            RegeocodeAddress address = new RegeocodeAddress();
            StreetNumber number = new StreetNumber();
            number.setLatLonPoint(query.getPoint());
            address.setStreetNumber(number);
            ArrayList<PoiItem> pois = near(query.getPoint(), query.getRadius(), null);
            address.setPois(pois);
            address.setFormatAddress(pois.isEmpty() ? "" : pois.get(0).getSnippet());
            final RegeocodeResult result = new RegeocodeResult(query, address);
            final GeocodeSearch.OnGeocodeSearchListener l = listener;
            MAIN.post(() -> l.onRegeocodeSearched(result, 1000));
        }
    }
}
