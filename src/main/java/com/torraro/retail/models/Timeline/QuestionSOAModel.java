/*
 * Groups the comments posted on one question with that question's id and business panellist id.
 */
package com.torraro.retail.models.Timeline;

import java.io.Serializable;
import java.util.ArrayList;

public class QuestionSOAModel implements Serializable {
    public String questionid;
    public String business_panellist_id;
    public ArrayList<CommentModel> commentList;
}
