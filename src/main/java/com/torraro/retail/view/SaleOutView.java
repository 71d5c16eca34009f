/*
 * Builds the sale-out question row by binding the layout's text fields, spinners, lists and scroll
 * containers to public fields, then sizing the columns from the screen width. The previous-box and
 * previous-unit views are first shown or hidden from the question flags. Only views left visible
 * are then given a width in tenths of the reduced screen width. The brand and product-title
 * columns widen when fewer than two value columns are in use. Edits in the box and unit fields go
 * to an optional ItemActionChangeListener.
 */
package com.torraro.retail.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.recyclerview.widget.RecyclerView;

import com.torraro.retail.R;
import com.torraro.retail.interfaces.ItemActionChangeListener;
import com.torraro.retail.models.QuestionModel;
import com.torraro.retail.utils.Log;
import com.torraro.retail.utils.NumberFormatHelper;

import java.text.NumberFormat;
import java.util.Locale;

public class SaleOutView extends BaseQuestionView {
    public TextView et1, et2;
    private NumberFormat nf2 = NumberFormat.getInstance(Locale.ENGLISH);
    private int screenWidth;
    private ItemActionChangeListener itemActionChangeListener;

    public SaleOutView(Activity activity, String questionId, String questionName, String subtitle, QuestionModel mQuestionModel, String description, String note, int screenWidth) {
        super(activity, R.layout.template_sale_out_question, questionId, questionName, subtitle, description, note, mQuestionModel);

        // Stored 20 pixels narrower than the value passed in; every width set by handleWidth is a
        // share of this reduced value.
        this.screenWidth = screenWidth - 20;

        et1 = (TextView) view.findViewById(R.id.et1);
        et2 = (TextView) view.findViewById(R.id.et2);
        etBox = (EditText) view.findViewById(R.id.etBox);
        etUnit = (EditText) view.findViewById(R.id.etUnit);

        // Every edit the helper reports for the box field notifies the change listener;
        // allow_decimal and allow_negative_qty are passed to the helper for this field, and the
        // unit field below is set up the same way.
        NumberFormatHelper.Companion.addDecimalTextChange(etBox, mQuestionModel.allow_decimal, mQuestionModel.allow_negative_qty, (s, aBoolean) -> {
            handleItemChange();
            return null;
        });

        NumberFormatHelper.Companion.addDecimalTextChange(etUnit, mQuestionModel.allow_decimal, mQuestionModel.allow_negative_qty, (s, aBoolean) -> {
            handleItemChange();
            return null;
        });


        tv_box_pull = (TextView) view.findViewById(R.id.tv_box_pull);
        tv_box = (TextView) view.findViewById(R.id.tv_box);

        tv_unit_pull = (TextView) view.findViewById(R.id.tv_unit_pull);
        tv_unit = (TextView) view.findViewById(R.id.tv_unit);

        tv_product_title_pull = (TextView) view.findViewById(R.id.tv_product_title_pull);
        tv_product_title = (TextView) view.findViewById(R.id.tv_product_title);

        tv_expiration_info = (TextView) view.findViewById(R.id.tv_expiration_info);

        tv_brand = (TextView) view.findViewById(R.id.tv_brand);
        tv_brand_pull = (TextView) view.findViewById(R.id.tv_brand_pull);
        sp1 = (AppCompatSpinner) view.findViewById(R.id.sp1);
        sp2 = (AppCompatSpinner) view.findViewById(R.id.sp2);

        rlTempSave = (RelativeLayout) view.findViewById(R.id.rlTempSave);
        rlTxt2 = (FrameLayout) view.findViewById(R.id.rlTxt2);
        rc = (RecyclerView) view.findViewById(R.id.rc);
        svPullDownSaleOutSurvey = (LinearLayout) view.findViewById(R.id.svPullDownSaleOutSurvey);
        rvSaleOutSurvey = (RecyclerView) view.findViewById(R.id.rvSaleOutSurvey);
        llGridSaleOutSurvey = (HorizontalScrollView) view.findViewById(R.id.llGridSaleOutSurvey);
        llResultList = (HorizontalScrollView) view.findViewById(R.id.llResultList);


        View ll = view.findViewById(R.id.llPullreviouseUnite);
        View tvpullpreviouseBox = view.findViewById(R.id.tvpullpreviouseBox);
        View llpullpreviouseBox = view.findViewById(R.id.llpullpreviouseBox);
        View tvpullpreviouseUnite = view.findViewById(R.id.tvpullpreviouseUnite);
        View rdiovalue = view.findViewById(R.id.rdiovalue);
        // Visibility must be set before the handleWidth calls below, because handleWidth leaves
        // any view that is not VISIBLE untouched.
        showAndHidePreviousBox(ll, mQuestionModel.isPrevUnit());
        showAndHidePreviousBox(tvpullpreviouseBox, mQuestionModel.isPrevBox());
        showAndHidePreviousBox(llpullpreviouseBox, mQuestionModel.isPrevBox());
        showAndHidePreviousBox(tvpullpreviouseUnite, mQuestionModel.isPrevUnit());
        handleWidth(llpullpreviouseBox, 2);
        handleWidth(tvpullpreviouseUnite, 2);
        handleWidth(tv_box, 2);
        handleWidth(tv_unit, 2);
        handleWidth(rdiovalue, 1);
        handleWidth(tvpullpreviouseBox, 2);
        handleWidth(ll, 2);
        handleWidth(tv_unit_pull, 2);
        handleWidth(tv_box_pull, 2);

        // Counts the value columns in use: previous unit, previous box, box and unit. show_box and
        // show_unit must be non-null, since equals is called on them.
        int countColumn = mQuestionModel.isPrevUnit() ? 1 : 0;
        countColumn += mQuestionModel.isPrevBox() ? 1 : 0;
        countColumn += mQuestionModel.show_box.equals("1") ? 1 : 0;
        countColumn += mQuestionModel.show_unit.equals("1") ? 1 : 0;

        Log.e("Orin", "countColumn: " + countColumn);
        Log.e("Orin", "screenWidth: " + this.screenWidth);


        // With a count of 0 or 1, the brand widths are 3 tenths and the titles 4 (pulled) and 5
        // (main). A count of 2 gives 2, 3, 2 and 4 tenths, the same widths as the else branch.
        if (countColumn <= 2) {
            handleWidth(tv_brand_pull, countColumn == 2 ? 2 : 3);
            handleWidth(tv_product_title_pull, countColumn == 2 ? 3 : 4);

            handleWidth(tv_brand, countColumn == 2 ? 2 : 3);
            handleWidth(tv_product_title, countColumn == 2 ? 4 : 5);
        } else {
            handleWidth(tv_brand_pull, 2);
            handleWidth(tv_product_title_pull, 3);

            handleWidth(tv_brand, 2);
            handleWidth(tv_product_title, 4);
        }
    }

    private void handleWidth(View v, int f) {
        // Hidden or gone views keep whatever layout width they already had.
        if (v.getVisibility() == View.VISIBLE) {
            // Divides before multiplying, so the tenth is truncated first. For example, 1080 is
            // stored as 1060, 1060/10 = 106, and f = 2 gives 212.
            int width = this.screenWidth / 10 * f;
            ViewGroup.LayoutParams params = v.getLayoutParams();
            params.width = width;
            v.setLayoutParams(params);
        }
    }

    private void showAndHidePreviousBox(View ll, boolean visit) {
        // Uses GONE rather than INVISIBLE, so a hidden column takes no space in the row.
        ll.setVisibility(visit ? View.VISIBLE : View.GONE);
    }

    /**
     * Assigned once in the constructor from the inflated layout.
     */
    public TextView tv_box_pull, tv_box, tv_unit_pull, tv_unit, tv_product_title_pull, tv_product_title, tv_expiration_info;
    public TextView tv_brand, tv_brand_pull;
    public AppCompatSpinner sp1, sp2;
    public EditText etBox, etUnit;
    public RelativeLayout rlTempSave;
    public FrameLayout rlTxt2;
    public RecyclerView rc;

    public LinearLayout svPullDownSaleOutSurvey;
    public RecyclerView rvSaleOutSurvey;
    public HorizontalScrollView llGridSaleOutSurvey, llResultList;

    public void changeBrandName(String brandId) {
        // Only the id "0" changes anything: both brand labels get the restTxtTitle3 text and et1
        // gets the input_new_brand hint. Any other id leaves the views as they are. brandId must
        // be non-null.
        if (brandId.equals("0")) {
            tv_brand.setText(getResources().getString(R.string.restTxtTitle3));
            tv_brand_pull.setText(getResources().getString(R.string.restTxtTitle3));
            et1.setHint(getResources().getString(R.string.input_new_brand));
        }
    }

    public void setItemActionChangeListener(ItemActionChangeListener itemActionChangeListener) {
        this.itemActionChangeListener = itemActionChangeListener;
    }

    private void handleItemChange() {
        // Until setItemActionChangeListener is called, edits notify nobody.
        if (itemActionChangeListener != null) {
            itemActionChangeListener.onItemChanged();
        }
    }

}
