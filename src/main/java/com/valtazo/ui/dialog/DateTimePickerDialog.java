/*
 * Shows date and time pickers set to a given moment. On confirm it passes the picked minute to the
 * listener in two forms: as text, and as milliseconds. The pickers are built once in the
 * constructor, and the dialog is its own listener for the positive button. If no
 * OnDateTimeSetListener is set, confirming just closes the dialog.
 */
package com.valtazo.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.talvatia.online.classroom.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 选择日期和时间的对话框，"确定"时把选择的时间交给OnDateTimeSetListener
 */
public class DateTimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

    private DatePicker datePicker;
    private TimePicker timePicker;
    private OnDateTimeSetListener onDateTimeSetListener;

    /**
     * @param date 初始时间（毫秒）
     */
    public DateTimePickerDialog(Context context, long date) {
        super(context);
        // Uses the default time zone, both to read the initial time here and to build the picked
        // time in onClick.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(date);
        View view = View.inflate(context, R.layout.dialog_date_time_picker, null);
        datePicker = (DatePicker) view.findViewById(R.id.date_picker);
        timePicker = (TimePicker) view.findViewById(R.id.time_picker);
        // Calendar.MONTH and DatePicker both count months from zero, so no conversion is needed;
        // the null listener means date changes call nothing back.
        datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), null);
        // The 24-hour view matches HOUR_OF_DAY, so the hour read back in onClick runs from 0 to
        // 23.
        timePicker.setIs24HourView(true);
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
        setTitle("选择时间");
        setView(view);
        setButton(BUTTON_POSITIVE, "确定", this);
        // A null listener makes the negative button just dismiss the dialog.
        setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
    }

    public void setOnDateTimeSetListener(OnDateTimeSetListener onDateTimeSetListener) {
        this.onDateTimeSetListener = onDateTimeSetListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (onDateTimeSetListener != null) {
            // The picked minute, with seconds and milliseconds cleared.
            Calendar calendar = Calendar.getInstance();
            // Rebuilt from the pickers at the moment of confirming; for example, picking 9:05
            // yields hour "09" and minute "05" below.
            calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                    timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
            calendar.set(Calendar.MILLISECOND, 0);
            String day = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(calendar.getTime());
            // Both callbacks run, in this order, on every confirm, so an implementer receives both
            // forms and can ignore one.
            onDateTimeSetListener.onDateTimeSet(this, day,
                    String.format(Locale.getDefault(), "%02d", timePicker.getCurrentHour()),
                    String.format(Locale.getDefault(), "%02d", timePicker.getCurrentMinute()));
            onDateTimeSetListener.OnDateTimeSet(this, calendar.getTimeInMillis());
        }
    }

    public interface OnDateTimeSetListener {
        /**
         * @param day    日期和时间 yyyy-MM-dd HH:mm
         * @param hour   时 HH
         * @param minute 分 mm
         */
        void onDateTimeSet(AlertDialog dialog, String day, String hour, String minute);

        /**
         * @param date 选择的时间（毫秒）
         */
        void OnDateTimeSet(AlertDialog dialog, long date);
    }
}
