/*
 * Carries one contradiction setting read from JSON by Gson: an action with its text, a
 * ShowCondition rule tree and two forms of rule text. It also serves as a Gson deserializer that
 * turns either a JSON array or a single value into an Integer array. After parsing, only rules and
 * rulesTextPiping have setters; action and rulesText can only be read through getters.
 */
package com.torraro.retail.models.parser;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.lang.reflect.Type;

public class ContradictionSetting implements Serializable, JsonDeserializer<Integer[]> {

    @SerializedName("action")
    @Expose
    private String action;

    @SerializedName("rules")
    @Expose
    private ShowCondition rules;
    @SerializedName("rules_text")
    @Expose
    private String rulesText;
    @SerializedName("rules_text_piping")
    @Expose
    private String rulesTextPiping;

    @SerializedName("skip_contradiction")
    public String skipContradiction;
    @SerializedName("action_text")
    @Expose
    private String actionText;

    public String getAction() {
        return action;
    }

    public ShowCondition getRules() {
        return rules;
    }

    public void setRules(ShowCondition rules) {
        this.rules = rules;
    }

    public String getRulesText() {
        return rulesText;
    }


    public String getRulesTextPiping() {
        return rulesTextPiping;
    }

    public void setRulesTextPiping(String rulesTextPiping) {
        this.rulesTextPiping = rulesTextPiping;
    }

    /**
     * An array such as [3, 7] becomes {3, 7} through a fresh Gson, so adapters registered on the
     * calling Gson are not applied to its elements; a single value such as 5 is deserialized
     * through the context and wrapped as {5}.
     */
    public Integer[] deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
            throws JsonParseException {
        if (json instanceof JsonArray) {
            Gson gson = new Gson();
            return gson.fromJson(json, Integer[].class);
        } else {
            return new Integer[]{context.deserialize(json, Integer.class)};
        }
    }

}
