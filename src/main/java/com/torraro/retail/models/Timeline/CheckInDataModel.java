/*
 * Holds the identifiers, tracking number, location name, address and store coordinates of a
 * check-in, and toJSON writes them by hand into a JSON string. The fields are public and the class
 * has no setters. An attached OfflineModel is embedded as a nested JSON object built through Gson.
 */
package com.torraro.retail.models.Timeline;

import com.torraro.retail.database.bean.OfflineModel;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckInDataModel implements Serializable {

    /**
     * The annotation maps this field for Gson, while toJSON writes the same record_id key by hand.
     */
    @SerializedName("record_id")
    public String record_Id;
    public String storelocationid;
    public String real_task_id;
    public String surveyID;
    public String rd_id;
    public String request_id;
    public double tracking_no;
    public String location_name;
    public String address;
    public String curStorelatitude;
    public String curStorelongitude;
    public OfflineModel offlineModel;

    public String toJSON() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("record_id", record_Id);
            jsonObject.put("storelocationid", storelocationid);
            jsonObject.put("real_task_id", real_task_id);
            jsonObject.put("surveyID", surveyID);
            jsonObject.put("rd_id", rd_id);
            jsonObject.put("request_id", request_id);
            // org.json rejects a NaN or infinite double here by throwing JSONException, which the
            // catch below handles.
            jsonObject.put("tracking_no", tracking_no);
            jsonObject.put("location_name", location_name);
            jsonObject.put("address", address);
            jsonObject.put("curStorelatitude", curStorelatitude);
            jsonObject.put("curStorelongitude", curStorelongitude);
            if (offlineModel != null) {
                // Gson renders offlineModel to a string, which is reparsed into a JSONObject so it
                // nests as an object rather than a quoted string; with no model the key is left
                // out.
                jsonObject.put("offlineModel", new JSONObject(new Gson().toJson(offlineModel)));
            }
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after a JSONException; the trace is printed and callers get an empty string
        // instead of an exception.
        return "";
    }
}
