/*
 * Carries one comment on a question, with author details, text or image URL, date strings, action
 * status and an optional machine translation. getTranslateContent decides which text to use.
 */
package com.torraro.retail.models.Timeline;

import com.torraro.retail.models.UserAvatarName;
import com.torraro.retail.ticket.model.ActionStatus;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CommentModel implements Serializable {

    public String id;
    public String content;
    public String question_id;
    public String user_id;
    public String username;
    public String avatar;
    public String img_url;
    public String business_panellist_id;
    public String panellist_id;

    public String date;
    public String date_formated;
    public boolean isContent;
    public boolean isImage;

    @SerializedName("user_avatar_name")
    public UserAvatarName userAvatarName;

    public ActionStatus action_status;

    public String type;

    public String translated_content;
    public String translated_target;

    /**
     * bTranslate is unboxed, so it must not be null. Returns translated_content only when
     * bTranslate is true and the translation is non-null and non-empty; for example, true with
     * translated_content "" still returns content.
     */
    public String getTranslateContent(Boolean bTranslate) {
        if (bTranslate
                && translated_content != null
                && !translated_content.isEmpty())
            return translated_content;

        return content;
    }
}
