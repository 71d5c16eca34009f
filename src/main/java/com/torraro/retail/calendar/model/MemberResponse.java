package com.torraro.retail.calendar.model;

import com.torraro.retail.database.bean.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of /retail/getMyMembers. Read as getMembers() or, from Kotlin, as members.
 */
public class MemberResponse extends BaseResponse {
    @SerializedName("members")
    private List<MemberModel> members;

    /**
     * Null when the reply has no members key.
     */
    public List<MemberModel> getMembers() {
        return members;
    }
}
