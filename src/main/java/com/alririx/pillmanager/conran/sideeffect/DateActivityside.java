/*
 * Drives a single wheel picker that edits a day, month or year text field, chosen by the value
 * field: 1 for day, 2 for month, 3 for year. chnagewheelsratus with views stores the caller's text
 * views, buttons and edit texts, scrolls to the day button, then configures the wheel for the
 * active part. The wheel is seeded from the field's current text, or from today's calendar when
 * the field still shows its placeholder. Each wheel change writes the zero-padded value back into
 * that field. Prev and Next are enabled according to which part is active. isValidDate separately
 * checks a full dd-MM-yyyy string.
 */
package com.alririx.pillmanager.conran.sideeffect;

import Akash.wheel.widget.OnWheelChangedListener;
import Akash.wheel.widget.WheelView;
import Akash.wheel.widget.adapters.ArrayWheelAdapter;
import Akash.wheel.widget.adapters.NumericWheelAdapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alririx.pillmanager.conran.R;
import com.alririx.pillmanager.conran.commanuse.AppBaseActivity;
import com.alririx.pillmanager.conran.util.UDF;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DateActivityside extends AppBaseActivity {
    Button btn_DD, btn_MM, btn_YY, btn_Next, btn_Prev, btn_done;
    WheelView wheelview;
    Calendar calendar;
    String[] months = new String[] {"January", "February", "March", "April", "May", "June","July", "August", "September", "October", "November", "December"};
    TextView Txt_DD, Txt_MM, Txt_YY;
    EditText et_Manufacturer, et_brochno;
    SideEffect2 mActivity ;
    ScrollView scrollview;
    int id;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * value selects the part being edited (1 day, 2 month, 3 year); curvalue is the wheel index
     * last used to seed the wheel.
     */
    int curvalue = 0, value = 1;

    protected void mappingWidgets() {
        btn_Next = (Button) findViewById(R.id.btn_next);
        btn_Prev = (Button) findViewById(R.id.Btn_prev);
        btn_done = (Button) findViewById(R.id.Btn_done);
        wheelview = (WheelView) this
                .findViewById(R.id.wheelview);

        // Captured once, so placeholder fields are seeded from the date current at this point.
        calendar = Calendar.getInstance();
    }
	
	
	public boolean isValidDate(String inDate) {

	    if (inDate == null)
	      return false;

	    //set the format to use as a constructor argument
	    SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
	    // The trimmed input must be exactly as long as the pattern, 10 characters, so a day or
	    // month written without its leading zero fails here before any parsing.
	    if (inDate.trim().length() != dateFormat.toPattern().length())
	      return false;

	    // Strict parsing rejects out-of-range fields instead of rolling them over. For example,
	    // day 31 with month 04 throws ParseException and the method returns false.
	    dateFormat.setLenient(false);

	    try {
	      //parse the inDate parameter
	      dateFormat.parse(inDate.trim());
	    }
	    catch (ParseException pe) {
	      return false;
	    }
	    return true;
	  }

    void chnagewheelsratus(TextView txt_day, TextView txt_month,
                           TextView txt_year, Button btn_day, Button btn_month,
                           Button btn_year, EditText ed_sdeff, EditText ed_sdeffmanu) {
        Txt_DD = txt_day;
        Txt_MM = txt_month;
        Txt_YY = txt_year;
        btn_DD = btn_day;
        btn_MM = btn_month;
        btn_YY = btn_year;
        et_brochno = ed_sdeff;
        et_Manufacturer = ed_sdeffmanu;
        // Scrolling is started before the wheel is configured, but it runs later because
        // focusOnView posts it.
        focusOnView(btn_day);
        chnagewheelsratus();

    }

    private final void focusOnView(final Button btn_day) {
        // Posting to a Handler defers the scroll to a later pass of the message loop, after the
        // current layout work. The target y is the button's bottom times the integer in its tag: a
        // bottom of 120 with tag "2" scrolls to 240. The tag must parse as an int.
        new Handler().post(new Runnable() {
            @Override
            public void run() {

                scrollview.scrollTo(0, btn_day.getBottom()*(Integer.parseInt(btn_day.getTag().toString())));
            }
        });
    }

    void chnagewheelsratus() {

        if (value == 1) {
            // Placeholder text means the day comes from today's date. Otherwise the shown day is
            // used; for example "15" gives index 14, because wheel index 0 is day 1.
            if (Txt_DD.getText().toString().equalsIgnoreCase("DD"))
                curvalue = calendar.get(Calendar.DAY_OF_MONTH) - 1;
            else
                curvalue = Integer.valueOf(Txt_DD.getText().toString()) - 1;
            wheelview.setViewAdapter(new DateNumericAdapter(this, 1, 31, curvalue));
            wheelview.setCurrentItem(curvalue);
            Txt_DD.setText(String.valueOf(pad(curvalue + 1)));
            chnagecolur(Txt_DD, Txt_MM, Txt_YY);
        } else if (value == 2) {
            if (Txt_MM.getText().toString().equalsIgnoreCase("MM"))
                curvalue = calendar.get(Calendar.MONTH);
            else
                curvalue = Integer.valueOf(Txt_MM.getText().toString()) - 1;

            // Month index 0 is January, so a field showing "03" gives index 2, the wheel
            // highlights "March", and the field is rewritten as pad(3), which is "03".
            wheelview.setViewAdapter(new DateArrayAdapter(this, months, curvalue));
            wheelview.setCurrentItem(curvalue);
            Txt_MM.setText(String.valueOf(pad(curvalue + 1)));
            chnagecolur(Txt_MM, Txt_YY, Txt_DD);
        } else if (value == 3) {

            if (Txt_YY.getText().toString().equalsIgnoreCase("YY"))
                curvalue = calendar.get(Calendar.YEAR);
            else
                curvalue = Integer.valueOf(Txt_YY.getText().toString());
            // With a minimum of 0, the wheel index equals the year itself, so no offset is applied
            // here or in the listener.
            wheelview.setViewAdapter(new DateNumericAdapter(this, 0, 9999,
                    curvalue));
            wheelview.setCurrentItem(curvalue);
            Txt_YY.setText(String.valueOf(pad(curvalue)));
            chnagecolur(Txt_YY, Txt_MM, Txt_DD);

        }
        // The listener is registered after setCurrentItem, and the field text has already been
        // written directly above.
        wheelview.addChangingListener(listener);
        btn_status();
    }

    OnWheelChangedListener listener = new OnWheelChangedListener() {
        // Reads wheel.getCurrentItem() rather than newValue and maps it back with the same offset
        // used when seeding: plus one for day and month, none for year.
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            if (value == 1) {
                Txt_DD.setText(String.valueOf(pad(wheel.getCurrentItem() + 1)));
            } else if (value == 2) {
                Txt_MM.setText(String.valueOf(pad(wheel.getCurrentItem() + 1)));
            } else if (value == 3) {
                Txt_YY.setText(String.valueOf(pad(wheel.getCurrentItem())));

            }
        }
    };

    /**
     * Any c below 10 gets a "0" prefix, so 7 becomes "07" while 12 stays "12".
     */
    public static String pad(int c) {
        if (c >= 10)
            return String.valueOf(c);
        else
            return "0" + String.valueOf(c);
    }

    /**
     * Adapter for numeric wheels. Highlights the current value.
     */
    private class DateNumericAdapter extends NumericWheelAdapter {
        // Index of current item
        int currentItem;
        // Index of item to be highlighted
        int currentValue;

        public DateNumericAdapter(Context context, int minValue, int maxValue,
                                  int current) {
            super(context, minValue, maxValue);
            this.currentValue = current;
            setTextSize(20);
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            // currentItem is the index recorded by the latest getItem call, so only the text view
            // built for the seeded index is drawn in the highlight color.
            if (currentItem == currentValue) {
                view.setTextColor(0xFF0000F0);
            }
            view.setTypeface(UDF.getTypeface(mActivity), Typeface.BOLD);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            // The index is recorded before delegating to the superclass, so configureTextView,
            // when called while building this item, can compare it with currentValue.
            currentItem = index;
            return super.getItem(index, cachedView, parent);
        }
    }

    /**
     * Adapter for string based wheel. Highlights the current value.
     */
    private class DateArrayAdapter extends ArrayWheelAdapter<String> {
        // Index of current item
        int currentItem;
        // Index of item to be highlighted
        int currentValue;

        public DateArrayAdapter(Context context, String[] items, int current) {
            super(context, items);
            this.currentValue = current;
            setTextSize(20);
        }

        @Override
        protected void configureTextView(TextView view) {
            super.configureTextView(view);
            // Same highlight rule as the numeric adapter, with the index pointing into the months
            // array.
            if (currentItem == currentValue) {
                view.setTextColor(0xFF0000F0);
            }
            view.setTypeface(UDF.getTypeface(mActivity), Typeface.BOLD);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            currentItem = index;
            return super.getItem(index, cachedView, parent);
        }
    }

    protected void chnagecolur(TextView Txt_red, TextView txt_back1, TextView txt_back2) {
        // The active field turns red and the other two turn black, so exactly one of the three is
        // highlighted at a time.
        Txt_red.setTextColor(getResources().getColor(R.color.red_fonts));
        chnagebackcolur(txt_back1);
        chnagebackcolur(txt_back2);
    }

    protected void chnagebackcolur(TextView txt_black) {
        txt_black.setTextColor(getResources().getColor(R.color.black));
    }

    private void btn_status() {
        // Day is the first part, so Prev is disabled; year is the last, so Next is disabled. Month
        // and any other value enable both.
        if (value == 1) {
            btn_Next.setEnabled(true);
            btn_Prev.setEnabled(false);
        } else if (value == 3) {
            btn_Next.setEnabled(false);
            btn_Prev.setEnabled(true);
        } else {
            btn_Next.setEnabled(true);
            btn_Prev.setEnabled(true);
        }

    }

    protected void enableDisableView(View view, boolean enabled) {
        // requestFocus is called on every view in the tree, whether enabling or disabling, before
        // recursing into a ViewGroup's children in index order.
        view.setFocusable(enabled);
        view.requestFocus();
        view.setEnabled(enabled);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int idx = 0; idx < group.getChildCount(); idx++) {
                enableDisableView(group.getChildAt(idx), enabled);
            }
        }


    }


}
