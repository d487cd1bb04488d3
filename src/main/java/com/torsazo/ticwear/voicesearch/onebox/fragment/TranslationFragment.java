/*
 * Shows a translation result. The heading shows the original text. The summary shows the
 * translated text behind a play icon, and tapping it plays the audio when a URL exists. An
 * optional line shows the transliteration, prefixed with a flag when one is found. All data comes
 * from the activity's TranslateAnswer, not from entry. The language button opens a new fragment
 * for the same text. The TTS player is created lazily and reused.
 */
package com.torsazo.ticwear.voicesearch.onebox.fragment;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.assistant.engine.answer.data.TranslateAnswer;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.VoiceSearchManager;
import com.torsazo.ticwear.voicesearch.onebox.OneboxActivity;
import com.torsazo.ticwear.voicesearch.utils.FlagImageProvider;
import com.torsazo.ticwear.voicesearch.utils.TtsPlayer;
import com.torsazo.ticwear.voicesearch.utils.VoiceSearchUtils;

public class TranslationFragment extends BoxDetailFragment<Void> {
    private TextView titleView;
    private TextView summaryView;
    private TextView briefView;
    private TextView sourceView;
    /**
     * Created on the first tap of the summary and reused for later taps.
     */
    private TtsPlayer speaker;

    @Override
    public void onContentInflated(View contentView) {
        super.onContentInflated(contentView);
        OneboxActivity activity = (OneboxActivity) getActivity();

        // title view
        titleView = (TextView) contentView.findViewById(R.id.box_name);
        summaryView = (TextView) contentView.findViewById(R.id.box_summary);
        briefView = (TextView) contentView.findViewById(R.id.box_brief);
        sourceView = (TextView) contentView.findViewById(R.id.source);

        sourceView.setText(activity.getSourceText());
        int sourceIcon = VoiceSearchUtils.getSourceIcon(activity.getSubtitle());
        sourceView.setCompoundDrawablesRelativeWithIntrinsicBounds(sourceIcon, 0, 0, 0);

        // translate langs button
        LinearLayout otherLangButton = (LinearLayout) contentView.findViewById(R.id.other_language);
        VoiceSearchUtils.setBoxButton(otherLangButton, R.drawable.ic_language, R.string.translation_more);

        // The activity's result item must be a TranslateAnswer.
        TranslateAnswer.TranslateInfo info =
                ((TranslateAnswer) activity.getResultItem()).params;
        bindClick(otherLangButton, (v) -> onTranslateLangClick(info, v));

        // click item to tts
        final String ttsUrl = info.getAudioUrl();
        // The summary becomes clickable only when there is an audio URL. The trans_tts event is
        // recorded once, when the box is built, not on each tap.
        if (!TextUtils.isEmpty(ttsUrl)) {
            EventTracker.trackEvent("trans_tts", getPageName());
            bindClick(summaryView, (view) -> onTtsClick(ttsUrl, view));
        }

        // bind
        titleView.setText(getString(R.string.translation_origin, info.getOrigin()));

        // summary view
        summaryView.setText(buildSummarySpan(activity, info));

        // brief view
        String transliteration = info.getTransliteration();
        // With no transliteration, the brief line is hidden entirely.
        if (TextUtils.isEmpty(transliteration)) {
            briefView.setVisibility(View.GONE);
        } else {
            TranslateAnswer.LanguageText langText = info.getTargetLang();
            // The flag is looked up by the target language's name, in Chinese or English according
            // to the current locale.
            String langCountry = isChineseLocale() ? langText.getZh() : langText.getEn();
            FlagImageProvider provider = new FlagImageProvider(activity);
            Bitmap bitmap = provider.getFlag(langCountry);
            // If no flag bitmap is found, the transliteration is shown as plain text.
            if (bitmap != null) {
                briefView.setText(buildTitleSpan(activity, transliteration, bitmap));
            } else {
                briefView.setText(transliteration);
            }
        }
    }

    private void onTranslateLangClick(TranslateAnswer.TranslateInfo info, View view) {
        EventTracker.trackEvent("trans_lang", getPageName());
        openTranslation(info);
    }

    private void onTtsClick(String ttsUrl, View view) {
        // The player is built on the first tap, using the current mode from VoiceSearchManager.
        if (speaker ==  null) {
            speaker = new TtsPlayer(getActivity(), VoiceSearchManager.getInstance(getActivity()).getMode());
        }
        speaker.playUrl(ttsUrl);
    }

    private void openTranslation(TranslateAnswer.TranslateInfo info) {
        TranslateAnswer.LanguageText langText = info.getTargetLang();
        // The target language is named in the locale's language, as when looking up the flag.
        String targetLang = isChineseLocale() ? langText.getZh() : langText.getEn();

        FragmentArgs args = FragmentArgs.newInstance(info.getOrigin(), targetLang);
        // Adds a new fragment carrying the origin text and target language under the tag
        // "BaseOneboxFragment".
        OneboxActivity.addFragmentWithAnimation(getActivity(), args, "BaseOneboxFragment");
    }

    /**
     * The image span replaces the first two characters of the space_translation prefix, so that
     * string must have at least two characters, or setSpan throws IndexOutOfBoundsException.
     */
    private SpannableString buildTitleSpan(OneboxActivity activity, String text, Bitmap bitmap) {
        String space = activity.getString(R.string.space_translation);
        SpannableString span = new SpannableString(space + text);

        Drawable flag = new BitmapDrawable(getResources(), bitmap);
        // An ImageSpan draws nothing without bounds; they are set to the bitmap's intrinsic size.
        flag.setBounds(0, 0, flag.getIntrinsicWidth(), flag.getIntrinsicHeight());
        span.setSpan(new ImageSpan(flag, ImageSpan.ALIGN_BASELINE),
                0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return span;
    }

    /**
     * Built like buildTitleSpan, but with the play drawable in place of a flag, in front of the
     * translated text.
     */
    private SpannableString buildSummarySpan(OneboxActivity activity,
            TranslateAnswer.TranslateInfo info) {
        String space = activity.getString(R.string.space_translation);
        SpannableString span = new SpannableString(space + info.getTarget());

        Drawable flag = getResources().getDrawable(R.drawable.play);
        flag.setBounds(0, 0, flag.getIntrinsicWidth(), flag.getIntrinsicHeight());
        span.setSpan(new ImageSpan(flag, ImageSpan.ALIGN_BASELINE),
                0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        return span;
    }

    private boolean isChineseLocale() {
        Configuration config = getResources().getConfiguration();
        String lang = config.locale.getLanguage();
        // Only the language code is compared, so every Chinese region, such as zh-CN or zh-TW,
        // counts as Chinese.
        return lang.equals("zh");
    }

    @Override
    public boolean isSharedTransition() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.box_translate;
    }

    @Override
    protected int getPaddingViewId() {
        return R.id.box_detail_content_layout;
    }
}
