/*
 * Shows one horoscope from a JSON argument that onCreate parses with Gson. The view shows a
 * localized sign name and four fortune rows: integrated, love, wealth and career. Each row pairs a
 * star image chosen from a score with a description text. JoviUtil turns the raw name into display
 * text and each score into a drawable resource id.
 */
package com.torsazo.ticwear.voicesearch.jovi;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.model.Horoscope;

public class HoroscopeFragment extends JoviBaseFragment {

    private Horoscope horoscope;

    public HoroscopeFragment() {
    }

    /**
     * The JSON is stored under extra_content, the key onCreate reads; a fragment built with the
     * empty constructor alone has no arguments, so getArguments() in onCreate would return null.
     */
    public static HoroscopeFragment newInstance(String content) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_content", content);
        HoroscopeFragment fragment = new HoroscopeFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String content = getArguments().getString("extra_content");
        Gson gson = new Gson();
        // The parsed Horoscope is read in onViewCreated, which runs after onCreate in the fragment
        // lifecycle.
        horoscope = gson.fromJson(content, Horoscope.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.jovi_hs_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView name = (TextView) view.findViewById(R.id.jovi_hs_title);
        ImageView integratedStar = (ImageView) view.findViewById(R.id.jovi_integrated_star);
        TextView integratedDes = (TextView) view.findViewById(R.id.jovi_integrated_des);
        ImageView loveStar = (ImageView) view.findViewById(R.id.jovi_love_star);
        TextView loveDes = (TextView) view.findViewById(R.id.jovi_love_des);
        ImageView wealthStar = (ImageView) view.findViewById(R.id.jovi_wealth_star);
        TextView wealthDes = (TextView) view.findViewById(R.id.jovi_wealth_des);
        ImageView careerStar = (ImageView) view.findViewById(R.id.jovi_career_star);
        TextView careerDes = (TextView) view.findViewById(R.id.jovi_career_des);

        // getActivity() supplies the Context that JoviUtil needs to resolve the display text.
        String horoscopeName = JoviUtil.getConstellationText(getActivity(), horoscope.name);
        name.setText(horoscopeName);

        // All four rows follow the same pattern: JoviUtil.getStarDrawable maps the score to a star
        // drawable resource, then the matching description is set as plain text.
        integratedStar.setImageResource(JoviUtil.getStarDrawable(horoscope.integrated_fortune_score));
        integratedDes.setText(horoscope.integrated_fortune_desc);

        loveStar.setImageResource(JoviUtil.getStarDrawable(horoscope.love_fortune_score));
        loveDes.setText(horoscope.love_fortune_desc);

        wealthStar.setImageResource(JoviUtil.getStarDrawable(horoscope.wealth_fortune_score));
        wealthDes.setText(horoscope.wealth_fortune_desc);

        careerStar.setImageResource(JoviUtil.getStarDrawable(horoscope.career_fortune_score));
        careerDes.setText(horoscope.career_fortune_desc);
    }
}
