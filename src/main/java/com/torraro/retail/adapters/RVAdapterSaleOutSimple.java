/*
 * Shows one card per AnswerSaleOut record, with brand, product, editable box and unit quantities,
 * and previous box and unit quantities. onBindViewHolder reads the hide flags, decimal limit,
 * negative-number flag and screen width each time it binds a row. The setters only store these
 * values and do not notify, so a change takes effect at the next bind. Typing in the box or unit
 * field goes through a DecimalTextWatcher callback. The callback converts the text to US format,
 * writes it into the record at the holder's current adapter position and tells the
 * ItemActionChangeListener. Column widths are fixed as tenths of screenWidth, and they depend on
 * how many quantity columns are visible.
 */
package com.torraro.retail.adapters;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.R;
import com.torraro.retail.interfaces.ItemActionChangeListener;
import com.torraro.retail.models.AnswerSaleOut;
import com.torraro.retail.utils.NumberFormatHelper;
import com.torraro.retail.view.DecimalTextWatcher;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.snackbar.Snackbar;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class RVAdapterSaleOutSimple extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements SwipeDismissBehavior.OnDismissListener {
    /**
     * Returned by getPosition, which onDismiss uses as the index to report as removed.
     */
    private int position;
    /**
     * Records shown, indexed by adapter position. Edits are written into these record objects
     * directly, so whoever holds the same list sees the new values.
     */
    public List<AnswerSaleOut> lstRecordData;
    /**
     * English-locale formatter used by MyTextWatcher to regroup the integer part with commas
     * whatever the device locale, e.g. 12345 becomes "12,345".
     */
    NumberFormat nf2 = NumberFormat.getInstance(Locale.ENGLISH);
    private boolean isAllowNegativeNumber = false;
    /**
     * Maximum digits kept after the decimal point. MyTextWatcher truncates only when the value is
     * above 0, and the value is also passed to each DecimalTextWatcher.
     */
    private int allow_decimal = 2;
    private boolean isHideBox = false, isHideUnit = false, isHideProduct = false, isHidePreBox = false, isHidePreUnit = false;
    /**
     * Width in pixels used by handleWidth until setScreenWidth is called.
     */
    private int screenWidth = 1080;

    private ItemActionChangeListener itemActionChangeListener;

    public RVAdapterSaleOutSimple(List lst) {

        lstRecordData = lst;

    }

    public void setScreenWidth(int screenWidth) {
        // Keeps 20 pixels as margin, e.g. 1080 becomes 1060, so a two-tenths column is 1060 / 10 *
        // 2 = 212 pixels.
        this.screenWidth = screenWidth - 20;
    }

    /**
     * Reformats the text of one quantity field after each edit and copies the result into the box
     * or unit field of the record at the row index stored in the EditText's tag.
     */
    private class MyTextWatcher implements TextWatcher {

        private EditText et_number;
        private boolean isBox, isUnit;
        int position;

        /**
         * Re-entry guard: setText inside afterTextChanged fires this watcher again, and that
         * nested call returns early instead of reformatting forever.
         */
        boolean isEdiging;

        MyTextWatcher(EditText number_text, boolean isBox, boolean isUnit) {
            this.isBox = isBox;
            this.isUnit = isUnit;
            this.et_number = number_text;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        public void afterTextChanged(Editable s) {


            // The row index comes from the tag set in onBindViewHolder. It is read before the
            // guard, and it must be an Integer or the cast fails.
            position = (int) et_number.getTag();

            if (isEdiging) return;

            isEdiging = true;

            String original = s.toString();

            if (!original.equals("")) {
                try {

                    if (original.equals(".")) {

                        original = "0.";

                    } else {

                        // Without a decimal point, and when the text has no minus sign and
                        // negatives are not allowed, all non-digits are stripped and the number is
                        // regrouped, e.g. "1,2345" gives "12,345". In other cases the text is kept
                        // as typed.
                        if (!original.contains(".")) {


                            if (!original.contains("-") && !isAllowNegativeNumber) {
                                double value = Double.parseDouble(original.replaceAll("[^\\d]", ""));
                                original = nf2.format(value);

                            }
                        } else {

                            // With a decimal point, the fraction is cut to allow_decimal digits
                            // and the integer part is regrouped, e.g. with 2 places "1234.567"
                            // becomes "1,234.56".
                            String decimal;

                            try {
                                decimal = original.substring(original.indexOf(".") + 1);

                                if (allow_decimal > 0 && decimal.length() > allow_decimal) {
                                    decimal = decimal.substring(0, allow_decimal);
                                }
                            } catch (Exception e) {
                                decimal = "";
                            }


                            if (!original.contains("-") && !isAllowNegativeNumber) {
                                double value = Double.parseDouble(original.substring(0, original.indexOf(".")).replaceAll("[^\\d]", ""));
                                original = nf2.format(value);
                            } else {
                                // With a minus sign present or negatives allowed, the integer part
                                // is kept unformatted and only the fraction is truncated.
                                original = original.substring(0, original.indexOf("."));
                            }


                            original = original + "." + decimal;

                        }
                    }


                    try {
                        // Writing back re-triggers the watcher (ignored through isEdiging), and
                        // the cursor is moved to the end so typing continues after the last digit.
                        et_number.setText(original);
                        et_number.setSelection(original.length());
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        et_number.setText("");
                    }

                } catch (NumberFormatException e) {
                    // If the integer part cannot be parsed, the field is emptied, and the empty
                    // string is what gets stored in the record below.
                    e.printStackTrace();

                    original = "";
                    et_number.setText(original);

                }

                // Stores the displayed text, grouping commas included, in whichever record field
                // this watcher was built for.
                if (isUnit) ((AnswerSaleOut) lstRecordData.get(position)).number_unit = original;
                else if (isBox) ((AnswerSaleOut) lstRecordData.get(position)).number_box = original;
            } else {
                // An emptied field clears the matching record value to "".
                if (isUnit) ((AnswerSaleOut) lstRecordData.get(position)).number_unit = "";
                else if (isBox) ((AnswerSaleOut) lstRecordData.get(position)).number_box = "";
            }


            isEdiging = false;
            // The listener is told only once per user edit, because the nested call from setText
            // returns before reaching here.
            handleItemChange();
        }


    }


    /**
     * Views of one row plus its text watchers. The watchers are kept on the holder so that a
     * recycled holder reuses them rather than gaining extra ones.
     */
    public class LocationHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.txtBrand)
        TextView txtBrand;
        @BindView(R.id.txtProduct)
        TextView txtProduct;

        @BindView(R.id.etBox)
        EditText etBox;
        @BindView(R.id.etUnit)
        EditText etUnit;
        @BindView(R.id.etPreBox)
        EditText etPreBox;
        @BindView(R.id.etPreUnit)
        EditText etPreUnit;

        @BindView(R.id.cv)
        CardView cv;

        MyTextWatcher myTextWatcherBox;
        MyTextWatcher myTextWatcherUnit;

        /**
         * Created on the first bind of this holder and reused on every later bind.
         */
        DecimalTextWatcher decimalTextWatcherBox;
        DecimalTextWatcher decimalTextWatcherUnit;


        LocationHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            // Built after ButterKnife.bind so that etBox and etUnit are already assigned when
            // passed in.
            myTextWatcherBox = new MyTextWatcher(etBox, true, false);
            myTextWatcherUnit = new MyTextWatcher(etUnit, false, true);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent,
                                                      int viewType) {

        View view;
        {


            // Inflated with attachToRoot false, so the parent's layout params apply and
            // RecyclerView adds the view itself.
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_sale_out_simple, parent, false);
            return new LocationHolder(view);
        }

    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {

        protected FooterViewHolder() {
            super(null);


        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // Only LocationHolder rows are filled, and nothing is bound while the list is empty.
        if (holder instanceof LocationHolder && lstRecordData.size() != 0) {

            final LocationHolder vh = (LocationHolder) holder;
            // Counts visible quantity columns; the brand and product widths below depend on it.
            int colShow = 0;

            // The row view's tag holds the record itself, unlike the EditText tags, which hold the
            // index.
            vh.itemView.setTag(lstRecordData.get(position));

            String brand = ((AnswerSaleOut) lstRecordData.get(position)).brandname + "";
            vh.txtBrand.setText(brand);

            // Tapping the brand shows its full text in a Snackbar that allows up to five lines,
            // then notifies the change listener.
            vh.txtBrand.setOnClickListener(v -> {
                Snackbar snackBar = Snackbar.make(v, vh.txtBrand.getText().toString(), Snackbar.LENGTH_LONG);
                TextView snackTesxt =
                        snackBar.getView()
                                .findViewById(R.id.snackbar_text);
                snackTesxt.setMaxLines(5);
                snackBar.show();

                handleItemChange();
            });

            if (isHideBox) vh.etBox.setVisibility(View.GONE);
            else {
                colShow++;
                handleWidth(vh.etBox, 2);
                vh.etBox.setVisibility(View.VISIBLE);

                // The callback looks up the row with getAbsoluteAdapterPosition, not the position
                // parameter. The lambda is created once and keeps the holder, so the bind-time
                // position would go stale after the holder is recycled to another row. Negative
                // input is passed as "1" or "0" from isAllowNegativeNumber.
                if (vh.decimalTextWatcherBox == null) vh.decimalTextWatcherBox = NumberFormatHelper.Companion.decimalTextWatcher(vh.etBox, allow_decimal, isAllowNegativeNumber ? "1" : "0", (str, isBack) -> {
                    String newStr = NumberFormatHelper.Companion.convertToUSFormat(str);
                    ((AnswerSaleOut) RVAdapterSaleOutSimple.this.lstRecordData.get(vh.getAbsoluteAdapterPosition())).number_box = newStr;
                    handleItemChange();
                    return null;
                });

                // The watcher is detached while the stored value is loaded, so the programmatic
                // setText does not overwrite the record or fire the change listener. It is
                // reattached afterwards.
                vh.etBox.removeTextChangedListener(vh.decimalTextWatcherBox);
                // Records keep US-format numbers, which are converted to the current locale's
                // format for display.
                vh.etBox.setText(NumberFormatHelper.Companion.convertUSFormatToCurrent(((AnswerSaleOut) lstRecordData.get(position)).number_box));
                vh.etBox.setTag(position);
                vh.etBox.addTextChangedListener(vh.decimalTextWatcherBox);


            }

            if (isHideUnit) vh.etUnit.setVisibility(View.GONE);
            else {
                colShow++;
                handleWidth(vh.etUnit, 2);
                vh.etUnit.setVisibility(View.VISIBLE);
                if (vh.decimalTextWatcherUnit == null) vh.decimalTextWatcherUnit = NumberFormatHelper.Companion.decimalTextWatcher(vh.etUnit, allow_decimal, isAllowNegativeNumber ? "1" : "0", (str, isBack) -> {
                    String newStr = NumberFormatHelper.Companion.convertToUSFormat(str);
                    ((AnswerSaleOut) RVAdapterSaleOutSimple.this.lstRecordData.get(vh.getAbsoluteAdapterPosition())).number_unit = newStr;
                    handleItemChange();
                    return null;
                });

                vh.etUnit.removeTextChangedListener(vh.decimalTextWatcherUnit);
                vh.etUnit.setText(NumberFormatHelper.Companion.convertUSFormatToCurrent(((AnswerSaleOut) lstRecordData.get(position)).number_unit));
                vh.etUnit.setTag(position);
                vh.etUnit.addTextChangedListener(vh.decimalTextWatcherUnit);

            }


            // Previous quantities are only filled in. No watcher is attached, so edits in these
            // fields do not reach the record.
            if (isHidePreBox) vh.etPreBox.setVisibility(View.GONE);
            else {
                colShow++;
                handleWidth(vh.etPreBox, 2);
                vh.etPreBox.setVisibility(View.VISIBLE);
                String s = NumberFormatHelper.Companion.convertUSFormatToCurrent(((AnswerSaleOut) lstRecordData.get(position)).prev_qty_box);
                vh.etPreBox.setText(s);
            }

            if (isHidePreUnit) vh.etPreUnit.setVisibility(View.GONE);
            else {
                colShow++;
                handleWidth(vh.etPreUnit, 2);
                vh.etPreUnit.setVisibility(View.VISIBLE);
                String s = NumberFormatHelper.Companion.convertUSFormatToCurrent(((AnswerSaleOut) lstRecordData.get(position)).prev_qty_unit);
                vh.etPreUnit.setText(s);
            }


            if (isHideProduct) vh.txtProduct.setVisibility(View.GONE);
            else {
                vh.txtProduct.setVisibility(View.VISIBLE);

                String product = ((AnswerSaleOut) lstRecordData.get(position)).productname;
                // A non-empty product code is appended on a new line in parentheses, e.g. name
                // "Soap" with code "P01" shows "Soap \n(P01)".
                if (((AnswerSaleOut) lstRecordData.get(position)).product_code != null && !((AnswerSaleOut) lstRecordData.get(position)).product_code.equals(""))
                    product = ((AnswerSaleOut) lstRecordData.get(position)).productname + " \n(" +
                            ((AnswerSaleOut) lstRecordData.get(position)).product_code + ")";
                // With one visible quantity column, brand 3 + product 5 + column 2 fill 10 tenths.
                // With two columns, brand 2 + product 4 + 2 × 2 also fill 10.
                if (colShow <= 2) {

                    handleWidth(vh.txtBrand, colShow == 2 ? 2 : 3);

                    handleWidth(vh.txtProduct, colShow == 2 ? 4 : 5);
                } else {

                    handleWidth(vh.txtBrand, 2);

                    handleWidth(vh.txtProduct, 4);


                }

                vh.txtProduct.setText(product);

                // Same as the brand tap, but the text is trimmed so the newline before the code
                // does not pad the message.
                vh.txtProduct.setOnClickListener(v -> {
                    Snackbar snackBar = Snackbar.make(v, vh.txtProduct.getText().toString().trim(), Snackbar.LENGTH_LONG);
                    TextView snackTesxt =
                            snackBar.getView()
                                    .findViewById(R.id.snackbar_text);
                    snackTesxt.setMaxLines(5);
                    snackBar.show();

                    handleItemChange();

                });

            }


        }

    }


    public int getPosition() {
        return position;
    }


    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemCount() {

        // A null list shows no rows instead of throwing.
        if (lstRecordData == null)
            return 0;
        int count = lstRecordData.size();
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same view type, so onCreateViewHolder always inflates the same
        // layout.
        return 1;
    }


    @Override
    public void onDismiss(View view) {
        // Only notifies RecyclerView. The record stays in lstRecordData.
        notifyItemRemoved(getPosition());
    }

    @Override
    public void onDragStateChanged(int state) {

    }

    /**
     * Sets the view's width to col tenths of the usable screen width.
     */

    private void handleWidth(View view, int col) {
        // Division happens first, so the remainder is dropped, e.g. 1075 / 10 * 3 = 107 * 3 = 321.
        // The view must already have layout params, which inflating with a parent provides.
        int width = screenWidth / 10 * col;
        ViewGroup.LayoutParams llp = view.getLayoutParams();
        llp.width = width;
        view.setLayoutParams(llp);
    }

    /**
     * This setter and the others below only store a value and do not refresh rows, so they affect
     * rows bound afterwards.
     */
    public void hideBox(boolean isHideBox) {
        this.isHideBox = isHideBox;
    }

    public void hideUnit(boolean isHideUnit) {
        this.isHideUnit = isHideUnit;
    }

    public void hideProduct(boolean isHideProduct) {
        this.isHideProduct = isHideProduct;
    }

    public void setAllowNegativeNumber(boolean allowNegativeNumber) {
        isAllowNegativeNumber = allowNegativeNumber;
    }

    public void setAllow_decimal(int allow_decimal) {
        this.allow_decimal = allow_decimal;
    }


    public void hidePreBox(boolean hidePreBox) {
        isHidePreBox = hidePreBox;
    }

    public void hidePreUnit(boolean hidePreUnit) {
        isHidePreUnit = hidePreUnit;
    }


    /**
     * Replaces the list reference and rebinds every row.
     */
    public void setLstRecordData(List lst2) {
        lstRecordData = lst2;
        notifyDataSetChanged();
    }

    public void setItemActionChangeListener(ItemActionChangeListener itemActionChangeListener) {
        this.itemActionChangeListener = itemActionChangeListener;
    }

    /**
     * Does nothing when no listener has been set.
     */
    private void handleItemChange() {
        if (itemActionChangeListener != null) itemActionChangeListener.onItemChanged();
    }
}
