/*
 * A spinner whose tap opens an AlertDialog with a NumberPicker instead of the normal dropdown.
 * Callers supply parallel lists of ids and displayed labels, plus an optional title, current id
 * and fallback id. performClick positions the picker from these; OK stores the chosen label and
 * id, shows the label as the spinner's single adapter item and notifies the OnFinishSelectSpinner
 * listener. setSelected and setEmpty set the shown text the same way without the dialog, and
 * mValue holds the id that callers read back through getmValue.
 */
package com.torraro.retail.fragment.question.custom;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.NumberPicker;

import androidx.appcompat.widget.AppCompatSpinner;

import com.torraro.retail.R;

import java.util.List;

public class CustomSpinner extends AppCompatSpinner {

    /**
     * Ids and labels are matched by index, so both lists must hold Strings and have equal length
     * for the picker to open.
     */
    private List mLstIds;
    private List mLstDisplayedValues;
    private String mValue;
    private String mDisPlayedValue;
    private View mView;
    private NumberPicker mNumberPicker;
    private String mTitle;
    private Context mContext;
    /**
     * Refers to this spinner itself; the OK handler, setEmpty and setSelected set the adapter
     * through it.
     */
    private CustomSpinner mInstance;
    /**
     * Id used to preselect the picker only when mValue is null or empty.
     */
    private String mOnlyCountry;
    private String hintString;

    private OnFinishSelectSpinner onFinishListener;

    public void setOnFinishSelectListener(OnFinishSelectSpinner onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        super.onClick(dialog, which);
    }

    @Override
    public boolean performClick() {
        // Null, empty or unequal-length lists make the tap do nothing while still reporting it as
        // handled.
        if (mLstIds != null && mLstDisplayedValues != null && mLstIds.size() > 0 && mLstDisplayedValues.size() > 0) {
            if (mLstIds.size() != mLstDisplayedValues.size())
                return true;
        } else
            return true;

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mTitle);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.dialog_number_picker, null);
        mNumberPicker = mView.findViewById(R.id.number_picker);

        mNumberPicker.setMinValue(0);
        // The picker indexes the labels directly, e.g. three labels give the range 0 to 2.
        mNumberPicker.setMaxValue(mLstDisplayedValues.size() - 1);
        mNumberPicker.setWrapSelectorWheel(false);

        mNumberPicker.setDisplayedValues((String[]) mLstDisplayedValues.toArray(new String[mLstDisplayedValues.size()]));

        // Preselection compares ids case-insensitively and falls back to index 0 when nothing
        // matches, e.g. mValue "fr" against ids ["US", "FR"] selects 1.
        if (mValue != null && !mValue.equals("")) {
            int pos = 0;
            for (int i = 0; i < mLstIds.size(); i++) {
                if (mValue.equalsIgnoreCase((String) mLstIds.get(i))) {
                    pos = i;
                    break;
                }
            }
            mNumberPicker.setValue(pos);
        } else if (mOnlyCountry != null && !mOnlyCountry.equals("")) {
            int pos = 0;
            for (int i = 0; i < mLstIds.size(); i++) {
                if (mOnlyCountry.equalsIgnoreCase((String) mLstIds.get(i))) {
                    pos = i;
                    break;
                }
            }
            mNumberPicker.setValue(pos);
        }

        builder.setView(mView).setPositiveButton(R.string.butOk, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                // The picker value is an index into both lists, so the label and the id always
                // come from the same row.
                mDisPlayedValue = (String) mLstDisplayedValues.get(mNumberPicker.getValue());
                mValue = (String) mLstIds.get(mNumberPicker.getValue());

                // A one-item adapter makes the spinner show exactly the chosen label, replacing
                // whatever adapter was there.
                ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, R.layout.dropdown_default, new String[]{mDisPlayedValue});
                mInstance.setAdapter(adapter);

                if (onFinishListener != null) {
                    onFinishListener.onSelectValues(mDisPlayedValue, mValue);
                }
            }
        }).setNegativeButton(R.string.butCancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        builder.create();
        builder.show();

        return true;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public List<String> getmLstIds() {
        return mLstIds;
    }

    public void setmLstIds(List<String> mLstIds) {
        this.mLstIds = mLstIds;
    }

    public List<String> getmLstDisplayedValues() {
        return mLstDisplayedValues;
    }

    public void setmLstDisplayedValues(List<String> mLstDisplayedValues) {
        this.mLstDisplayedValues = mLstDisplayedValues;
    }

    public String getmValue() {
        return mValue;
    }

    public String getmDisPlayedValue() {
        return mDisPlayedValue;
    }

    /**
     * Shows hintString if set, otherwise the default survey hint. It clears mValue to the empty
     * string, so the next tap preselects from mOnlyCountry.
     */
    public void setEmpty() {
        String text = mContext.getString(R.string.hint_default_survey);
        if (hintString != null && !hintString.isEmpty()) {
            text = hintString;
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, R.layout.dropdown_default, new String[]{text});
        mInstance.setAdapter(adapter);
        mValue = "";
    }

    /**
     * Shows the item whose id matches selectedId; call after the values are set.
     *
     * @param selectedId
     */
    public void setSelected(String selectedId) {
        // A null id leaves everything unchanged; an id missing from mLstIds shows the first label
        // but still stores the given id in mValue.
        if (selectedId != null) {
            int pos = 0;
            for (int i = 0; i < mLstIds.size(); i++) {
                if (selectedId.equalsIgnoreCase((String) mLstIds.get(i))) {
                    pos = i;
                    break;
                }
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<>(mContext, R.layout.dropdown_default, new String[]{(String) mLstDisplayedValues.get(pos)});
            mInstance.setAdapter(adapter);
            mValue = selectedId;
        }
    }

    public void setmValue(String mValue) {
        this.mValue = mValue;
    }

    public void setValue(String mValue) {
        this.mValue = mValue;
    }

    public interface OnFinishSelectSpinner {
        void onSelectValues(String displayedValue, String value);
    }

    public void setmOnlyCountry(String onlyCountry) {
        this.mOnlyCountry = onlyCountry;
    }

    /**
     * Default Constructor
     */
    protected CustomSpinner() {
        super(null, null);
    }

    public CustomSpinner(Context context) {
        super(context);
        mContext = context;
        mInstance = this;
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mInstance = this;
    }

    public String getHintString() {
        return hintString;
    }

    /**
     * Setting a hint immediately shows it and clears any selected value through setEmpty.
     */
    public void setHintString(String hintString) {
        this.hintString = hintString;
        this.setEmpty();
    }
}
