package com.torsazo.ticwear.voicesearch.weather.effect.scene;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.torsazo.ticwear.resources.ResourceIds;
import com.torsazo.ticwear.voicesearch.weather.effect2.EffectGroup;
import com.torsazo.ticwear.voicesearch.weather.effect2.EffectUtils;
import com.torsazo.ticwear.voicesearch.weather.effects.WindmillLayer;

public class NoDataScene extends EffectGroup {

    public NoDataScene(Context context, boolean lazyLoading) {
        super(context, lazyLoading);
    }

    /**
     * Adds one WindmillLayer whose bitmap centre sits at 35.7% of the width and 39.2% of the
     * height. Scale and speed come from the caller.
     */
    public void addIcon(int iconResId, float iconScale, int speed) {
        float width = EffectUtils.getScreenWidth(context);
        float height = EffectUtils.getScreenHeight(context);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the bounds, so no pixel memory is allocated. outWidth and outHeight are -1
        // if decoding fails.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(context.getResources(), iconResId, options);
        final int iconWidth = options.outWidth, iconHeight = options.outHeight;

        WindmillLayer layer = new WindmillLayer(context, 0, iconScale);
        layer.setSpeed(speed);
        layer.setHubOffset(8.0f, 5.0f);
        float cx = 0.357f * width, cy = 0.392f * height;
        // The half-bitmap offset centres the layer on (cx, cy), which is also the pivot it turns
        // around.
        float x = cx - layer.getBitmap().getWidth() / 2, y = cy - layer.getBitmap().getHeight() / 2;
        layer.setPosition(x, y);
        layer.setPivot(cx, cy);
        addEffect(1, layer);
    }

    @Override
    public void loadEffects() {
        addIcon(ResourceIds.DrawableIds.w_bg_na, 0.47f, 10);
    }

    @Override
    public void loadEffectsLazily() {
        loadEffects();
    }

}
