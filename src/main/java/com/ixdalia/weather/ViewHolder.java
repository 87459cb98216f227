package com.ixdalia.weather;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Per-row view references. highlighted starts false for each new holder.
 */
final class ViewHolder {
    TextView nameView;    
    TextView lowTempView;
    TextView highTempView;
    ImageView iconView;
    RelativeLayout rootLayout;
    boolean highlighted = false;
}
