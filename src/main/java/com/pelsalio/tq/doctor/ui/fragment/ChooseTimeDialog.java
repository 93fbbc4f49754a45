/*
 * Year, month and day picker dialog that trims its lists so dates after today drop out once
 * setData, setCurData or a scroll end has run. The Context constructor binds the view and fills
 * the pickers with years from 1900 to the current year, months 1 to 12 and days 1 to 31, noting
 * today as the end date. setData and setCurData parse yyyy-MM-dd strings into the mCur and
 * mDefault fields and call refreshPickers; a finished scroll rebuilds the lists below it, year
 * trimming months and month trimming days. OK turns the three current strings back into yyyy-MM-dd
 * for the listener.
 */
package com.pelsalio.tq.doctor.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pelsalio.tq.doctor.R;
import com.pelsalio.tq.doctor.ui.widget.ScrollerNumberPicker;
import com.pelsalio.tq.doctor.util.CalendarUtil;
import com.pelsalio.tq.doctor.util.UIUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Description: 选择时间底部Dialog
 */
public class ChooseTimeDialog extends CWDialog {
    @ViewInject(R.id.txt_cancel)
    private TextView tvCancel;
    @ViewInject(R.id.txt_do)
    private TextView tvOk;
    @ViewInject(R.id.txt_title)
    private TextView tvTitle;

    @ViewInject(R.id.picker_year)
    private ScrollerNumberPicker yearPicker;
    @ViewInject(R.id.picker_month)
    private ScrollerNumberPicker monthPicker;
    @ViewInject(R.id.picker_day)
    private ScrollerNumberPicker dayPicker;


    /**
     * The same list objects are handed to the pickers and later cleared and refilled in place.
     */
    private List<String> yearList;
    private List<String> monthList;
    private List<String> dayList;

    /**
     * Numbers are held as unpadded strings, e.g. "5", so they match the list items exactly with
     * indexOf.
     */
    private String mCurYear = "";
    private String mCurMonth = "";
    private String mCurDay = "";

    private String mDefaultYear = "";
    private String mDefaultMonth = "";
    private String mDefaultDay = "";

    /**
     * Today's date, set once in initData; the trimming stops the lists here.
     */
    private String mEndYear = "";
    private String mEndMonth = "";
    private String mEndDay = "";

    private View dialogView;

    private View.OnClickListener cancelListener;
    private OnDateChooseListener okListener;


    public ChooseTimeDialog(Context context) {

        dialogView = LayoutInflater.from(context).inflate(
                R.layout.dialog_choose_time, null);

        dialogView.setMinimumWidth(UIUtil.getWindowWidth((Activity) context));

        // Binding has to come before initData, which feeds the injected pickers.
        ViewUtils.inject(this, dialogView);

        initData();

    }


    @SuppressLint("SimpleDateFormat")
	@Override
    protected void initDialog(Dialog dialog) {
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
            }
        });

        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the listener runs; without a listener the date is not built at
                // all.
                dismiss();
                if (okListener != null) {
                    Calendar c = Calendar.getInstance();

                    // Calendar months count from 0, so month "2" becomes 1; the other fields keep
                    // the current time, which the date-only format drops.
                    c.set(Integer.parseInt(mCurYear), Integer.parseInt(mCurMonth) - 1, Integer.parseInt(mCurDay));

                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
                    String curVal = df.format(c.getTime());
                    okListener
                            .onDateChoose(curVal);
                }
            }
        });

        yearPicker.setOnSelectListener(new MyPickerEndListener(R.id.picker_year));
        monthPicker.setOnSelectListener(new MyPickerEndListener(R.id.picker_month));
        dayPicker.setOnSelectListener(new MyPickerEndListener(R.id.picker_day));

        Window dialogWindow = dialog.getWindow();

        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        dialog.setContentView(dialogView);
    }


    /**
     * 设置title
     */
    public ChooseTimeDialog setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);

        }
        return this;
    }


    /**
     * 初始化为当前所选数据
     */
    public ChooseTimeDialog setData(String defaultData, String curData) {

        // Defaults are parsed first so refreshPickers can fall back to them when the current date
        // is missing or not in the lists.
        setDefaultDate(defaultData);
        setCurDate(curData);

        refreshPickers();

        return this;
    }


    /**
     * 设置当前所选数据
     */
    public ChooseTimeDialog setCurData(String curData) {
        // Keeps the defaults from an earlier setData.
        setCurDate(curData);

        refreshPickers();

        return this;
    }

    public ChooseTimeDialog setOnOkClick(OnDateChooseListener listener) {
        this.okListener = listener;
        return this;
    }

    public ChooseTimeDialog setOnCancelClick(View.OnClickListener listener) {
        this.cancelListener = listener;
        return this;
    }


    /**
     * 重新初始化pickers显示
     */
    private void refreshPickers() {

        // Lookups run against the lists as last rebuilt, which an earlier call may have trimmed,
        // not the full ones from initData; each picker falls back from current to default to its
        // first item.
        int defalutValue = 0;
        if (yearList.indexOf(mCurYear) != -1) {
            defalutValue = yearList.indexOf(mCurYear);
        } else if (yearList.indexOf(mDefaultYear) != -1) {
            defalutValue = yearList.indexOf(mDefaultYear);
        }
        yearPicker.setDefault(defalutValue);
        mCurYear = yearList.get(defalutValue);


        defalutValue = 0;
        if (monthList.indexOf(mCurMonth) != -1) {
            defalutValue = monthList.indexOf(mCurMonth);
        } else if (monthList.indexOf(mDefaultMonth) != -1) {
            defalutValue = monthList.indexOf(mDefaultMonth);
        }
        monthPicker.setDefault(defalutValue);
        mCurMonth = monthList.get(defalutValue);


        defalutValue = 0;
        if (dayList.indexOf(mCurDay) != -1) {
            defalutValue = dayList.indexOf(mCurDay);
        } else if (dayList.indexOf(mDefaultDay) != -1) {
            defalutValue = dayList.indexOf(mDefaultDay);
        }
        dayPicker.setDefault(defalutValue);
        mCurDay = dayList.get(defalutValue);

        if (Integer.parseInt(mCurYear) > Integer.parseInt(mEndYear)) {
            mCurYear = mEndYear;
        }
        // Only in the end year are the months trimmed, which then rebuilds the day list. In other
        // years the day list is rebuilt for the month, so February has 28 or 29 days.
        if (mCurYear.equals(mEndYear)) {
            updateYearMonths(mCurYear);
        } else {
            updateMonthDays(mCurMonth);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        yearList = new ArrayList<String>();
        monthList = new ArrayList<String>();
        dayList = new ArrayList<String>();

        Calendar c = Calendar.getInstance();

        for (int i = 1; i < 32; i++) {
            dayList.add(i + "");
        }

        for (int i = 1; i < 13; i++) {
            monthList.add(i + "");
        }

        // Runs through the current year inclusive, so the last year item is mEndYear.
        for (int i = 1900; i < c.get(Calendar.YEAR) + 1; i++) {
            yearList.add(i + "");
        }

        mEndYear = (c.get(Calendar.YEAR) + "");
        // Calendar.MONTH is 0-based, hence the + 1 to match the month items.
        mEndMonth = (c.get(Calendar.MONTH) + 1) + "";
        mEndDay = (c.get(Calendar.DATE)) + "";

        // Until setData, setCurData or a scroll end, the pickers show these full lists, including
        // months after today in the current year.
        yearPicker.setData(yearList);
        monthPicker.setData(monthList);
        dayPicker.setData(dayList);
    }

    /**
     * 更新月份view 并更新相应日期数据变化
     */
    private void updateYearMonths(String year) {
        if (!TextUtils.isEmpty(year)) {
            mCurYear = year;
            monthList.clear();
            // Only the end year is cut to months up to today's month; other years get all twelve.
            if (mEndYear.equals(mCurYear)) {
                for (int i = 1; i < Integer.parseInt(mEndMonth) + 1; i++) {
                    monthList.add(i + "");
                }
            } else {
                for (int i = 1; i < 13; i++) {
                    monthList.add(i + "");
                }
            }
            monthPicker.setData(monthList);

            // A month no longer offered snaps to the last one; e.g. with today in month 6, day 10
            // and a current month of 8, the month becomes 6 and the day list then stops at 10.
            int defalutValue = monthList.indexOf(mCurMonth);
            if (defalutValue == -1) {
                defalutValue = monthList.size() - 1;
            }
            monthPicker.setDefault(defalutValue);
            mCurMonth = monthList.get(defalutValue);

            updateMonthDays(mCurMonth);
        }
    }


    /**
     * 更新天view，同时更新currentday数据
     */
    private void updateMonthDays(String month) {
        if (!TextUtils.isEmpty(month)) {
            mCurMonth = month;
            dayList.clear();

            // Only today's year and month cut days at today; otherwise the count comes from
            // getDaysList for mCurYear, so mCurYear must be set before this runs.
            if (mEndYear.equals(mCurYear) && mEndMonth.equals(mCurMonth)) {
                for (int i = 1; i < Integer.parseInt(mEndDay) + 1; i++) {
                    dayList.add(i + "");
                }
            } else {
                dayList.addAll(getDaysList(Integer.parseInt(month)));
            }

            // Keeps the list non-empty so dayList.size() - 1 below is never -1.
            if (dayList.size() == 0) {
                dayList.add("");
            }
            dayPicker.setData(dayList);

            // A missing day snaps to the last one, e.g. day 31 after moving to a 30-day month
            // becomes 30.
            int defalutValue = dayList.indexOf(mCurDay);
            if (defalutValue == -1) {
                defalutValue = dayList.size() - 1;

            }
            dayPicker.setDefault(defalutValue);
            mCurDay = dayList.get(defalutValue);
        }
    }


    /**
     * 更新当前天的data变化
     */
    private void updateCurDay(String day) {
        // Only records the day; the day list depends on year and month, not on this.
        if (!TextUtils.isEmpty(day)) {
            mCurDay = day;
        }
    }

    /**
     * 获取天的list
     */
    private List<String> getDaysList(int month) {
        List<String> list = new ArrayList<String>();

        // month is 1-based here, as in the month list.
        int maxDay = CalendarUtil.getMaxDayInMonth(Integer.parseInt(mCurYear), month);

        for (int i = 1; i < maxDay + 1; i++) {
            list.add(i + "");
        }
        return list;
    }


    @SuppressLint("SimpleDateFormat")
	private void setCurDate(String curDate) {

        if (!TextUtils.isEmpty(curDate)) {
            try {
                Calendar c = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                // SimpleDateFormat is lenient by default, so out-of-range fields roll over rather
                // than fail; an unparsable string leaves the fields unchanged.
                c.setTime(sdf.parse(curDate));
                mCurYear = c.get(Calendar.YEAR) + "";
                mCurMonth = (c.get(Calendar.MONTH) + 1) + "";
                mCurDay = c.get(Calendar.DATE) + "";

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }


    @SuppressLint("SimpleDateFormat")
	private void setDefaultDate(String defaultDate) {
        // Same parsing as setCurDate, into the fallback fields that refreshPickers uses only when
        // a current value is not in a list.
        if (!TextUtils.isEmpty(defaultDate)) {
            try {
                Calendar c = Calendar.getInstance();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                c.setTime(sdf.parse(defaultDate));
                mDefaultYear = c.get(Calendar.YEAR) + "";
                mDefaultMonth = (c.get(Calendar.MONTH) + 1) + "";
                mDefaultDay = c.get(Calendar.DATE) + "";

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * item滚动结束回调，可以以此为依据取消相关操作
     */
    private class MyPickerEndListener implements ScrollerNumberPicker.OnSelectListener {
        private int mViewId = 0;

        public MyPickerEndListener(int viewId) {
            mViewId = viewId;
        }

        @Override
        public void endSelect(int id, String text) {
            // Each listener acts on the picker id given when built, so a year change cascades
            // through months and days, a month change rebuilds days, and a day change only records
            // it.
            switch (mViewId) {
                case R.id.picker_year:
                    updateYearMonths(text);
                    break;
                case R.id.picker_month:
                    updateMonthDays(text);
                    break;
                case R.id.picker_day:
                    updateCurDay(text);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void selecting(int id, String text) {

        }
    }


    public interface OnDateChooseListener {
        /**
         * Receives the chosen date as yyyy-MM-dd.
         */
        public void onDateChoose(String date);
    }
}
