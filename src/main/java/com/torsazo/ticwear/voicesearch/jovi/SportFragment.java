/*
 * Shows one sports match card. onCreate parses the JSON string that newInstance stored in the
 * arguments into a Sport. onViewCreated fills the header views (title, status text and color,
 * short team names, score, logos), then appends rows to one LinearLayout: first one row per
 * period, then one row per entry of the detail map. The inflater field is assigned in
 * onViewCreated before addDetailRows uses it, so that method must not run earlier.
 */
package com.torsazo.ticwear.voicesearch.jovi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.TrackedFragment;
import com.torsazo.ticwear.voicesearch.model.GameDetail;
import com.torsazo.ticwear.voicesearch.model.GameDetailInfo;
import com.torsazo.ticwear.voicesearch.model.Sport;
import com.torsazo.ticwear.voicesearch.utils.ColorParser;

import java.util.HashMap;
import java.util.Set;

public class SportFragment extends TrackedFragment {
    private Sport sport;
    private LayoutInflater inflater;

    /**
     * The JSON goes into the arguments bundle under extra_content, which onCreate reads back;
     * arguments are restored when the fragment is recreated.
     */
    public static SportFragment newInstance(String jsonData) {
        Bundle args = new Bundle();
        args.putString("extra_content", jsonData);
        SportFragment fragment = new SportFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String content = getArguments().getString("extra_content");
        Gson parser = new Gson();
        sport = parser.fromJson(content, Sport.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.jovi_sport_fragment, container, false);
    }

    /**
     * DefaultLocale is suppressed for the score String.format below, which uses the device's
     * default locale.
     */
    @SuppressLint("DefaultLocale")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Activity activity = getActivity();
        inflater = LayoutInflater.from(activity);

        TextView title = (TextView) view.findViewById(R.id.jovi_sport1_title);
        TextView status = (TextView) view.findViewById(R.id.jovi_sport1_status);
        ImageView icon1 = (ImageView) view.findViewById(R.id.jovi_sport1_icon1);
        ImageView icon2 = (ImageView) view.findViewById(R.id.jovi_sport1_icon2);
        TextView name1 = (TextView) view.findViewById(R.id.jovi_sport1_name1);
        TextView name2 = (TextView) view.findViewById(R.id.jovi_sport1_name2);
        TextView scoreView = (TextView) view.findViewById(R.id.jovi_sport1_score);
        LinearLayout detailLayout = (LinearLayout) view.findViewById(R.id.jovi_sport_layout);

        title.setText(sport.game_title);
        status.setText(JoviUtil.getSportStatusText(activity, sport));
        status.setTextColor(JoviUtil.getSportScoreColor(sport));
        name1.setText(sport.home_team_short_name);
        name2.setText(sport.away_team_short_name);
        // A game_status of 0 shows dashes instead of points; any other status shows home then
        // away, e.g. 3 and 1 gives "3 : 1".
        if (sport.game_status == 0) {
            scoreView.setText("-- : --");
        } else {
            scoreView.setText(String.format("%d : %d",
                    sport.home_team_points,
                    sport.away_team_points));
        }

        // Each logo shows the default image until its bitmap load finishes.
        Glide.with(activity)
                .load(sport.home_team_logo)
                .asBitmap()
                .placeholder(R.drawable.ic_default_image)
                .into(new BitmapImageViewTarget(icon1));
        Glide.with(activity)
                .load(sport.away_team_logo)
                .asBitmap()
                .placeholder(R.drawable.ic_default_image)
                .into(new BitmapImageViewTarget(icon2));

        // isScoreDataValid makes both teams' period_goals non-empty and equal in length, but not
        // as long as period_desc, so getPeriodScore guards the index: with four period labels and
        // two goal entries, rows three and four show blank scores.
        if (isScoreDataValid(sport)) {
            for (int index = 0; index < sport.period_desc.length; index++) {
                View scoreItemView = inflater.inflate(R.layout.jovi_sport_score_item,
                        detailLayout,
                        false);
                TextView periodName = (TextView) scoreItemView.findViewById(R.id.jovi_score_label);
                TextView homePoints = (TextView) scoreItemView.findViewById(R.id.jovi_home_score);
                TextView awayPoints = (TextView) scoreItemView.findViewById(R.id.jovi_away_score);

                periodName.setText(sport.period_desc[index]);
                homePoints.setText(getPeriodScore(sport.home_team_game_detail, index));
                awayPoints.setText(getPeriodScore(sport.away_team_game_detail, index));
                detailLayout.addView(scoreItemView);
            }
        }

        if (sport.game_detail_info_map != null && !sport.game_detail_info_map.isEmpty()) {
            addDetailRows(activity, detailLayout, sport.game_detail_info_map);
        }
    }

    /**
     * Returns the team's goals for that period, or an empty string when the index is past the end
     * of period_goals.
     */
    private String getPeriodScore(GameDetail gameDetail, int index) {
        if (index < gameDetail.period_goals.length) {
            return gameDetail.period_goals[index];
        }
        return "";
    }

    /**
     * Period rows need a non-empty first period label, both team details, and both period_goals
     * arrays non-null, non-empty and equal in length; failing any check hides every period row but
     * still allows the detail map rows.
     */
    private boolean isScoreDataValid(Sport sport) {
        if (sport.period_desc == null || sport.period_desc.length == 0) {
            return false;
        }
        if (TextUtils.isEmpty(sport.period_desc[0])) {
            return false;
        }
        if (sport.away_team_game_detail == null || sport.home_team_game_detail == null) {
            return false;
        }
        String[] awayPeriods = sport.away_team_game_detail.period_goals;
        String[] homePeriods = sport.home_team_game_detail.period_goals;
        if (awayPeriods == null || homePeriods == null) {
            return false;
        }
        if (awayPeriods.length == 0 || homePeriods.length == 0) {
            return false;
        }
        if (awayPeriods.length != homePeriods.length) {
            return false;
        }
        return true;
    }

    /**
     * Adds one row per non-null map entry, titled with its key. HashMap iteration order is
     * unspecified, so the rows need not follow the order the data was sent in.
     */
    private void addDetailRows(Context context,
            LinearLayout detailLayout,
            HashMap<String, GameDetailInfo> gameDetailInfoMap) {
        Set<String> keys = gameDetailInfoMap.keySet();
        for (String label : keys) {
            GameDetailInfo info = gameDetailInfoMap.get(label);
            if (info == null) {
                continue;
            }
            View rootView = inflater.inflate(R.layout.jovi_sport_item,
                    detailLayout, false);
            TextView itemTitle = (TextView) rootView.findViewById(R.id.jovi_sport_item_title);
            TextView name1 = (TextView) rootView.findViewById(R.id.jovi_sport_name1);
            TextView score1 = (TextView) rootView.findViewById(R.id.jovi_sport_score1);
            TextView name2 = (TextView) rootView.findViewById(R.id.jovi_sport_name2);
            TextView score2 = (TextView) rootView.findViewById(R.id.jovi_sport_score2);

            itemTitle.setText(label);

            // Each team's name and score share one color, taken from that team's content color
            // field.
            int color1 = ColorParser.parseColor(info.home_team_content_color);
            name1.setTextColor(color1);
            score1.setTextColor(color1);
            int color2 = ColorParser.parseColor(info.away_team_content_color);
            name2.setTextColor(color2);
            score2.setTextColor(color2);
            // Team info comes as "name:score"
            if (!TextUtils.isEmpty(info.home_team_info)) {
                // split(":") drops trailing empty parts, so "Home:2" gives name Home and score 2,
                // while "Home:" or "Home" yields one part and sets only the name, leaving the
                // score view's layout text; "A:1:2" uses A and 1 and ignores the rest.
                String[] parts = info.home_team_info.split(":");
                if (parts.length > 1) {
                    name1.setText(parts[0]);
                    score1.setText(parts[1]);
                } else {
                    name1.setText(parts[0]);
                }
            } else {
                // An empty or null info string shows dashes in both views.
                name1.setText("--");
                score1.setText("--");
            }
            if (!TextUtils.isEmpty(info.away_team_info)) {
                String[] parts = info.away_team_info.split(":");
                if (parts.length > 1) {
                    name2.setText(parts[0]);
                    score2.setText(parts[1]);
                } else {
                    name2.setText(parts[0]);
                }
            } else {
                name2.setText("--");
                score2.setText("--");
            }
            detailLayout.addView(rootView);
        }
    }
}
