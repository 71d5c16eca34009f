/*
 * Stand-ins for the outside web services the app calls (not part of the app), served by the backend
 * stand-in at the paths of the real hosts; the app is pointed here by the preferences url_google_maps,
 * url_google_translation and url_vimeo_player (ServerSetting writes them):
 * - Google Translation (language/translate/v2): the text in the target language from the seed's word list
 *   ("translate_words"), phrase by phrase where it has the words, the rest as it was;
 * - Google Geocoding (maps/api/geocode/json): the address of the seed's store nearest the coordinates;
 * - Google Directions (maps/api/directions/json): a route from origin to destination, first along the
 *   meridian then along the parallel, its distance and duration worked out from the two points;
 * - Vimeo player config (video/ID/config): the seed's video ("videos") pointing at a file served here
 *   (video/ID/file.mp4: an MP4 file type box and a free box naming the video; no picture).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.State.dbl;
import static stubserver.State.str;
import static stubserver.StubServer.arr;
import static stubserver.StubServer.obj;

final class OutsideRoutes {
    private OutsideRoutes() {
    }

    static void register(StubServer s) {
        State st = s.state;

        // TranslationService.translateText: GET q, target, key -> {data:{translations:[{translatedText}]}}
        s.route("/language/translate/v2", r -> {
            if (!r.s("key").equals(str(st.settings(), "google_map_key")))
                return obj("error", obj("code", 400, "message", "API key not valid. Please pass a valid API key.", "status", "INVALID_ARGUMENT"));
            String[] out = translate(st.list("translate_words"), r.s("q"), r.s("target").toLowerCase(Locale.ROOT));
            return obj("data", obj("translations", arr(List.of(obj("translatedText", html(out[0]), "detectedSourceLanguage", out[1])))));
        });

        // BaseObserver: results[0].formatted_address when status is OK
        s.route("/maps/api/geocode/json", r -> {
            if (!r.s("key").equals(str(st.settings(), "google_map_key")))
                return obj("error_message", "The provided API key is invalid.", "results", new JsonArray(), "status", "REQUEST_DENIED");
            double[] p = point(r.s("latlng"));
            if (p == null) return obj("error_message", "Invalid request. Missing the 'latlng' parameter.", "results", new JsonArray(), "status", "INVALID_REQUEST");
            JsonObject store = nearest(st, p);
            if (store == null) return obj("results", new JsonArray(), "status", "ZERO_RESULTS");
            JsonObject place = obj("formatted_address", str(store, "address"), "place_id", "stub-" + str(store, "storelocationid"),
                    "geometry", obj("location", latLng(dbl(str(store, "latitude"), 0), dbl(str(store, "longitude"), 0)), "location_type", "ROOFTOP"),
                    "types", arr(List.of("street_address")));
            return obj("results", arr(List.of(place)), "status", "OK");
        });

        // MapFragment -> DirectionsJSONParser: routes[].legs[].steps[].polyline.points
        s.route("/maps/api/directions/json", r -> {
            double[] a = point(r.s("origin")), b = point(r.s("destination"));
            if (a == null || b == null) return obj("routes", new JsonArray(), "status", "NOT_FOUND");
            String mode = r.s("mode", "driving").toLowerCase(Locale.ROOT);
            double speed = mode.equals("walking") ? 5 : mode.equals("bicycling") ? 15 : 30; // km/h in town
            double[] corner = {b[0], a[1]};
            JsonArray steps = new JsonArray();
            double metres = 0, seconds = 0;
            for (double[][] leg : new double[][][]{{a, corner}, {corner, b}}) {
                double m = State.meters(leg[0][0], leg[0][1], leg[1][0], leg[1][1]);
                if (m < 1) continue;
                double sec = m / (speed / 3.6);
                String way = leg[1] == corner ? (b[0] >= a[0] ? "north" : "south") : (b[1] >= a[1] ? "east" : "west");
                steps.add(obj("distance", distance(m), "duration", duration(sec), "start_location", latLng(leg[0][0], leg[0][1]),
                        "end_location", latLng(leg[1][0], leg[1][1]), "polyline", obj("points", encode(leg[0], leg[1])),
                        "html_instructions", "Head <b>" + way + "</b>", "travel_mode", mode.toUpperCase(Locale.ROOT)));
                metres += m;
                seconds += sec;
            }
            JsonObject from = nearest(st, a), to = nearest(st, b);
            JsonObject leg = obj("distance", distance(metres), "duration", duration(seconds),
                    "start_address", from == null ? r.s("origin") : str(from, "address"), "end_address", to == null ? r.s("destination") : str(to, "address"),
                    "start_location", latLng(a[0], a[1]), "end_location", latLng(b[0], b[1]), "steps", steps);
            JsonObject route = obj("summary", "", "legs", arr(List.of(leg)), "overview_polyline", obj("points", encode(a, corner, b)),
                    "warnings", new JsonArray(), "waypoint_order", new JsonArray());
            return obj("routes", arr(List.of(route)), "status", "OK");
        });
    }

    /** Vimeo: /video/ID/config (the player config) and /video/ID/file.mp4 (the file it names); null when not a video path. */
    static Object video(State st, String path, String baseUrl) {
        String[] part = path.split("/");
        if (part.length != 4) return null;
        JsonObject v = st.find("videos", "id", part[2]);
        if (part[3].equalsIgnoreCase("file.mp4")) return v == null ? new byte[0] : mp4(v);
        if (!part[3].equalsIgnoreCase("config")) return null;
        if (v == null) return obj("message", "Sorry, we couldn't find that video.", "title", "Sorry");
        String file = baseUrl + "/video/" + str(v, "id") + "/file.mp4";
        return obj("vimeo_api_url", "api.vimeo.com",
                "video", obj("id", (long) dbl(str(v, "id"), 0), "title", str(v, "title"), "duration", (long) dbl(str(v, "duration"), 0),
                        "width", (long) dbl(str(v, "width"), 0), "height", (long) dbl(str(v, "height"), 0)),
                "request", obj("files", obj("progressive", arr(List.of(obj("profile", "165", "quality", str(v, "height") + "p",
                        "mime", "video/mp4", "width", (long) dbl(str(v, "width"), 0), "height", (long) dbl(str(v, "height"), 0), "url", file))))));
    }

    /** An MP4 file type box, then a free box carrying the video's title and duration. */
    private static byte[] mp4(JsonObject v) {
        byte[] note = (str(v, "title") + " (" + str(v, "duration") + " s)").getBytes(StandardCharsets.UTF_8);
        ByteBuffer b = ByteBuffer.allocate(24 + 8 + note.length);
        b.putInt(24).put("ftypisom".getBytes(StandardCharsets.US_ASCII)).putInt(512).put("isomiso2".getBytes(StandardCharsets.US_ASCII));
        b.putInt(8 + note.length).put("free".getBytes(StandardCharsets.US_ASCII)).put(note);
        return b.array();
    }

    /** {translated text, detected source language}: phrase by phrase (longest first), words not in the list kept. */
    static String[] translate(List<JsonObject> words, String text, String target) {
        StringBuilder out = new StringBuilder();
        Map<String, Integer> hits = new java.util.HashMap<>();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[\\p{L}\\p{M}\\p{N}']+").matcher(text);
        List<int[]> tokens = new ArrayList<>();
        while (m.find()) tokens.add(new int[]{m.start(), m.end()});
        int done = 0;
        for (int i = 0; i < tokens.size(); ) {
            String found = null, lang = null;
            int len = Math.min(4, tokens.size() - i);
            for (; len > 0 && found == null; len--) {
                String phrase = plain(text.substring(tokens.get(i)[0], tokens.get(i + len - 1)[1]));
                for (JsonObject w : words)
                    for (String l : w.keySet())
                        if (found == null && plain(str(w, l)).equals(phrase) && w.has(target)) {
                            found = str(w, target);
                            lang = l;
                        }
            }
            if (found == null) {
                i++;
                continue;
            }
            len++;
            hits.merge(lang, 1, Integer::sum);
            String orig = text.substring(tokens.get(i)[0], tokens.get(i + len - 1)[1]);
            if (!found.isEmpty() && Character.isUpperCase(orig.charAt(0))) found = found.substring(0, 1).toUpperCase(Locale.ROOT) + found.substring(1);
            out.append(text, done, tokens.get(i)[0]).append(found);
            done = tokens.get(i + len - 1)[1];
            i += len;
        }
        out.append(text.substring(done));
        String source = hits.entrySet().stream().max(Map.Entry.comparingByValue()).map(Map.Entry::getKey).orElse("und");
        return new String[]{out.toString(), source};
    }

    /** Lower case without accents (Vietnamese typed without its marks still matches). */
    private static String plain(String s) {
        String n = Normalizer.normalize(s.toLowerCase(Locale.ROOT).replace('đ', 'd'), Normalizer.Form.NFD);
        return n.replaceAll("\\p{M}", "").replaceAll("\\s+", " ").trim();
    }

    /** As Google returns text by default (format html). */
    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static double[] point(String s) {
        String[] p = s.split(",");
        if (p.length != 2) return null;
        double lat = dbl(p[0], Double.NaN), lng = dbl(p[1], Double.NaN);
        return Double.isNaN(lat) || Double.isNaN(lng) ? null : new double[]{lat, lng};
    }

    private static JsonObject nearest(State st, double[] p) {
        JsonObject best = null;
        double bestM = Double.MAX_VALUE;
        for (JsonObject s : st.list("stores")) {
            if (str(s, "address").isEmpty() || str(s, "latitude").isEmpty()) continue;
            double m = State.meters(p[0], p[1], dbl(str(s, "latitude"), 0), dbl(str(s, "longitude"), 0));
            if (m < bestM) {
                bestM = m;
                best = s;
            }
        }
        return best;
    }

    private static JsonObject latLng(double lat, double lng) {
        return obj("lat", lat, "lng", lng);
    }

    private static JsonObject distance(double m) {
        return obj("text", m < 1000 ? Math.round(m) + " m" : String.format(Locale.ROOT, "%.1f km", m / 1000), "value", Math.round(m));
    }

    private static JsonObject duration(double sec) {
        long min = Math.max(1, Math.round(sec / 60));
        String text = (min >= 60 ? min / 60 + (min >= 120 ? " hours " : " hour ") : "") + (min % 60 == 0 && min >= 60 ? "" : min % 60 + (min % 60 == 1 ? " min" : " mins"));
        return obj("text", text.trim(), "value", Math.round(sec));
    }

    /** Google's encoded polyline (1e-5 degrees, deltas, zig-zag signed, 5-bit chunks + 63). */
    private static String encode(double[]... points) {
        StringBuilder sb = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] p : points) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            for (long d : new long[]{lat - lastLat, lng - lastLng}) {
                long v = d < 0 ? ~(d << 1) : d << 1;
                while (v >= 0x20) {
                    sb.append((char) ((0x20 | (v & 0x1f)) + 63));
                    v >>= 5;
                }
                sb.append((char) (v + 63));
            }
            lastLat = lat;
            lastLng = lng;
        }
        return sb.toString();
    }
}
