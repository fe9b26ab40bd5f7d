/*
 * Loads three catalogues of Service records (base, establish and feature) from raw JSON resources
 * and serves them by integer code through one shared instance. Each public list method walks a
 * list of codes and looks each one up through a per-code getter, which goes through a lazy map
 * getter that parses its resource on first use only. The Context given to the first lookup of a
 * catalogue is the one used to read it; later calls reuse the cached map and ignore their Context.
 * A code with no entry yields null, so returned lists stay aligned with the input codes.
 */
package com.zalvelio.simpleRent.util;

import android.content.Context;
import android.content.res.Resources;

import com.zalvelio.common.util.JsonUtil;
import com.zalvelio.simpleRent.R;
import com.zalvelio.simpleRent.bean.Service;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceEngine {
    /**
     * Single shared engine; it also owns the three cached maps, so they live as long as the
     * process keeps this class loaded.
     */
    private static ServiceEngine instance = null;

    private ServiceEngine() {
    }

    /**
     * Synchronized so that two threads calling this at once cannot both see null and build two
     * engines.
     */
    public synchronized static ServiceEngine shareInstance() {
        if (instance == null) {
            instance = new ServiceEngine();
        }
        return instance;
    }

    public List<Service> getBaseServiceList(Context context, List<Integer> codeList) {
        List<Service> list = new ArrayList<Service>();
        // A null code list is treated like an empty one and gives an empty result rather than
        // failing.
        int count = codeList == null ? 0 : codeList.size();
        for (int i = 0; i < count; i++) {
            // Unknown codes are added as null entries, e.g. codes [3, 99] with no entry for 99
            // give [service 3, null].
            list.add(getBaseServiceWithCode(context, codeList.get(i)));
        }
        return list;
    }

    public List<Service> getEstablishServiceList(Context context, List<Integer> codeList) {
        List<Service> list = new ArrayList<Service>();
        int count = codeList == null ? 0 : codeList.size();
        for (int i = 0; i < count; i++) {
            list.add(getEstablishServiceWithCode(context, codeList.get(i)));
        }
        return list;
    }

    public List<Service> getFeatureServiceList(Context context, List<Integer> codeList) {
        List<Service> list = new ArrayList<Service>();
        int count = codeList == null ? 0 : codeList.size();
        for (int i = 0; i < count; i++) {
            list.add(getFeatureServiceWithCode(context, codeList.get(i)));
        }
        return list;
    }

    public Service getBaseServiceWithCode(Context context, int code) {
        // The int is boxed to an Integer key; a code absent from the resource returns null.
        return getBaseMap(context).get(code);
    }

    public Service getEstablishServiceWithCode(Context context, int code) {
        return getEstablishMap(context).get(code);
    }

    public Service getFeatureServiceWithCode(Context context, int code) {
        return getFeatureMap(context).get(code);
    }

    /**
     * Null until the first base lookup; once built the map is kept, so the resource is parsed at
     * most once per engine unless the parse yields null.
     */
    private HashMap<Integer, Service> mBaseMap = null;
    private HashMap<Integer, Service> getBaseMap(Context context) {
        if (mBaseMap == null) {
            mBaseMap = getBaseService(context);
        }
        return mBaseMap;
    }

    private HashMap<Integer, Service> mEstablishMap = null;
    private HashMap<Integer, Service> getEstablishMap(Context context) {
        if (mEstablishMap == null) {
            mEstablishMap = getEstablishService(context);
        }
        return mEstablishMap;
    }

    private HashMap<Integer, Service> mFeatureMap = null;
    private HashMap<Integer, Service> getFeatureMap(Context context) {
        if (mFeatureMap == null) {
            mFeatureMap = getFeatureService(context);
        }
        return mFeatureMap;
    }

    /**
     * Opens the raw resource by id and returns its whole text; the stream is closed inside the
     * conversion below.
     */
    private static String readFileRaw(Context context, int resId) {
        Resources r = context.getResources();
        InputStream is = r.openRawResource(resId);
        String myText = convertStreamToString(is);
        return myText;
    }

    private static String convertStreamToString(InputStream is) {
        // Read line by line; every line, the last one included, gets a trailing newline.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder builder = new StringBuilder();
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line + "\n");
            }
        } catch (IOException e) {
            // On a read error the lines read so far are still returned, so the caller may get
            // truncated JSON.
            e.printStackTrace();
        } finally {
            try {
                // Closed in finally so the resource stream is released whether reading succeeds or
                // fails.
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return builder.toString();
    }

    /**
     * Parses a raw JSON resource into services keyed by their code.
     *
     * @return
     */
    private static HashMap<Integer, Service> getServiceWithRaw(Context context, int resId) {
        HashMap<Integer, Service> serviceMap = new HashMap<Integer, Service>();
        String path = context.getResources().getString(resId);
        try {
            String jsons = readFileRaw(context, resId);
            // Expected shape is an object holding "data", which holds an "items" array of service
            // objects.
            JSONObject json = new JSONObject(jsons);
            JSONObject data = json.optJSONObject("data");
            // Without a "data" object the map is returned empty.
            if (data != null) {
                JSONArray array = data.optJSONArray("items");
                Service service;
                for (int i = 0; i < array.length(); i++) {
                    JSONObject itemJson = array.getJSONObject(i);
                    String s = itemJson.toString();
                    // Each item is re-serialised and mapped onto Service by JsonUtil, so field
                    // names in the JSON must match what Service accepts.
                    service = JsonUtil.toObject(s, Service.class);
                    // Keyed by the service's own code; if two items share a code the later one
                    // replaces the earlier.
                    serviceMap.put(service.getCode(), service);
                }
            }
        } catch (JSONException e1) {
            // A parse failure is only logged; items stored before it stay in the map, and a bad
            // top-level document gives an empty map.
            e1.printStackTrace();
        }

        return serviceMap;
    }

    private HashMap<Integer, Service> getBaseService(Context context) {
        return getServiceWithRaw(context, R.raw.servicebase);
    }

    private HashMap<Integer, Service> getEstablishService(Context context) {
        return getServiceWithRaw(context, R.raw.serviceestablish);
    }

    private HashMap<Integer, Service> getFeatureService(Context context) {
        return getServiceWithRaw(context, R.raw.servicefeature);
    }

}
