/*
 * Searches for one kind of place near a listing page by page, keeps the pages it has received, and
 * maps a place type to its count title and icons. request() fills a NearbySearchReq with the
 * query, the position, the page number and the selected city's name. It sends the request through
 * HttpService and turns the reply's results into Place objects. Pages are added to places only in
 * sequence, so places holds pages 0 through currentPage, and a page at or below currentPage is
 * answered from memory without a request. Every call on the same tag shares total and currentPage.
 */
package com.zalvelio.simpleRent.bean;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.zalvelio.listingDetail.Place;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.engine.CityManager;
import com.zalvelio.simpleRent.http.HttpService;
import com.zalvelio.simpleRent.http.tools.ResponseHandler;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 周边配套 around a listing: one kind of place (type 1 交通, 2 餐饮, 3 银行, 4 酒店), searched
 * near the listing by query (terms joined with '$') through the place search. Results come in
 * pages of PAGE_SIZE; total is the count the search reports, -1 until the first page arrived.
 */
public class AroundTag implements Serializable {

    public static final long serialVersionUID = 1L;

    public static final String SEARCH_API = "http://api.map.baidu.com/place/v2/search";
    /**
     * Used both as the page_size sent to the search and as the slice width when a held page is
     * answered from memory.
     */
    public static final int PAGE_SIZE = 20;
    public static final int RADIUS = 1000;

    /**
     * Receives the outcome of request(): a page from memory, a decoded reply, or an empty page
     * after a failed search.
     */
    public interface AroundTagListener {
        /**
         * @param places      the places of the page just asked for
         * @param totalPlaces every place loaded so far
         */
        void didRequestFinish(AroundTag tag, List<Place> places, List<Place> totalPlaces);
    }

    /**
     * Query parameters of the nearby search.
     */
    private static class NearbySearchReq {
        String q;
        String region;
        String location;
        int radius = RADIUS;
        int page_size = PAGE_SIZE;
        /**
         * The 0-based page to fetch, copied from request()'s page argument.
         */
        int page_num;
        String output = "json";
    }

    private String query;
    private int type;
    private String title;
    private String mainTitle;
    /**
     * Stays -1 until a reply has been decoded. getFormatTitle returns an empty title for a
     * negative total, so no count shows before then.
     */
    private int total = -1;
    /**
     * -1 means nothing is held yet. request() raises it by one only when the next page in sequence
     * arrives.
     */
    private int currentPage = -1;
    private List<Place> places = new ArrayList<Place>();

    /**
     * Example: type 2 with total 15 gives 附近15家餐厅. A type outside 1 to 4 gets the count with no
     * kind word.
     */
    public static String getFormatTitle(Context context, int type, int total) {
        if (total < 0) {
            return "";
        }
        switch (type) {
            case 1:
                return "附近" + total + "个地铁/公交站";
            case 2:
                return "附近" + total + "家餐厅";
            case 3:
                return "附近" + total + "家银行";
            case 4:
                return "附近" + total + "家酒店";
            default:
                return "附近" + total + "个";
        }
    }

    /**
     * Type 1 and any unknown type both get the traffic icon.
     */
    public static int getIcon(int type) {
        switch (type) {
            case 2:
                return R.drawable.around_catering;
            case 3:
                return R.drawable.around_bank;
            case 4:
                return R.drawable.around_hotel;
            default:
                return R.drawable.around_traffic;
        }
    }

    /**
     * Same mapping as getIcon, but with the large drawables.
     */
    public static int getBigIcon(int type) {
        switch (type) {
            case 2:
                return R.drawable.around_catering_big;
            case 3:
                return R.drawable.around_bank_big;
            case 4:
                return R.drawable.around_hotel_big;
            default:
                return R.drawable.around_traffic_big;
        }
    }

    /**
     * Loads page (0-based) of places near latLng. A page already loaded is answered from memory.
     * The listener is called on the main thread, with an empty page when the search fails.
     */
    public void request(LatLng latLng, final int page, final AroundTagListener listener) {
        // Example: with currentPage 1 and 40 places held, page 1 gives from 20 and to 40. The min
        // calls keep the slice inside the list when the last held page is short, e.g. 12 places
        // give 0 to 12 for page 0.
        if (page <= currentPage) {
            int from = Math.min(page * PAGE_SIZE, places.size());
            int to = Math.min(from + PAGE_SIZE, places.size());
            if (listener != null) {
                // The page is copied out of places so the listener gets a list of its own, while
                // totalPlaces is the tag's live list.
                listener.didRequestFinish(this, new ArrayList<Place>(places.subList(from, to)), places);
            }
            return;
        }
        NearbySearchReq req = new NearbySearchReq();
        req.q = query;
        // A null position leaves location null.
        req.location = latLng == null ? null : latLng.latitude + "," + latLng.longitude;
        req.page_num = page;
        // When a city is selected, its name becomes the search region; otherwise region stays
        // null.
        City city = CityManager.shareInstance().getSelectedCity();
        if (city != null) {
            req.region = city.getName();
        }
        try {
            HttpService.request(req, SEARCH_API, new ResponseHandler() {
                @Override
                public void onSuccess(String response) {
                    List<Place> pagePlaces = new ArrayList<Place>();
                    try {
                        JSONObject json = new JSONObject(response);
                        JSONArray results = json.optJSONArray("results");
                        if (results != null) {
                            for (int i = 0; i < results.length(); i++) {
                                JSONObject item = results.optJSONObject(i);
                                // Entries that are not objects, or that have no location object,
                                // are skipped.
                                if (item != null && item.optJSONObject("location") != null) {
                                    pagePlaces.add(new Place(item));
                                }
                            }
                        }
                        // When the reply has no total, the count falls back to the places already
                        // held plus this page, e.g. 20 + 8 gives 28. If the reply cannot be
                        // parsed, total keeps its old value and the page holds whatever was
                        // decoded before the error.
                        total = json.optInt("total", places.size() + pagePlaces.size());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Only the page right after currentPage is stored. A repeated reply for a held
                    // page is not added twice, and a reply that skips ahead goes to the listener
                    // but is not kept.
                    if (page == currentPage + 1) {
                        places.addAll(pagePlaces);
                        currentPage = page;
                    }
                    if (listener != null) {
                        listener.didRequestFinish(AroundTag.this, pagePlaces, places);
                    }
                }

                @Override
                public void onFailure(Throwable error) {
                    if (listener != null) {
                        // On failure the listener gets an empty page and the list held so far;
                        // total and currentPage do not change.
                        listener.didRequestFinish(AroundTag.this, new ArrayList<Place>(), places);
                    }
                }
            });
        } catch (IOException e) {
            // If sending throws here, the listener is not called.
            e.printStackTrace();
        }
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMainTitle() {
        return mainTitle;
    }

    public void setMainTitle(String mainTitle) {
        this.mainTitle = mainTitle;
    }

    public int getTotal() {
        return total;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * The live list, also passed as totalPlaces; changes to it affect later answers from memory.
     */
    public List<Place> getPlaces() {
        return places;
    }
}
