package com.ixdalia.weather;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Per-row view references. rowFocused starts false for each new holder.
 */
final class ViewHolder {
    TextView nameView;    
    TextView detailView;
    TextView tempView;
    ImageView iconView;
    RelativeLayout rootLayout;
    boolean rowFocused = false;
}
