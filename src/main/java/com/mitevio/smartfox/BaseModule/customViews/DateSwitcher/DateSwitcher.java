/*
 * Shows a period (year, month, week, three days or one day) between previous and next arrows and
 * lets the user step through periods, reporting each new range to an OnDateChangeListener. A
 * single Calendar cursor holds the chosen position, and getDateRange derives the BOTTOM/TOP bounds
 * from that cursor and the current Type each time it is called. populateTextView renders those
 * bounds into the label. onClick moves the cursor, refuses forward moves past today for every type
 * except WEEK, then re-renders and notifies. Arrow enabled/alpha state changes only when a caller
 * invokes updateUIStatus, which onClick does not do.
 */
package com.mitevio.smartfox.BaseModule.customViews.DateSwitcher;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitevio.smartfox.BaseModule.customViews.DateSwitcher.utils.DateUtil;
import com.mitevio.smartfox.EnergyModule.views.DateComp;
import com.mitevio.smartfox.R;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class DateSwitcher extends LinearLayout implements View.OnClickListener {
    /**
     * setType(int) matches indexes against these ordinals (MONTH 0, WEEK 1, THREE_DAY 2, DAY 3,
     * YEAR 4), so reordering the constants changes what each index selects.
     */
    public enum Type {MONTH, WEEK, THREE_DAY, DAY, YEAR}

    /**
     * Keys of every range map: BOTTOM_DATE is the earlier bound and TOP_DATE the later one.
     */
    public enum DateRange {BOTTOM_DATE, TOP_DATE}
    private ImageView imagePrevious, imageNext;
    private TextView txtDate;
    /**
     * YEAR is the type in force when initView renders the first label, so the widget starts by
     * showing the current year.
     */
    private Type type = Type.YEAR;
    private OnDateChangeListener listener;
    /**
     * calendar is the cursor that onClick moves. calendarToday is the "now" captured in initView
     * and setType(int); nothing else refreshes it. Both use Monday as the first day of the week.
     */
    private Calendar calendar, calendarToday;
    /**
     * When true, the arrows report onDisabledClick instead of moving the cursor; tapping the date
     * text still works.
     */
    private boolean disabledState = false;
    private int btnColor, btnBackgroundColor, textColor, textBackgroundColor;
    private float textSize;
    private Context context;

    public DateSwitcher(Context context) {
        this(context, null);
    }

    public DateSwitcher(Context context, AttributeSet attrs) {
        // Styled attributes are read with fallbacks, and the array is recycled in finally even if
        // a read throws. The font is applied after initView because it needs txtDate, and it is
        // skipped in edit mode (layout preview).
        super(context, attrs);
        this.context = context;
        TypedArray attributeArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.DateSwitcher,
                0, 0);
        String fontName;
        try {
            Resources resources = getResources();
            btnColor = attributeArray.getColor(R.styleable.DateSwitcher_switcherButtonColor, resources.getColor(R.color.white));
            btnBackgroundColor = attributeArray.getColor(R.styleable.DateSwitcher_switcherButtonBackgroundColor, resources.getColor(R.color.btnBackgroundColorDefault));
            textColor = attributeArray.getColor(R.styleable.DateSwitcher_switcherTextColor, Color.parseColor("#b3b3b3"));
            textBackgroundColor = attributeArray.getColor(R.styleable.DateSwitcher_switcherTextBackgroundColor, resources.getColor(R.color.white));
            // getDimension returns pixels with a fallback of 54; initView divides this by 3 and
            // passes it to setTextSize, which takes sp, so the default gives 18.
            textSize = attributeArray.getDimension(R.styleable.DateSwitcher_switcherTextSize, 54);
            fontName = attributeArray.getString(R.styleable.DateSwitcher_switcherFont);
        } finally {
            attributeArray.recycle();
        }
        initView();
        if (!isInEditMode())
            setCustomFont(context, fontName);
    }


    /**
     * onChange fires after each arrow move, onDateClick when the label is tapped, and
     * onDisabledClick when an arrow is tapped while disabled.
     */
    public interface OnDateChangeListener {
        void onChange(Map<DateRange, Date> dateRange);

        void onDateClick(Map<DateRange, Date> dateRange);

        void onDisabledClick(boolean state);
    }

    public void setDisabledState(boolean status) {
        this.disabledState = status;
    }

    private void initView() {
        // Passing this as root attaches the inflated arrows and label directly to this
        // LinearLayout, so findViewById below can locate them.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_date_switcher, this);
        imagePrevious = findViewById(R.id.imagePrevious);

        imageNext = findViewById(R.id.imageNext);
        txtDate = findViewById(R.id.txtDate);
        //set colors
        txtDate.setTextColor(textColor);
        txtDate.setBackgroundColor(textBackgroundColor);
        txtDate.setTextSize(textSize / 3);


        calendar = Calendar.getInstance();
        calendarToday = Calendar.getInstance();

        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendarToday.setFirstDayOfWeek(Calendar.MONDAY);

        // Renders the starting range before any click so the label is never empty.
        populateTextView(getDateRange());

        imagePrevious.setOnClickListener(this);
        imageNext.setOnClickListener(this);
        txtDate.setOnClickListener(this);
    }

    /**
     * Formats the map from getDateRange according to the current type. The map must already
     * contain the key that the branch reads.
     */
    private void populateTextView(Map<DateRange, Date> dateRangeMap) {
        if (type.equals(Type.MONTH)) {
            txtDate.setText(DateUtil.getMonthNameDateFormat().format(dateRangeMap.get(DateRange.BOTTOM_DATE)).toUpperCase());
        } else if (type.equals(Type.WEEK)) {
            Date topRange = dateRangeMap.get(DateRange.TOP_DATE);
            Date bottomRange = dateRangeMap.get(DateRange.BOTTOM_DATE);
            long diff = Math.abs(topRange.getTime() - bottomRange.getTime());

            // Example: in the current week on a Monday, TOP is now and BOTTOM is Monday at the
            // same time of day, so diff is 0 and a single day is shown instead of a range.
            if (diff >= (long) 24 * 3600 * 1000) { // range spans at least one day
                txtDate.setText(DateUtil.getWeekDayFormat(bottomRange, topRange));
            } else {
                txtDate.setText(DateUtil.getDayDateFormat().format(topRange).toUpperCase());
            }

        } else if (type.equals(Type.THREE_DAY)) {
            Date topRange = dateRangeMap.get(DateRange.TOP_DATE);
            Date bottomRange = dateRangeMap.get(DateRange.BOTTOM_DATE);
            // Shows both ends, e.g. a cursor on a Wednesday yields "Monday's date - Wednesday's
            // date".
            txtDate.setText(DateUtil.getMonthDayDateFormat().format(bottomRange).toUpperCase() +
                    " - " + DateUtil.getMonthDayDateFormat().format(topRange).toUpperCase());
        } else if (type.equals(Type.DAY)) {
            txtDate.setText(DateUtil.getDayDateFormat().format(dateRangeMap.get(DateRange.BOTTOM_DATE)).toUpperCase());
        } else if (type.equals(Type.YEAR)) {
            Date topRange = dateRangeMap.get(DateRange.TOP_DATE);

            // BOTTOM and TOP always fall in the same year here, so formatting TOP alone is enough.
            txtDate.setText(DateUtil.getYearDateFormat().format(topRange));
        }
    }

    /**
     * Any exception while loading the asset returns early and leaves the label's current typeface
     * in place.
     */
    public void setCustomFont(Context context, String fontName) {
        Typeface customFont;
        try {
            customFont = Typeface.createFromAsset(context.getAssets(), fontName);
        } catch (Exception e) {
            return;
        }
        txtDate.setTypeface(customFont);
    }

    @Override
    public void onClick(View v) {
        // Arrow cases move the cursor and then break to the shared re-render and notify at the
        // end. The label case returns early.
        switch (v.getId()) {
            case R.id.imagePrevious: {
                // A disabled arrow leaves the cursor untouched and skips onChange.
                if (disabledState) {
                    if (listener != null) {
                        listener.onDisabledClick(disabledState);
                    }
                    return;
                }
                if (type.equals(Type.MONTH)) {
                    calendar.add(Calendar.MONTH, -1);
                    // Snapping to the first day keeps the cursor aligned with the month start that
                    // getDateRange reports as BOTTOM.
                    calendar.set(Calendar.DATE, calendar.getActualMinimum(Calendar.DATE));
                } else if (type.equals(Type.WEEK)) {
                    calendar.add(Calendar.WEEK_OF_YEAR, -1);
                    // Snapping to Monday makes getDateRange take its Monday-to-Sunday branch for
                    // past weeks.
                    calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
                } else if (type.equals(Type.THREE_DAY)) {
                    // A two-day step makes consecutive three-day windows share their edge day: a
                    // window covering days 8 to 10 moves back to days 6 to 8.
                    calendar.add(Calendar.DATE, -2);
                } else if (type.equals(Type.DAY)) {
                    calendar.add(Calendar.DATE, -1);
                } else if (type.equals(Type.YEAR)) {
                    calendar.add(Calendar.YEAR, -1);
                    // MONTH is set before DATE so the day minimum is taken in January.
                    calendar.set(Calendar.MONTH, calendar.getActualMinimum(Calendar.MONTH));
                    calendar.set(Calendar.DATE, calendar.getActualMinimum(Calendar.DATE));
                }
            }
            break;
            case R.id.imageNext: {
                if (disabledState) {
                    if (listener != null) {
                        listener.onDisabledClick(disabledState);
                    }
                    return;
                }
                if (type.equals(Type.MONTH)) {
                    // A clone is used so calendarToday itself is not moved to the month start.
                    Calendar calendarTodayFirstDayOfMonth = (Calendar) calendarToday.clone();
                    calendarTodayFirstDayOfMonth.set(Calendar.DATE, calendarToday.getActualMinimum(Calendar.DATE));
                    // The cursor keeps its time of day. Once it is anywhere in the current month,
                    // including right after setType(int) puts it at now, next is ignored.
                    if (calendar.getTimeInMillis() >= calendarTodayFirstDayOfMonth.getTimeInMillis()) {
                        return;
                    }
                    calendar.add(Calendar.MONTH, 1);
                    calendar.set(Calendar.DATE, calendar.getActualMinimum(Calendar.DATE));
                } else if (type.equals(Type.WEEK)) {
                    calendar.add(Calendar.WEEK_OF_YEAR, 1);
                    calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
                } else if (type.equals(Type.THREE_DAY)) {
                    // Blocks moving beyond today's captured instant. The cursor stays at today
                    // once it reaches it.
                    if (calendar.getTimeInMillis() >= calendarToday.getTimeInMillis()) {
                        return;
                    }
                    calendar.add(Calendar.DATE, 2);
                } else if (type.equals(Type.DAY)) {
                    if (calendar.getTimeInMillis() >= calendarToday.getTimeInMillis()) {
                        return;
                    }
                    calendar.add(Calendar.DATE, 1);
                } else if (type.equals(Type.YEAR)) {
                    // Compares only the year field, so any cursor inside the current year stops
                    // here.
                    if (calendar.get(Calendar.YEAR) >= calendarToday.get(Calendar.YEAR)) {
                        return;
                    }

                    calendar.add(Calendar.YEAR, 1);
                    calendar.set(Calendar.MONTH, calendar.getActualMinimum(Calendar.MONTH));
                    calendar.set(Calendar.DATE, calendar.getActualMinimum(Calendar.DATE));
                }
            }
            break;
            // Tapping the label reports the current range without moving the cursor or firing
            // onChange.
            case R.id.txtDate: {
                if (listener != null)
                    listener.onDateClick(getDateRange());
                return;
            }
        }

        // Each getDateRange call builds a new map, so the label and the listener receive separate
        // but equal maps.
        populateTextView(getDateRange());

        if (listener != null)
            listener.onChange(getDateRange());
    }

    public Type getType() {
        return type;
    }

    /**
     * The cursor is kept as is, so the new type's range is derived from wherever it currently
     * stands; setType(int) resets it to now first.
     */
    public void setType(Type type) {
        this.type = type;
        populateTextView(getDateRange());
    }

    /**
     * A disabled arrow is dimmed to 30% opacity so its state is visible.
     */
    private void enableNextButton(boolean enable) {
        imageNext.setEnabled(enable);
        if (enable) {
            imageNext.setAlpha(1f);
        } else {
            imageNext.setAlpha(0.3f);
        }
    }

    /**
     * The lower bound is relative to the real current time. When the range's BOTTOM is at or
     * before the cutoff, previous is disabled and next is re-enabled.
     */
    private void enablePreviousButton(DateComp selectedDateComp, Type type) {
        Date date = dateOneYearBefore(type);
        if (selectedDateComp.getDate().compareTo(date) <= 0) {
            imagePrevious.setEnabled(false);
            imagePrevious.setAlpha(0.3f);
            imageNext.setEnabled(true);
            imageNext.setAlpha(1f);
        } else {
            imagePrevious.setEnabled(true);
            imagePrevious.setAlpha(1f);
        }
    }

    /**
     * Each call rebuilds the whole range from the cursor.
     */
    public Date getFromDate() {
        return getDateRange().get(DateRange.BOTTOM_DATE);
    }

    public Date getToDate() {
        return getDateRange().get(DateRange.TOP_DATE);
    }

    /**
     * Must be called by the owner after navigation or type changes. It decides the next arrow by
     * comparing TOP_DATE with the current date at the granularity of the type, then the previous
     * arrow from BOTTOM_DATE.
     */
    public void updateUIStatus() {
        Map<DateRange, Date> dateRangeMap = getDateRange();
        Type type = getType();
        DateComp selectedDateComp = new DateComp(dateRangeMap.get(DateRange.BOTTOM_DATE));
        // Uses a fresh new Date() rather than calendarToday.
        DateComp todayDateComp = new DateComp(new Date());
        DateComp upperDateComp = new DateComp(dateRangeMap.get(DateRange.TOP_DATE));
        if (type == Type.DAY) {
            if (todayDateComp.getYear() == upperDateComp.getYear() &&
                    todayDateComp.getMonth() == upperDateComp.getMonth() &&
                    todayDateComp.getDay() == upperDateComp.getDay()) {
                enableNextButton(false);
            } else {
                enableNextButton(true);
            }
        } else if (type == Type.THREE_DAY) {
            if (todayDateComp.getYear() == upperDateComp.getYear() &&
                    todayDateComp.getMonth() == upperDateComp.getMonth() &&
                    todayDateComp.getDay() == upperDateComp.getDay()) {
                enableNextButton(false);
            } else {
                enableNextButton(true);
            }
        } else if (type == Type.WEEK) {
            if (todayDateComp.getYear() == upperDateComp.getYear() &&
                    todayDateComp.getMonth() == upperDateComp.getMonth() &&
                    todayDateComp.getDay() == upperDateComp.getDay()) {
                enableNextButton(false);
            } else {
                enableNextButton(true);
            }
        } else if (type == Type.MONTH) {
            // For months only year and month are compared, because TOP is today's instant only in
            // the current month.
            if (todayDateComp.getYear() == upperDateComp.getYear() &&
                    todayDateComp.getMonth() == upperDateComp.getMonth()) {
                enableNextButton(false);
            } else {
                enableNextButton(true);
            }
        } else if (type == Type.YEAR) {
            if (todayDateComp.getYear() == upperDateComp.getYear()) {
                enableNextButton(false);
            } else {
                enableNextButton(true);
            }
        }
        // Runs last, so at the lower bound it re-enables next even if a branch above had disabled
        // it.
        enablePreviousButton(selectedDateComp, type);
    }

    /**
     * Maps an index to a Type by ordinal, e.g. 4 selects YEAR. Any index that matches none of the
     * four named constants, including DAY's 3 or an out-of-range 9, falls back to DAY.
     */
    public void setType(int index) {

        Type type;
        if (index == Type.WEEK.ordinal()) {
            type = Type.WEEK;
        } else if (index == Type.MONTH.ordinal()) {
            type = Type.MONTH;
        } else if (index == Type.YEAR.ordinal()) {
            type = Type.YEAR;
        } else if (index == Type.THREE_DAY.ordinal()) {
            type = Type.THREE_DAY;
        } else {
            type = Type.DAY;
        }
        // Both calendars are rebuilt, so every type switch through this overload restarts at the
        // current period with a refreshed "today".
        calendar = Calendar.getInstance();
        calendarToday = Calendar.getInstance();

        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendarToday.setFirstDayOfWeek(Calendar.MONDAY);
        setType(type);
    }

    /**
     * Works on a copy of the cursor so the cursor is never modified. No branch clears the time of
     * day, so both bounds carry the cursor's or today's clock time.
     */
    public Map<DateRange, Date> getDateRange() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(calendar.getTime());
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        Map<DateRange, Date> dateRangeMap = new HashMap<>();
        if (type.equals(Type.MONTH)) {
            cal.set(Calendar.DATE, cal.getActualMinimum(Calendar.DATE));
            dateRangeMap.put(DateRange.BOTTOM_DATE, cal.getTime());

            // In the cursor's month, TOP is today's instant. Otherwise it is the month's last day,
            // e.g. 28 or 29 for February.
            if (cal.get(Calendar.MONTH) == calendarToday.get(Calendar.MONTH)) {
                dateRangeMap.put(DateRange.TOP_DATE, calendarToday.getTime());
            } else {
                cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
                dateRangeMap.put(DateRange.TOP_DATE, cal.getTime());
            }
        } else if (type.equals(Type.WEEK)) {

            // Week numbers repeat every year, so the seven-day distance check is also required
            // before treating the cursor's week as the current one.
            if (cal.get(Calendar.WEEK_OF_YEAR) == calendarToday.get(Calendar.WEEK_OF_YEAR)
                    && Math.abs(calendarToday.getTimeInMillis() - cal.getTimeInMillis()) < (long) 7 * 24 * 3600 * 1000) { //if we're in this week today is top date
                dateRangeMap.put(DateRange.TOP_DATE, calendarToday.getTime());
                // In the current week the range runs from that week's Monday up to now, e.g.
                // Monday to Thursday when today is Thursday.
                cal.set(Calendar.DAY_OF_WEEK, calendarToday.getFirstDayOfWeek());
                dateRangeMap.put(DateRange.BOTTOM_DATE, cal.getTime());
            } else {
                //bottom date
                dateRangeMap.put(DateRange.BOTTOM_DATE, cal.getTime());
                //+6 days
                cal.add(Calendar.DATE, 6);
                dateRangeMap.put(DateRange.TOP_DATE, cal.getTime());
            }
        } else if (type.equals(Type.THREE_DAY)) {
            // The cursor is the last day of the window and BOTTOM is two days earlier, so three
            // calendar days are covered.
            dateRangeMap.put(DateRange.TOP_DATE, cal.getTime());
            cal.add(Calendar.DATE, -2);
            dateRangeMap.put(DateRange.BOTTOM_DATE, cal.getTime());
        } else if (type.equals(Type.DAY)) {
            //bottom date top date are same
            dateRangeMap.put(DateRange.TOP_DATE, cal.getTime());
            dateRangeMap.put(DateRange.BOTTOM_DATE, cal.getTime());
        } else if (type.equals(Type.YEAR)) {
            //first date of the year
            cal.set(Calendar.MONTH, cal.getActualMinimum(Calendar.MONTH));
            cal.set(Calendar.DATE, cal.getActualMinimum(Calendar.DATE));
            dateRangeMap.put(DateRange.BOTTOM_DATE, cal.getTime());

            // In the current year the range ends at today; in any other year it ends on December
            // 31.
            if (cal.get(Calendar.YEAR) == calendarToday.get(Calendar.YEAR)) {
                dateRangeMap.put(DateRange.TOP_DATE, calendarToday.getTime());
            } else {
                // MONTH must be set to December before the day maximum is read, otherwise the
                // maximum would come from the cursor's original month.
                cal.set(Calendar.MONTH, cal.getActualMaximum(Calendar.MONTH));
                cal.set(Calendar.DATE, cal.getActualMaximum(Calendar.DATE));
                dateRangeMap.put(DateRange.TOP_DATE, cal.getTime());
            }
        }
        return dateRangeMap;
    }

    /**
     * Lower bound for the previous arrow, counted from now: eleven months back for MONTH and
     * twelve months back for every other type.
     */
    private Date dateOneYearBefore(Type mType) {
        Calendar cal = Calendar.getInstance();
        if (mType == Type.MONTH) {
            //eleven months before today
            cal.add(Calendar.MONTH, -11);
        } else {
            //one year before today
            cal.add(Calendar.YEAR, -1);
        }
        return cal.getTime();
    }

    /**
     * A null listener is allowed; every notification checks for null first.
     */
    public void setOnDateChangeListener(OnDateChangeListener listener) {
        this.listener = listener;
    }
}
