/*
 * Shows one festival from a JSON argument that onCreate parses with Gson. The view shows the
 * festival's name, its introduction and an image loaded by Glide. It also shows a styled text that
 * buildDetailText builds from the festival's detail map. Each map entry becomes a colored, smaller
 * heading followed by its text, and each part ends with a blank line.
 */
package com.torsazo.ticwear.voicesearch.jovi;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.model.Festival;

import java.util.Map;

public class FestivalFragment extends JoviBaseFragment {
  private Festival festival;

  public FestivalFragment() {
  }

  /**
   * The JSON travels in the arguments under extra_content, the key onCreate reads.
   */
  public static FestivalFragment newInstance(String content) {
    Bundle bundle = new Bundle();
    bundle.putString("extra_content", content);
    FestivalFragment fragment = new FestivalFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    String content = getArguments().getString("extra_content");
    Gson gson = new Gson();
    festival = gson.fromJson(content, Festival.class);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.jovi_festival_fragment, container, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    Activity activity = getActivity();
    TextView title = (TextView) view.findViewById(R.id.jovi_festival_title);
    ImageView image = (ImageView) view.findViewById(R.id.jovi_festival_image);
    TextView news = (TextView) view.findViewById(R.id.jovi_festival_content);
    TextView detailsText = (TextView) view.findViewById(R.id.jovi_festival_details);

    title.setText(festival.name);
    news.setText(festival.introduction);

    CharSequence s = buildDetailText(festival.detail);
    detailsText.setText(s);
    // Glide decodes the image as a bitmap, crops it to fill the view, and shows ic_default_image
    // until the image arrives.
    Glide.with(activity)
        .load(festival.getImageUrl()).asBitmap().centerCrop()
        .placeholder(R.drawable.ic_default_image).into(image);
  }

  /**
   * Entries come out in the map's key iteration order. Example: a map with key Origin and value
   * Text gives Origin, two newlines, Text and two newlines, with the heading style covering only
   * Origin and its two newlines.
   */
  private CharSequence buildDetailText(final Map<String, String> detail) {
    // A null or empty map yields an empty string, so the details view shows nothing.
    if (detail == null || detail.isEmpty()) {
      return "";
    }
    SpannableStringBuilder builder = new SpannableStringBuilder();
    for (String theme : detail.keySet()) {
      String content = detail.get(theme);
      // start and end bracket the heading and its two newlines, so the spans cover only that part
      // and not the content appended afterwards.
      int start = builder.length();
      builder.append(theme);
      builder.append('\n').append('\n');
      int end = builder.length();
      builder.setSpan(new ForegroundColorSpan(0xFF80C6FF), start, end,
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      // The true flag makes 12 a dip size rather than pixels. The INCLUSIVE_EXCLUSIVE flag differs
      // from the color span only at the start edge, and text is only ever appended at the end, so
      // both spans stay on the heading.
      builder.setSpan(new AbsoluteSizeSpan(12, true), start, end,
          Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
      builder.append(content);
      builder.append('\n').append('\n');
    }

    return builder;
  }
}
