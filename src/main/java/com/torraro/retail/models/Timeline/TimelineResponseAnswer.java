/*
 * Holds one answer row of a timeline response: product, content, quantity, unit, price and amount
 * strings, photos and thumbnails, redo entries, colours, a tag and an optional translation.
 */
package com.torraro.retail.models.Timeline;

import com.torraro.retail.models.DataRedoObject;

import java.io.Serializable;
import java.util.List;

public class TimelineResponseAnswer implements Serializable {

	public String product_name;
	public String content;
	public String qty;
	public String unit;
	public String price;
	public String amount;
	public List<String> photo;
	public List<String> thumbnail;
	public List<DataRedoObject> hanswer;
	public String color;
	public String text_color;
	public String tag_id;

	public String translated_content;
	public String translated_target;

	/**
	 * Same rule as CommentModel, but with a primitive boolean, so no null check is needed. The
	 * translation wins only when it is non-null and non-empty.
	 */
	public String getTranslateContent(boolean bTranslate) {
		if (bTranslate
				&& translated_content != null
				&& !translated_content.isEmpty())
			return translated_content;

		return content;
	}
}
