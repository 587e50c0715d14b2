/*
 * Stand-in for the date picker dialog of a fourmob date-picker library copy: a support
 * DialogFragment showing the framework DatePicker within the year range, with an OK button that
 * reports the picked date (or a tap on a day, when setCloseOnSingleTapDay is on).
 */
package com.fourmob.yebhidatepicker.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.HapticFeedbackConstants;
import android.widget.DatePicker;

import java.util.GregorianCalendar;

public class DatePickerDialog extends DialogFragment {

	public interface OnDateSetListener {
		void onDateSet(DatePickerDialog dialog, int year, int month, int day);
	}

	private OnDateSetListener mListener;
	private int mYear;
	private int mMonth;
	private int mDay;
	private int mMinYear = 1900;
	private int mMaxYear = 2100;
	private boolean mVibrate;
	private boolean mCloseOnSingleTapDay;

	public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int month, int day, boolean vibrate) {
		DatePickerDialog dialog = new DatePickerDialog();
		dialog.mListener = listener;
		dialog.mYear = year;
		dialog.mMonth = month;
		dialog.mDay = day;
		dialog.mVibrate = vibrate;
		return dialog;
	}

	public void setVibrate(boolean vibrate) {
		mVibrate = vibrate;
	}

	/**
	 * The library's setYearRange throws IllegalArgumentException when the end year comes before
	 * the start year or falls outside the years it supports, but this stub stores any pair without
	 * a check.
	 */
	public void setYearRange(int minYear, int maxYear) {
		mMinYear = minYear;
		mMaxYear = maxYear;
	}

	public void setCloseOnSingleTapDay(boolean closeOnSingleTapDay) {
		mCloseOnSingleTapDay = closeOnSingleTapDay;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final DatePicker picker = new DatePicker(getActivity());
		picker.setMinDate(new GregorianCalendar(mMinYear, 0, 1).getTimeInMillis());
		picker.setMaxDate(new GregorianCalendar(mMaxYear, 11, 31).getTimeInMillis());
		picker.init(mYear, mMonth, mDay, new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int month, int day) {
				if (mVibrate) {
					view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
				}
				if (mCloseOnSingleTapDay) {
					mListener.onDateSet(DatePickerDialog.this, year, month, day);
					dismiss();
				}
			}
		});
		return new AlertDialog.Builder(getActivity()).setView(picker)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mListener.onDateSet(DatePickerDialog.this, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
					}
				}).create();
	}
}
