package com.torsazo.ticwear.voicesearch.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.torsazo.ticwear.sidewearvoicesearch.R;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Flag icons of the translation languages, looked up by a language name in the UI language or in
 * English. Each flag is a plain placeholder: one solid circle.
 */
public class FlagImageProvider {
    private static final int FLAG_SIZE_DP = 20;
    private static final int FLAG_COLOR = 0xff3e99f2;

    private final Context context;
    private final List<String> languages;
    private final List<String> languagesEn;
    private final Map<String, Bitmap> cache = new HashMap<>();

    public FlagImageProvider(Context context) {
        this.context = context;
        Resources res = context.getResources();
        languages = Arrays.asList(res.getStringArray(R.array.translate_languages));
        languagesEn = Arrays.asList(res.getStringArray(R.array.translate_languages_en));
    }

    /**
     * Returns null for a name that is not one of the translation languages.
     */
    public Bitmap getFlag(String language) {
        if (language == null) {
            return null;
        }
        int index = languages.indexOf(language);
        if (index < 0) {
            index = languagesEn.indexOf(language);
        }
        if (index < 0 || index >= languagesEn.size()) {
            return null;
        }
        String key = languagesEn.get(index);
        Bitmap flag = cache.get(key);
        if (flag == null) {
            flag = drawFlag();
            cache.put(key, flag);
        }
        return flag;
    }

    private Bitmap drawFlag() {
        float density = context.getResources().getDisplayMetrics().density;
        int size = Math.max(1, Math.round(FLAG_SIZE_DP * density));
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(FLAG_COLOR);
        new Canvas(bitmap).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return bitmap;
    }
}
