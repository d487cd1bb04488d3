/*
 * Reuses RainLayer's movement, bounds and respawning for snowflakes, changing only which drawable
 * each kind from 0 to 5 maps to. Only the two constructors without a start position are offered.
 */
package com.torsazo.ticwear.voicesearch.weather.effects;

import android.content.Context;

import com.torsazo.ticwear.resources.ResourceIds.DrawableIds;

public class SnowLayer extends RainLayer {
    public SnowLayer(Context context, float scale) {
        super(context, scale);
    }

    public SnowLayer(Context context, int kind, float scale) {
        super(context, kind, scale);
    }

    @Override
    public int getResId() {
        // Any kind outside 0 to 5 gives 0, so RainLayer loads no drawable for it.
        switch (kind) {
            case 0:
                return DrawableIds.w_snowflake_s;
            case 1:
                return DrawableIds.w_snowflake_m;
            case 2:
                return DrawableIds.w_snowflake_l;
            case 3:
                return DrawableIds.w_snowflake_xl;
            case 4:
                return DrawableIds.w_snowflake_xxl;
            case 5:
                return DrawableIds.w_snowflake_xxxl;
            default:
                return 0;
        }
    }
}
