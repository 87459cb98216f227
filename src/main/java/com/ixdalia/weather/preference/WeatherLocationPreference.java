/*
 * Preference row for one saved WeatherLocation, titled with its city name, whose widget layout
 * holds move-up and move-down buttons. Each bind attaches fresh button and row-click listeners,
 * plays any pending push animation once, and hides the up button on the first location and the
 * down button on the last. moveLocation sets the push flags, and confirmRemove opens the Yes/No
 * dialog whose Yes removes the row. The context is cast to PreferencesActivity throughout, so it
 * must be one.
 */
package com.ixdalia.weather.preference;

import android.app.AlertDialog;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.ixdalia.weather.R;
import com.ixdalia.weather.WeatherLocation;

public class WeatherLocationPreference extends Preference {
	/**
	 * Set by moveLocation and cleared in onBindView once the animation starts, so each move plays
	 * it once.
	 */
	private boolean pushUp = false;
	private boolean pushDown = false;
	
	public WeatherLocationPreference(final PreferencesActivity activity,
			final WeatherLocation location) {
		super(activity, null);
		this.location = location;
		setWidgetLayoutResource(R.layout.location_widget);
		// Both animations are loaded once per preference and reused on every bind.
		pushUpAnimation = AnimationUtils.loadAnimation(activity,R.anim.push_up);
		pushDownAnimation = AnimationUtils.loadAnimation(activity,R.anim.push_down);
	}

	/**
	 * Package-visible so the listeners in this package read it directly; it is never reassigned.
	 */
	final WeatherLocation location;
	/**
	 * The first view built by onCreateView, returned again on later calls.
	 */
	private View widgetView;
	private Animation pushUpAnimation;
	private Animation pushDownAnimation;

	public final void confirmRemove() {
		final PreferencesActivity activity = (PreferencesActivity) getContext();
		final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(
				getContext());
		alertBuilder
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(
						activity.getString(R.string.preference_remove_location_title))
				.setMessage(
						activity.getString(R.string.preference_remove_location_msg,
								location.getCityName())).setPositiveButton(
						"Yes", new RemoveLocationListener(this, activity))
				.setNegativeButton("No", null);
		// Only Yes removes; No has no listener and just dismisses the dialog.
		alertBuilder.show();
	}

	public final WeatherLocation getLocation() {
		return location;
	}

	@Override
	public CharSequence getTitle() {
		return location.getCityName();
	}

	@Override
	protected void onBindView(final View view) {
		super.onBindView(view);
		final ImageView moveUpButton = (ImageView) view
				.findViewById(R.id.move_before_button);
		moveUpButton.setOnClickListener(new MoveUpListener(this));

		final ImageView moveDownButton = (ImageView) view
				.findViewById(R.id.move_after_button);
		moveDownButton.setOnClickListener(new MoveDownListener(this));
		// A new listener is set on every bind and replaces the previous one.
		setOnPreferenceClickListener(new LocationClickListener(this));
		if(pushUp) {
			view.startAnimation(pushUpAnimation);
			pushUp = false;
		}
		if(pushDown) {
			view.startAnimation(pushDownAnimation);
			pushDown = false;
		}

		final PreferencesActivity activity = (PreferencesActivity) 
			getContext();
		final boolean first = activity.isFirst(this);
		final boolean last = activity.isLast(this);
		// Example: a lone location is both first and last, so both of its buttons are gone.
		moveUpButton.setVisibility(first ? View.GONE : View.VISIBLE);
		moveDownButton.setVisibility(last ? View.GONE : View.VISIBLE);
	}

	@Override
	protected View onCreateView(final ViewGroup parent) {
		View view;
		// The view is built only on the first call; later calls return that same view instead of
		// making a new one.
		if (widgetView == null) {
			view = super.onCreateView(parent);
			widgetView = view;
		} else {
			view = widgetView;
		}
		return view;
	}
	
	public void setPushDown(boolean pushDown) {
		this.pushDown = pushDown;
	}

	public void setPushUp(boolean pushUp) {
		this.pushUp = pushUp;
	}
	
}
