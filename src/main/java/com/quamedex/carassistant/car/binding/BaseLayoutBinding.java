/*
 * Typed references to the views of the main screen's layout, supplied once by a subclass for each
 * orientation. The one protected constructor only stores the views it is given and hands the root
 * and localFieldCount to ViewDataBinding. The fields are public and final, so callers reach views
 * directly and no reference changes after construction.
 */
package com.quamedex.carassistant.car.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.support.constraint.Group;
import android.support.constraint.Guideline;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quamedex.carassistant.car.view.StatusBarView;

/**
 * Base of the two activity_main bindings, in the form the data-binding build generates: one field
 * per view with an id, in the order of the field names. guideline4, guideline5, viewColumnLine and
 * viewTrackLine exist only in the portrait layout, guideline6 and statusBar only in the landscape
 * one; the other variant leaves them null.
 */
public abstract class BaseLayoutBinding extends ViewDataBinding {

    public final Button btnOpenTrack;
    public final CheckBox cbTrackAgreement;
    /**
     * A ConstraintLayout Group applies its visibility to every view it references, so one call on
     * a group such as layoutToday changes a whole block; visibility set on a member view alone is
     * overridden by its Group at the next layout.
     */
    public final Group layoutLastTrip;
    public final Group layoutOffline;
    public final Group layoutToday;
    public final Group layoutTrackTip;
    public final Group layoutYesterday;
    /**
     * A Guideline is an invisible positioning line; moving one, for example through its guide
     * percent, moves every view constrained to it. Code touching guideline4, guideline5 or
     * guideline6 must check for null first, since one orientation lacks them.
     */
    public final Guideline guideline4;
    public final Guideline guideline5;
    public final Guideline guideline6;
    public final Guideline guideline7;
    public final ImageView btnHelp;
    public final ImageView btnLeftTurn;
    public final ImageView btnRightTurn;
    public final ImageView ivAvatar;
    public final ImageView ivCar;
    public final ImageView ivFuel;
    public final ImageView ivHazard;
    public final ImageView ivLeftArrow;
    public final ImageView ivLeftLight;
    public final ImageView ivLock;
    public final ImageView ivMileage;
    public final ImageView ivOnlineState;
    public final ImageView ivOpenSwitch;
    public final ImageView ivRange;
    public final ImageView ivRightArrow;
    public final ImageView ivRightLight;
    public final ImageView ivSetting;
    public final LinearLayout layoutTireFour;
    public final LinearLayout layoutTireOne;
    public final LinearLayout layoutTireThree;
    public final LinearLayout layoutTireToggle;
    public final LinearLayout layoutTireTwo;
    /**
     * A RadioGroup allows one checked RadioButton among its direct children at a time; the three
     * rb fields are held separately, so whether they sit inside rgTripType is decided by the
     * layout, not here.
     */
    public final RadioGroup rgTripType;
    public final RadioButton rbYesterday;
    public final RadioButton rbLastTrip;
    public final RadioButton rbToday;
    public final StatusBarView statusBar;
    /**
     * layoutMask is typed as a plain View, as are the panels and lines at the end of the list, so
     * only View methods are reachable on them without a cast.
     */
    public final View layoutMask;
    /**
     * Most readings are split over separate TextViews for value, title and unit, such as tvSpeed
     * and tvSpeedUnit, so setting a value's text does not touch its title or unit.
     */
    public final TextView tvArriveTime;
    public final TextView tvArriveTimeTitle;
    public final TextView tvAverageSpeed;
    public final TextView tvAverageSpeedTitle;
    public final TextView tvAverageSpeedUnit;
    public final TextView tvDistance;
    public final TextView tvDistanceTitle;
    public final TextView tvDistanceUnit;
    public final TextView tvDuration;
    public final TextView tvDurationTitle;
    public final TextView tvDurationUnit;
    public final TextView tvEndAddress;
    public final TextView tvEndAddressTitle;
    public final TextView tvFuel;
    public final TextView tvFuelTitle;
    public final TextView tvFuelUnit;
    public final TextView tvHelp;
    public final TextView tvLoginTip;
    public final TextView tvMaxDistance;
    public final TextView tvMaxDistanceTitle;
    public final TextView tvMaxSpeed;
    public final TextView tvMaxSpeedTitle;
    public final TextView tvMileageTitle;
    public final TextView tvMileageUnit;
    public final TextView tvOfflineData;
    public final TextView tvOfflineDays;
    public final TextView tvOfflineDaysUnit;
    public final TextView tvOutsideTemp;
    public final TextView tvOutsideTempTitle;
    public final TextView tvOutsideTempUnit;
    public final TextView tvRange;
    public final TextView tvRangeTitle;
    public final TextView tvRangeUnit;
    public final TextView tvRpm;
    public final TextView tvRpmUnit;
    public final TextView tvSpeed;
    public final TextView tvSpeedUnit;
    public final TextView tvStatSubTitle;
    public final TextView tvStatTitle;
    public final TextView tvStatus;
    public final TextView tvTireFour;
    public final TextView tvTireOne;
    public final TextView tvTireThree;
    public final TextView tvTireToggle;
    public final TextView tvTireTwo;
    public final TextView tvTodayHint;
    public final TextView tvTotalMileage;
    public final TextView tvTrackAgreement;
    public final TextView tvTrackTip;
    public final TextView tvTripCount;
    public final TextView tvTripCountTitle;
    public final TextView tvUserName;
    /**
     * Check these and the other variant-only fields for null before use; dereferencing one in the
     * orientation that lacks it throws NullPointerException.
     */
    public final View viewColumnLine;
    public final View viewTrackLine;
    /**
     * The last nine fields sit after viewTrackLine rather than among the others by name, and the
     * constructor takes them in that same place, so any subclass has to pass them in this
     * sequence.
     */
    public final View layoutOnline;
    public final ImageView ivTemperature;
    public final View layoutOpenPanel;
    public final View viewCarPanel;
    public final View viewDataPanel;
    public final View viewStatsLine;
    public final View viewStatsPanel;
    public final View viewTopBar;
    public final View viewTopBarLine;

    /**
     * Takes the data-binding component, the root view and the count of observed local fields, then
     * one argument per view in field order, 105 in all. Many neighbouring arguments share a type,
     * so two TextViews passed in swapped order still compile and bind the wrong views; adding or
     * removing a view means changing the field list, this parameter list and every subclass call
     * together.
     */
    protected BaseLayoutBinding(DataBindingComponent bindingComponent, View root, int localFieldCount,
            Button btnOpenTrack, CheckBox cbTrackAgreement, Group layoutLastTrip, Group layoutOffline,
            Group layoutToday, Group layoutTrackTip, Group layoutYesterday, Guideline guideline4,
            Guideline guideline5, Guideline guideline6, Guideline guideline7, ImageView btnHelp,
            ImageView btnLeftTurn, ImageView btnRightTurn, ImageView ivAvatar, ImageView ivCar,
            ImageView ivFuel, ImageView ivHazard, ImageView ivLeftArrow, ImageView ivLeftLight,
            ImageView ivLock, ImageView ivMileage, ImageView ivOnlineState, ImageView ivOpenSwitch,
            ImageView ivRange, ImageView ivRightArrow, ImageView ivRightLight, ImageView ivSetting,
            LinearLayout layoutTireFour, LinearLayout layoutTireOne, LinearLayout layoutTireThree,
            LinearLayout layoutTireToggle, LinearLayout layoutTireTwo, RadioGroup rgTripType,
            RadioButton rbYesterday, RadioButton rbLastTrip, RadioButton rbToday, StatusBarView statusBar,
            View layoutMask, TextView tvArriveTime, TextView tvArriveTimeTitle, TextView tvAverageSpeed,
            TextView tvAverageSpeedTitle, TextView tvAverageSpeedUnit, TextView tvDistance,
            TextView tvDistanceTitle, TextView tvDistanceUnit, TextView tvDuration, TextView tvDurationTitle,
            TextView tvDurationUnit, TextView tvEndAddress, TextView tvEndAddressTitle, TextView tvFuel,
            TextView tvFuelTitle, TextView tvFuelUnit, TextView tvHelp, TextView tvLoginTip,
            TextView tvMaxDistance, TextView tvMaxDistanceTitle, TextView tvMaxSpeed,
            TextView tvMaxSpeedTitle, TextView tvMileageTitle, TextView tvMileageUnit,
            TextView tvOfflineData, TextView tvOfflineDays, TextView tvOfflineDaysUnit,
            TextView tvOutsideTemp, TextView tvOutsideTempTitle, TextView tvOutsideTempUnit,
            TextView tvRange, TextView tvRangeTitle, TextView tvRangeUnit, TextView tvRpm,
            TextView tvRpmUnit, TextView tvSpeed, TextView tvSpeedUnit, TextView tvStatSubTitle,
            TextView tvStatTitle, TextView tvStatus, TextView tvTireFour, TextView tvTireOne,
            TextView tvTireThree, TextView tvTireToggle, TextView tvTireTwo, TextView tvTodayHint,
            TextView tvTotalMileage, TextView tvTrackAgreement, TextView tvTrackTip, TextView tvTripCount,
            TextView tvTripCountTitle, TextView tvUserName, View viewColumnLine, View viewTrackLine,
            View layoutOnline, ImageView ivTemperature, View layoutOpenPanel, View viewCarPanel,
            View viewDataPanel, View viewStatsLine, View viewStatsPanel, View viewTopBar,
            View viewTopBarLine) {
        // super must come first in Java; ViewDataBinding keeps the root and sizes its observer
        // slots from localFieldCount.
        super(bindingComponent, root, localFieldCount);
        // Each argument is stored unchanged in the field of the same name; a null argument, as for
        // a view the other orientation lacks, stays null.
        this.btnOpenTrack = btnOpenTrack;
        this.cbTrackAgreement = cbTrackAgreement;
        this.layoutLastTrip = layoutLastTrip;
        this.layoutOffline = layoutOffline;
        this.layoutToday = layoutToday;
        this.layoutTrackTip = layoutTrackTip;
        this.layoutYesterday = layoutYesterday;
        this.guideline4 = guideline4;
        this.guideline5 = guideline5;
        this.guideline6 = guideline6;
        this.guideline7 = guideline7;
        this.btnHelp = btnHelp;
        this.btnLeftTurn = btnLeftTurn;
        this.btnRightTurn = btnRightTurn;
        this.ivAvatar = ivAvatar;
        this.ivCar = ivCar;
        this.ivFuel = ivFuel;
        this.ivHazard = ivHazard;
        this.ivLeftArrow = ivLeftArrow;
        this.ivLeftLight = ivLeftLight;
        this.ivLock = ivLock;
        this.ivMileage = ivMileage;
        this.ivOnlineState = ivOnlineState;
        this.ivOpenSwitch = ivOpenSwitch;
        this.ivRange = ivRange;
        this.ivRightArrow = ivRightArrow;
        this.ivRightLight = ivRightLight;
        this.ivSetting = ivSetting;
        this.layoutTireFour = layoutTireFour;
        this.layoutTireOne = layoutTireOne;
        this.layoutTireThree = layoutTireThree;
        this.layoutTireToggle = layoutTireToggle;
        this.layoutTireTwo = layoutTireTwo;
        this.rgTripType = rgTripType;
        this.rbYesterday = rbYesterday;
        this.rbLastTrip = rbLastTrip;
        this.rbToday = rbToday;
        this.statusBar = statusBar;
        this.layoutMask = layoutMask;
        this.tvArriveTime = tvArriveTime;
        this.tvArriveTimeTitle = tvArriveTimeTitle;
        this.tvAverageSpeed = tvAverageSpeed;
        this.tvAverageSpeedTitle = tvAverageSpeedTitle;
        this.tvAverageSpeedUnit = tvAverageSpeedUnit;
        this.tvDistance = tvDistance;
        this.tvDistanceTitle = tvDistanceTitle;
        this.tvDistanceUnit = tvDistanceUnit;
        this.tvDuration = tvDuration;
        this.tvDurationTitle = tvDurationTitle;
        this.tvDurationUnit = tvDurationUnit;
        this.tvEndAddress = tvEndAddress;
        this.tvEndAddressTitle = tvEndAddressTitle;
        this.tvFuel = tvFuel;
        this.tvFuelTitle = tvFuelTitle;
        this.tvFuelUnit = tvFuelUnit;
        this.tvHelp = tvHelp;
        this.tvLoginTip = tvLoginTip;
        this.tvMaxDistance = tvMaxDistance;
        this.tvMaxDistanceTitle = tvMaxDistanceTitle;
        this.tvMaxSpeed = tvMaxSpeed;
        this.tvMaxSpeedTitle = tvMaxSpeedTitle;
        this.tvMileageTitle = tvMileageTitle;
        this.tvMileageUnit = tvMileageUnit;
        this.tvOfflineData = tvOfflineData;
        this.tvOfflineDays = tvOfflineDays;
        this.tvOfflineDaysUnit = tvOfflineDaysUnit;
        this.tvOutsideTemp = tvOutsideTemp;
        this.tvOutsideTempTitle = tvOutsideTempTitle;
        this.tvOutsideTempUnit = tvOutsideTempUnit;
        this.tvRange = tvRange;
        this.tvRangeTitle = tvRangeTitle;
        this.tvRangeUnit = tvRangeUnit;
        this.tvRpm = tvRpm;
        this.tvRpmUnit = tvRpmUnit;
        this.tvSpeed = tvSpeed;
        this.tvSpeedUnit = tvSpeedUnit;
        this.tvStatSubTitle = tvStatSubTitle;
        this.tvStatTitle = tvStatTitle;
        this.tvStatus = tvStatus;
        this.tvTireFour = tvTireFour;
        this.tvTireOne = tvTireOne;
        this.tvTireThree = tvTireThree;
        this.tvTireToggle = tvTireToggle;
        this.tvTireTwo = tvTireTwo;
        this.tvTodayHint = tvTodayHint;
        this.tvTotalMileage = tvTotalMileage;
        this.tvTrackAgreement = tvTrackAgreement;
        this.tvTrackTip = tvTrackTip;
        this.tvTripCount = tvTripCount;
        this.tvTripCountTitle = tvTripCountTitle;
        this.tvUserName = tvUserName;
        this.viewColumnLine = viewColumnLine;
        this.viewTrackLine = viewTrackLine;
        this.layoutOnline = layoutOnline;
        this.ivTemperature = ivTemperature;
        this.layoutOpenPanel = layoutOpenPanel;
        this.viewCarPanel = viewCarPanel;
        this.viewDataPanel = viewDataPanel;
        this.viewStatsLine = viewStatsLine;
        this.viewStatsPanel = viewStatsPanel;
        this.viewTopBar = viewTopBar;
        this.viewTopBarLine = viewTopBarLine;
    }
}
