package com.torraro.retail.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reads a Google Directions API reply (routes → legs → steps → polyline.points) into one list of
 * points per route. Each point is a map with "lat" and "lng" as decimal strings, in travel order,
 * the decoded step polylines joined one after another.
 */
public class DirectionsJSONParser {

    /**
     * Throws JSONException when routes, legs, steps or a polyline are missing; a reply with an
     * empty routes array gives an empty list.
     */
    public List<List<HashMap<String, String>>> parse(JSONObject jObject) throws JSONException {
        List<List<HashMap<String, String>>> routes = new ArrayList<>();
        JSONArray jRoutes = jObject.getJSONArray("routes");
        for (int i = 0; i < jRoutes.length(); i++) {
            List<HashMap<String, String>> path = new ArrayList<>();
            JSONArray jLegs = jRoutes.getJSONObject(i).getJSONArray("legs");
            for (int j = 0; j < jLegs.length(); j++) {
                JSONArray jSteps = jLegs.getJSONObject(j).getJSONArray("steps");
                for (int k = 0; k < jSteps.length(); k++) {
                    String polyline = jSteps.getJSONObject(k).getJSONObject("polyline").getString("points");
                    for (double[] point : decodePolyline(polyline)) {
                        HashMap<String, String> hm = new HashMap<>();
                        hm.put("lat", Double.toString(point[0]));
                        hm.put("lng", Double.toString(point[1]));
                        path.add(hm);
                    }
                }
            }
            routes.add(path);
        }
        return routes;
    }

    /**
     * Decodes Google's encoded polyline format: each coordinate is a delta from the previous one
     * in 1e-5 degrees, zig-zag signed, written as 5-bit chunks offset by 63.
     */
    static List<double[]> decodePolyline(String encoded) {
        List<double[]> points = new ArrayList<>();
        int index = 0;
        int lat = 0;
        int lng = 0;
        while (index < encoded.length()) {
            int[] latResult = nextValue(encoded, index);
            lat += latResult[0];
            index = latResult[1];
            if (index >= encoded.length()) break;
            int[] lngResult = nextValue(encoded, index);
            lng += lngResult[0];
            index = lngResult[1];
            points.add(new double[]{lat / 1E5, lng / 1E5});
        }
        return points;
    }

    /**
     * Returns {delta, next index}.
     */
    private static int[] nextValue(String encoded, int index) {
        int result = 0;
        int shift = 0;
        int b;
        do {
            b = encoded.charAt(index++) - 63;
            result |= (b & 0x1f) << shift;
            shift += 5;
        } while (b >= 0x20 && index < encoded.length());
        int delta = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
        return new int[]{delta, index};
    }
}
