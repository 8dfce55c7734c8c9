/*
 * Shows a panel with a track icon, mileage, driving time and an enclosure text, filled from saved
 * preferences when the panel is built. The constructor inflates the layout, looks up the child
 * views, sets the track icon from the stored switch, and then binds the stored server config. When
 * that config is present, its track value overrides the switch. Callers can rebind later with
 * bindConfig or setTrackState. A click listener is spread over four child views.
 */
package com.quamedex.carassistant.car.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quamedex.carassistant.car.R;
import com.quamedex.carassistant.car.entity.ServerConfigEntity;

import app.util.PrefsUtils;

public class PhoneInfoView extends RelativeLayout {

    private TextView mileageText;
    private TextView drivingTimeText;
    private TextView enclosureText;

    public PhoneInfoView(Context context) {
        this(context, null);
    }

    public PhoneInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private ImageView iconLeft;
    private ImageView trackIcon;
    private ImageView iconRight;

    private Context context;

    public PhoneInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_phone_info_view, this);
        // Must run before the preference reads below, because it sets the context field they use.
        initViews(context);
        setTrackState(PrefsUtils.getBoolean(this.context, "KeyTrackSwitch", false));

        ServerConfigEntity serverConfigEntity = ServerConfigEntity.parseConfig(PrefsUtils.getString(this.context, "KeyServerBindConfig"));
        bindConfig(serverConfigEntity);
    }

    private void initViews(Context context) {
        this.context = context;
        iconLeft = findViewById(R.id.iconLeft);
        trackIcon = findViewById(R.id.trackIcon);
        TextView enclosureTv = findViewById(R.id.enclosureTv);
        enclosureText = findViewById(R.id.enclosureText);
        mileageText = findViewById(R.id.mileageText);
        drivingTimeText = findViewById(R.id.drivingTimeText);
        iconRight = findViewById(R.id.iconRight);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Picks one of two fixed drawable resource ids, depending on the flag.
     */
    public void setTrackState(boolean isOpen) {
        if (isOpen) {
            trackIcon.setImageResource(2131427381);
        } else {
            trackIcon.setImageResource(2131427380);
        }
    }

    public void bindConfig(ServerConfigEntity serverConfigEntity) {
        // Without a config, mileage and driving time read "0", the enclosure shows a string
        // resource, and the track icon is left as it was.
        if (serverConfigEntity != null) {
            setTrackState(serverConfigEntity.isTrackUploadOpen());
            mileageText.setText(serverConfigEntity.getMileage());
            drivingTimeText.setText(serverConfigEntity.getDrivingTime());
            enclosureText.setText(serverConfigEntity.getEnclosureRange());
        } else {
            mileageText.setText("0");
            drivingTimeText.setText("0");
            enclosureText.setText(R.string.watch_loading);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        // A null listener is ignored, so earlier listeners stay on the children. The layout itself
        // never gets a listener.
        if (l != null) {
            iconLeft.setOnClickListener(l);
            trackIcon.setOnClickListener(l);
            enclosureText.setOnClickListener(l);
            iconRight.setOnClickListener(l);
        }
    }
}
