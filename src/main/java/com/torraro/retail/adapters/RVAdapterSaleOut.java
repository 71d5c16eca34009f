/*
 * Shows a list of sale-out records as rows of one layout, each with brand, product, box and unit
 * quantity fields, previous box and unit values, and a delete button. Column visibility, decimal
 * places and negative-number handling are set through setters; onBindViewHolder then sizes each
 * visible column in tenths of screenWidth through handleWidth. Edits go from text watchers
 * straight into the AnswerSaleOut objects in lstRecordData, which the adapter keeps by reference.
 * Edits, deletes and name taps are reported through handleItemChange to the optional
 * ItemActionChangeListener.
 */
package com.torraro.retail.adapters;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torraro.retail.R;
import com.torraro.retail.helpers.AppHelper;
import com.torraro.retail.interfaces.ItemActionChangeListener;
import com.torraro.retail.models.AnswerSaleOut;
import com.torraro.retail.utils.NumberFormatHelper;
import com.torraro.retail.view.DecimalTextWatcher;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.snackbar.Snackbar;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class RVAdapterSaleOut extends RecyclerView.Adapter
        <RecyclerView.ViewHolder> implements SwipeDismissBehavior.OnDismissListener {
    /**
     * Mutated in place: deletes remove from it and watchers write quantities into its elements, so
     * the list the caller passed in sees every change.
     */
    public List<AnswerSaleOut>
            lstRecordData;
    public Activity activity;
    private ItemActionChangeListener itemActionChangeListener;
    private boolean isHideUnit;
    private boolean isHidePreUnit;
    private boolean isHideBox;
    private boolean isHidePreBox;
    private boolean isHideProduct;
    private int position;
    /**
     * Digits kept after the decimal point. Each DecimalTextWatcher receives it only when a holder
     * first creates one, so a later change affects only new holders, while MyTextWatcher reads it
     * on every edit.
     */
    private int allow_decimal = 2;
    /**
     * Width basis in pixels for handleWidth; stays 1080 until setScreenWidth is called.
     */
    private int screenWidth = 1080;
    private boolean isAllowNegativeNumber = true;
    /**
     * English locale, so grouping uses commas whatever the device locale: 12345 formats as
     * "12,345".
     */
    private NumberFormat nf2 = NumberFormat.getInstance(Locale.ENGLISH);

    public RVAdapterSaleOut(List
                                    lstRecordData, Activity activity) {
        this.lstRecordData = lstRecordData;
        this.activity = activity;
    }

    public int getPosition() {
        return position;
    }

    public void setScreenWidth(int screenWidth) {
        // Keeps 20 less than given: 1080 becomes 1060, so a weight-2 column is 106 * 2 = 212.
        this.screenWidth = screenWidth - 20;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sale_out, parent, false);
        return new LocationHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof LocationHolder) {
            // An empty list binds nothing, which avoids get(position) on an empty list.
            if (lstRecordData.size() == 0)
                return;

            LocationHolder vhItem = (LocationHolder) holder;
            vhItem.itemView.setTag(lstRecordData.get(position));

            vhItem.txtBrand.setText(((AnswerSaleOut) this.lstRecordData.get(position)).brandname + " ");
            // The delete button takes one tenth of the width; quantity columns take two tenths
            // each, and brand and product are weighted below.
            handleWidth(vhItem.rlDelete, 1);

            vhItem.rlDelete.setOnClickListener(view -> {
                // Reads the holder's current position at tap time; skips a tap on a removed row.
                int pos = vhItem.getAbsoluteAdapterPosition();
                if (pos != RecyclerView.NO_POSITION && pos < lstRecordData.size()) {
                    lstRecordData.remove(pos);
                    notifyItemRemoved(pos);
                    // Reports the deletion to the listener before the rebind that is posted below.
                    handleItemChange();
                    vhItem.rlDelete.post(() -> {
                        // Rebind the rows after the removed one so their positions are current
                        if (getItemCount() >= 0 && getItemCount() - pos >= 0) {
                            // Range starts at the removed index. With 5 rows and index 1 removed,
                            // rows 1 to 3 rebind; removing the last row gives a count of zero.
                            notifyItemRangeChanged(pos, getItemCount() - pos);
                        }
                    });
                    AppHelper.hideKeyboard(activity);
                }
            });


            // Counts the visible quantity columns. It starts at 1 for the box column, drops to 0
            // if box is hidden, and each later visible column adds one, giving 0 to 4; the
            // brand/product split below depends on it.
            int totalWeight = 1;
            if (!isHideBox) {
                int w = 2;
                vhItem.etBox.setVisibility(View.VISIBLE);

                // Created once per holder and reused across binds. The callback looks up the
                // holder's current adapter position when text changes, so it stays correct after
                // the holder is rebound to another row; the flag string and allow_decimal are
                // fixed when it is created.
                if (vhItem.decimalTextWatcherBox == null) {
                    vhItem.decimalTextWatcherBox = NumberFormatHelper.Companion.decimalTextWatcher(vhItem.etBox,
                            allow_decimal, isAllowNegativeNumber ? "1" : "0", (numberAfterFormat, value) -> {
                                ((AnswerSaleOut) lstRecordData.get(vhItem.getAbsoluteAdapterPosition())).number_box
                                        = NumberFormatHelper.Companion.convertToUSFormat(numberAfterFormat);
                                handleItemChange();
                                return null;
                            });
                }
                // Detaching the watcher before setText keeps the programmatic text from being
                // written back into the record and reported as a user change; it is re-added once
                // the field shows this row's value.
                vhItem.etBox.removeTextChangedListener(vhItem.decimalTextWatcherBox);
                // Quantities are stored as US-format strings, converted to the current format for
                // display and back with convertToUSFormat on edit.
                String boxValue = NumberFormatHelper.Companion.convertUSFormatToCurrent(((AnswerSaleOut) this.lstRecordData.get(position)).number_box);
                vhItem.etBox.setText(boxValue);
                // The tag holds the bound position, which MyTextWatcher reads to find its record.
                vhItem.etBox.setTag(position);
                vhItem.etBox.addTextChangedListener(vhItem.decimalTextWatcherBox);
                handleWidth(vhItem.etBox, w);
            } else {
                vhItem.etBox.setVisibility(View.GONE);
                totalWeight = 0;
            }

            if (!isHideUnit) {
                int w = 2;
                totalWeight++;
                handleWidth(vhItem.etUnit, w);
                vhItem.etUnit.setVisibility(View.VISIBLE);

                if (vhItem.decimalTextWatcherUnit == null) {
                    vhItem.decimalTextWatcherUnit = NumberFormatHelper.Companion.decimalTextWatcher(vhItem.etUnit,
                            allow_decimal, isAllowNegativeNumber ? "1" : "0", (numberAfterFormat, value) -> {
                                ((AnswerSaleOut) lstRecordData.get(vhItem.getAbsoluteAdapterPosition())).number_unit
                                        = NumberFormatHelper.Companion.convertToUSFormat(numberAfterFormat);
                                handleItemChange();
                                return null;
                            });
                }
                vhItem.etUnit.removeTextChangedListener(vhItem.decimalTextWatcherUnit);
                String unitValue = NumberFormatHelper.Companion.convertUSFormatToCurrent(((AnswerSaleOut) this.lstRecordData.get(position)).number_unit);
                vhItem.etUnit.setText(unitValue);
                vhItem.etUnit.setTag(position);
                vhItem.etUnit.addTextChangedListener(vhItem.decimalTextWatcherUnit);
            } else {
                vhItem.etUnit.setVisibility(View.GONE);
            }

            if (!isHidePreBox) {
                int w = 2;
                totalWeight++;
                handleWidth(vhItem.etPreBox, w);
                vhItem.etPreBox.setVisibility(View.VISIBLE);
                // No watcher is attached to the previous-quantity fields, so this adapter stores
                // no edits made in them.
                String preBoxValue = NumberFormatHelper.Companion.convertUSFormatToCurrent(((AnswerSaleOut) this.lstRecordData.get(position)).prev_qty_box);
                vhItem.etPreBox.setText(preBoxValue);
            } else {
                vhItem.etPreBox.setVisibility(View.GONE);
            }

            if (!isHidePreUnit) {
                int w = 2;
                totalWeight++;
                handleWidth(vhItem.etPreUnit, w);
                vhItem.etPreUnit.setVisibility(View.VISIBLE);
                String preUnitValue = NumberFormatHelper.Companion.convertUSFormatToCurrent(((AnswerSaleOut) this.lstRecordData.get(position)).prev_qty_unit);
                vhItem.etPreUnit.setText(preUnitValue);
            } else {
                vhItem.etPreUnit.setVisibility(View.GONE);
            }

            vhItem.txtBrand.setOnClickListener(view -> {
                Snackbar snackbar = Snackbar.make(view, vhItem.txtBrand.getText().toString(), Snackbar.LENGTH_LONG);
                View snackbarView = snackbar.getView();
                TextView textView = snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
                textView.setMaxLines(5);
                snackbar.show();

                // Tapping the brand also notifies the item-change listener.
                handleItemChange();
            });

            if (!isHideProduct) {
                vhItem.txtProduct.setVisibility(View.VISIBLE);
                // Appends the code on a new line only when it is non-empty: productname "Milk"
                // with code "A1" gives "Milk \n(A1)"; with a null or "" code it is just "Milk".
                String productName = (((AnswerSaleOut) this.lstRecordData.get(position)).product_code == null || ((AnswerSaleOut) this.lstRecordData.get(position)).product_code.equals("")) ? ((AnswerSaleOut) this.lstRecordData.get(position)).productname : ((AnswerSaleOut) this.lstRecordData.get(position)).productname + " \n(" + ((AnswerSaleOut) this.lstRecordData.get(position)).product_code + ")";

                // Muc tieu: Cho Product chiem radio nhieu hon Brand
                if (totalWeight <= 2) {
                    // Brand: 2, Product: 3
                    // Brand: 3, Product: 4
                    // Brand: 3, Product: 4
                    int brandWeight = totalWeight == 2 ? 2 : 3;
                    int productWeight = totalWeight == 2 ? 3 : 4;

                    handleWidth(vhItem.txtBrand, brandWeight);
                    handleWidth(vhItem.txtProduct, productWeight);
                } else {
                    // With three or more quantity columns the names get the smaller split: all
                    // four visible gives totalWeight 4, so brand takes 2 tenths and product takes
                    // 3.
                    handleWidth(vhItem.txtBrand, 2);
                    handleWidth(vhItem.txtProduct, 3);
                }
                vhItem.txtProduct.setText(productName);
                vhItem.txtProduct.setOnClickListener(view -> {
                    // Trimmed, unlike the brand text, which is bound with a trailing space.
                    Snackbar snackbar = Snackbar.make(view, vhItem.txtProduct.getText().toString().trim(), Snackbar.LENGTH_LONG);
                    View snackbarView = snackbar.getView();
                    TextView textView = snackbarView.findViewById(com.google.android.material.R.id.snackbar_text);
                    textView.setMaxLines(5);
                    snackbar.show();

                    handleItemChange();
                });
            } else {
                vhItem.txtProduct.setVisibility(View.GONE);
            }
        }
    }

    private void handleWidth(View view, int w) {
        // Integer division comes first, so the width is a whole multiple of one tenth: screenWidth
        // 1060 gives 106 per weight and 318 for w 3. The view must already have layout params from
        // the inflated layout.
        int width = (screenWidth / 10) * w;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        lp.width = width;
        view.setLayoutParams(lp);
    }

    @Override
    public void onDismiss(View view) {
        // Only tells RecyclerView about a removal; lstRecordData is not changed here.
        notifyItemRemoved(getPosition());
    }

    @Override
    public void onDragStateChanged(int state) {
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows instead of throwing.
        if (lstRecordData != null) {
            return lstRecordData.size();
        }
        return 0;
    }

    public void setLstRecordData(List
                                         lstRecordData) {
        this.lstRecordData = lstRecordData;
        // Replaces the list reference and rebinds every row, which is also when the hide and
        // decimal settings are read again.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // One view type, so every row uses the layout inflated in onCreateViewHolder.
        return 1;
    }

    public void setAllow_decimal(int allow_decimal) {
        this.allow_decimal = allow_decimal;
    }

    /**
     * The hide setters only store a flag and take effect at the next bind, so call them before
     * data is set or follow them with a refresh.
     */
    public void hideBox(boolean hideBox) {
        isHideBox = hideBox;
    }

    public void hideProduct(boolean hideProduct) {
        isHideProduct = hideProduct;
    }

    public void hideUnit(boolean hideUnit) {
        isHideUnit = hideUnit;
    }

    public void hidePreBox(boolean hidePreBox) {
        isHidePreBox = hidePreBox;
    }

    public void hidePreUnit(boolean hidePreUnit) {
        isHidePreUnit = hidePreUnit;
    }

    public void setAllowNegativeNumber(boolean allowNegativeNumber) {
        isAllowNegativeNumber = allowNegativeNumber;
    }

    public void setItemActionChangeListener(ItemActionChangeListener itemActionChangeListener) {
        this.itemActionChangeListener = itemActionChangeListener;
    }

    private void handleItemChange() {
        // The listener is optional; with none set, changes are simply not reported.
        if (itemActionChangeListener != null) itemActionChangeListener.onItemChanged();
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        protected FooterViewHolder() {
            super(null);
        }
    }

    public class LocationHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cv)
        CardView cv;
        @BindView(R.id.txt_brand)
        TextView txtBrand;
        @BindView(R.id.txt_product)
        TextView txtProduct;
        @BindView(R.id.et_box)
        EditText etBox;
        @BindView(R.id.et_unit)
        EditText etUnit;
        @BindView(R.id.et_pre_box)
        EditText etPreBox;
        @BindView(R.id.et_pre_unit)
        EditText etPreUnit;
        @BindView(R.id.rl_delete)
        RelativeLayout rlDelete;

        MyTextWatcher myTextWatcherBox;
        MyTextWatcher myTextWatcherUnit;
        /**
         * Null until the first bind of this holder creates them, then kept for its later binds.
         */
        DecimalTextWatcher decimalTextWatcherBox;
        DecimalTextWatcher decimalTextWatcherUnit;

        LocationHolder(final View itemView) {
            super(itemView);
            // Binding must come first: the MyTextWatcher instances below capture etBox and etUnit,
            // which stay null until ButterKnife fills them.
            ButterKnife.bind(this, itemView);
            myTextWatcherBox = new MyTextWatcher(etBox, true, false);
            myTextWatcherUnit = new MyTextWatcher(etUnit, false, true);
        }
    }

    /**
     * Normalizes the text typed in one quantity field and stores it in the record at the field's
     * tag position, as number_box or number_unit. It reads allow_decimal and isAllowNegativeNumber
     * on every change.
     */
    private class MyTextWatcher implements TextWatcher {
        private boolean isAll;
        private boolean isUnit;
        private EditText et_number;
        /**
         * Set while this watcher rewrites its own field, because setText runs afterTextChanged
         * again; the nested call returns at once.
         */
        private boolean lock;

        MyTextWatcher(EditText et_number, boolean isAll, boolean isUnit) {
            this.isAll = isAll;
            this.isUnit = isUnit;
            this.et_number = et_number;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Read before the lock check, so the tag must already hold the Integer set at bind
            // time or the cast fails.
            int position = (int) et_number.getTag();
            if (lock) {
                return;
            }
            lock = true;
            String s1 = s.toString();
            String decimal;
            String tmp;
            String strNumber = "";

            if (!s1.equals("")) {
                // Only a failed parse clears the stored value; a failure while setting the text keeps it
                boolean formatted = false;
                try {
                    if (s1.equals(".")) {
                        // A lone point becomes "0.", so a bare separator is never stored.
                        s1 = "0.";
                    } else if (s1.contains(".")) {
                        try {
                            decimal = s1.substring(s1.indexOf(".") + 1);
                            // Truncates rather than rounds: with allow_decimal 2, "1.2389" keeps
                            // "23". When allow_decimal is 0 the fraction is kept whole.
                            if (decimal.length() > allow_decimal && allow_decimal > 0) {
                                decimal = decimal.substring(0, allow_decimal);
                            }
                        } catch (Exception e) {
                            decimal = "";
                        }

                        // With negatives allowed, or a minus typed, the integer part stays as
                        // typed; otherwise its non-digits are stripped and it is regrouped, so
                        // "1234.5" becomes "1,234.5".
                        if (s1.contains("-") || isAllowNegativeNumber) {
                            tmp = s1.substring(0, s1.indexOf("."));
                        } else {
                            double v = Double.parseDouble(String.valueOf(
                                    s1.substring(0, s1.indexOf("."))).replaceAll("[^\\d]", ""));
                            tmp = nf2.format(v);
                        }
                        s1 = tmp + "." + decimal;
                    } else if (!s1.contains(".")) {
                        if (!s1.contains("-") && !isAllowNegativeNumber) {
                            // Commas are stripped before parsing, so "1,2345" becomes "12,345".
                            // Text with no digits parses "" and throws NumberFormatException.
                            double v = Double.parseDouble(String.valueOf(s1).replaceAll("[^\\d]", ""));
                            s1 = nf2.format(v);
                        }
                    }
                    formatted = true;
                    // Text of 15 or more characters is not written back into the field, but s1 is
                    // still stored below.
                    if (s1.length() < 15) {
                        et_number.setText(s1);
                        et_number.setSelection(s1.length());
                    }
                } catch (NumberFormatException e) {
                    if (!formatted) {
                        s1 = strNumber;
                    }
                    e.printStackTrace();
                    // Clears the field; the lock stops the nested afterTextChanged that this
                    // setText triggers.
                    et_number.setText(strNumber);
                }

                // isUnit is checked first. The box watcher is built with isAll true and isUnit
                // false, and the unit watcher the reverse.
                if (this.isUnit) {
                    ((AnswerSaleOut) lstRecordData.get(position)).number_unit = s1;
                } else
                if (this.isAll) {
                    ((AnswerSaleOut) lstRecordData.get(position)).number_box = s1;
                }
            } else {
                // Emptied input stores "" in the record rather than leaving the old quantity.
                if (this.isUnit) {
                    ((AnswerSaleOut) lstRecordData.get(position)).number_unit = strNumber;
                } else
                if (this.isAll) {
                    ((AnswerSaleOut) lstRecordData.get(position)).number_box = strNumber;
                }
            }

            lock = false;
            // The lock is released before notifying, so the next user edit is formatted again.
            handleItemChange();
        }
    }
}
