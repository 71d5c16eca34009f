package com.torraro.retail.fragment.performance;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.torraro.retail.R;
import com.torraro.retail.interfaces.ICustomDuration;
import com.torraro.retail.models.FilterDurationType;
import com.torraro.retail.utils.DialogHelper;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * The "set on your own" period of the performance screens: a start and an end day, prefilled
 * from the arguments start_date/end_date (yyyy-MM-dd, see PerformanceFragment.df). Applying
 * reports the two days as millis with FilterDurationType.CUSTOMIZE; the is_manager argument is
 * handed back unchanged so the caller knows which list to reload.
 */
public class EditDurationDialogFragment extends DialogFragment {

    private ICustomDuration iCustomDuration;

    private final Calendar startDate = Calendar.getInstance();
    private final Calendar endDate = Calendar.getInstance();

    private TextView tvStartDate;
    private TextView tvEndDate;

    public EditDurationDialogFragment() {
        // Required empty public constructor
    }

    public void setiCustomDuration(ICustomDuration iCustomDuration) {
        this.iCustomDuration = iCustomDuration;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_edit_duration, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvStartDate = view.findViewById(R.id.tv_start_date);
        tvEndDate = view.findViewById(R.id.tv_end_date);

        // The arguments may be replaced in place while the dialog is reused, so they are read
        // each time the view is made.
        Bundle arguments = getArguments();
        if (arguments != null) {
            setDay(startDate, arguments.getString("start_date"));
            setDay(endDate, arguments.getString("end_date"));
        }
        showDates();

        tvStartDate.setOnClickListener(v -> pickDate(startDate));
        tvEndDate.setOnClickListener(v -> pickDate(endDate));
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.tv_apply).setOnClickListener(v -> apply());
    }

    /**
     * A missing or unreadable date leaves today.
     */
    private static void setDay(Calendar calendar, String value) {
        if (value == null || value.isEmpty()) return;
        try {
            Date date = PerformanceFragment.df.parse(value);
            if (date != null) calendar.setTime(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void pickDate(Calendar target) {
        if (getContext() == null) return;
        DatePickerDialog dialog = new DatePickerDialog(getContext(), (datePicker, year, month, dayOfMonth) -> {
            target.set(year, month, dayOfMonth);
            showDates();
        }, target.get(Calendar.YEAR), target.get(Calendar.MONTH), target.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }

    private void showDates() {
        tvStartDate.setText(PerformanceFragment.df.format(startDate.getTime()));
        tvEndDate.setText(PerformanceFragment.df.format(endDate.getTime()));
    }

    /**
     * Both days are compared without their time. An end before the start is refused and the dialog
     * stays open.
     */
    private void apply() {
        long start = startOfDay(startDate);
        long end = startOfDay(endDate);
        if (end < start) {
            if (getActivity() != null) {
                DialogHelper.Companion.showDialogMessage(getActivity(), getString(R.string.error_end_date_before_start_date));
            }
            return;
        }
        boolean isManager = getArguments() != null && getArguments().getBoolean("is_manager");
        if (iCustomDuration != null) {
            iCustomDuration.onSetDuration(start, end, isManager, FilterDurationType.CUSTOMIZE);
        }
        dismiss();
    }

    private static long startOfDay(Calendar calendar) {
        Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis();
    }
}
