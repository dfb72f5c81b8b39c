/*
 * Mutable settings holder for a wheel picker built on the pickerview library. Every field is
 * public and is read or written directly, with no validation. The constructor only chooses the
 * layout resource from the picker type. All other fields start at the defaults declared here or at
 * Java's zero, false and null. Nothing here relates fields to one another, so start and end values
 * are not checked against each other.
 */
package picker;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.pickerview.R;
import com.contrarywind.view.WheelView;

import java.util.Calendar;

import listener.ChangeListener;
import listener.DataChangeListener;
import listener.DateSelectListener;
import listener.MarketConfigManager;
import listener.OptionsListener;
import listener.PickerAdapter;
import listener.TimeSelectListener;

public class PickerConfig {
    /**
     * These private constants serve only as initial values for the public color fields below.
     */
    private static final int colorBlack = -16777216;
    /**
     * Only TYPE_OPTIONS is tested by the constructor; TYPE_TIME and any other value select the
     * time layout.
     */
    public static final int TYPE_OPTIONS = 1;
    public static final int TYPE_TIME = 2;
    private static final int colorCenterDefault = -16417281;
    private static final int colorDividerDefault = -657931;
    private static final int colorWhite = -1;
    public String cancelText;
    public String submitText;
    public String titleText;
    public String labelText;
    public String labelYear;
    public String labelMonth;
    public int startYear;
    public int endYear;
    public int startMonth;
    public int endMonth;
    public int startDay;
    public int endDay;
    public MarketConfigManager dataProvider;
    public boolean cyclic;
    public ViewGroup decorView;
    public Context context;
    public String backgroundText;
    public String bgTextSuffix;
    public String bgTextPrefix;
    public OptionsListener optionsListener;
    public TimeSelectListener timeSelector;
    public DateSelectListener dateSelector;
    public PickerAdapter adapter;
    public String labelYearText;
    public String labelMonthText;
    public String labelDayText;
    public DataChangeListener dataChangeListener;
    public View.OnClickListener clickListener;
    public ChangeListener changeListener;
    public int layoutRes;
    /**
     * No Calendar is created here, so all three stay null until a caller assigns them.
     */
    public Calendar startCalendar;
    public Calendar endCalendar;
    public Calendar currentCalendar;
    public int startYearNumber;
    public int endYearNumber;
    public int startMonthNumber;
    public int endMonthNumber;
    public int startDayNumber;
    public int endDayNumber;
    public boolean isLoop = false;
    public boolean isCenterLabel = false;
    public boolean isDialog = false;
    public boolean isSelectable = false;
    /**
     * Holds six entries with the first three true. Its length stays six unless the whole array is
     * replaced.
     */
    public boolean[] visibleItemFlags = new boolean[]{true, true, true, false, false, false};
    public boolean isTextCenter = false;
    public boolean isCancelable = false;
    public int animDuration = 300;
    public int textSizeItem;
    public int gravity = Gravity.CENTER;
    public int textColorCenter = colorCenterDefault;
    public int textColorOut = colorCenterDefault;
    public int backgroundColor = colorBlack;
    public int textColorDivider = colorWhite;
    public int dividerColorDefault = colorDividerDefault;
    public int offsetX = 0;
    public int offsetY = 0;
    public int itemTextSize = 17;
    public int titleTextSize = 18;
    public int labelTextSize = 18;
    public int centerColorLight = -5723992;
    public int centerColorDark = -14013910;
    public int dividerColorLight = -2763307;
    public int textSizeTitle;
    public int titleColor = colorWhite;
    public float lineSpacing = 2.0f;
    public boolean isRtl = false;
    /**
     * isCurved is the only boolean flag that starts true.
     */
    public boolean isCurved = true;
    public boolean isFocusable = false;
    public Typeface typeface = Typeface.SANS_SERIF;
    public WheelView.DividerType dividerType = WheelView.DividerType.FILL;
    public boolean isDebug = false;
    public boolean isAnimated = false;
    public boolean isCircular = false;
    public int itemsVisibleCount = 0;
    public boolean isAutoFit = false;
    public int selectedIndex = 0;

    /**
     * Sets only layoutRes; every other field keeps its declared default or Java's zero, false or
     * null.
     */
    public PickerConfig(int type) {
        if (type == TYPE_OPTIONS) {
            this.layoutRes = R.layout.pickerview_options;
        } else {
            this.layoutRes = R.layout.pickerview_time;
        }
    }
}
