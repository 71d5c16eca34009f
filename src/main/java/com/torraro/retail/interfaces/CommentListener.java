/*
 * Single-method callback that hands its implementer a list position and a CommentModel.
 */
package com.torraro.retail.interfaces;

import com.torraro.retail.models.Timeline.CommentModel;

public interface CommentListener {
    void onMessageSent(int position, CommentModel item);
}
