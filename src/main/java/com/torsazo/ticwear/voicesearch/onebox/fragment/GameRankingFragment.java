/*
 * Builds a ranking screen from the activity's current result. The search query becomes the
 * heading, and each entry in the result's details array gets one inflated row, numbered from 1 in
 * array order. Each row shows the team name and four stats. buildStatText renders every stat as a
 * label line above a count line, with only the count tinted. All data is read from the hosting
 * OneboxActivity, so the activity must be attached and must hold a GameScoreThreeData result.
 */
package com.torsazo.ticwear.voicesearch.onebox.fragment;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsazo.assistant.engine.answer.data.GameScoreThreeData;
import com.torsazo.assistant.engine.answer.data.GameScoreThreeData.GameScoreThreeParams;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.onebox.OneboxActivity;

import java.util.Locale;

public class GameRankingFragment extends BoxDetailFragment<Void> {

    @Override
    public void onContentInflated(View view) {
        super.onContentInflated(view);

        OneboxActivity activity = (OneboxActivity) getActivity();

        // The cast assumes the result item is a GameScoreThreeData; any other result type throws
        // ClassCastException here.
        GameScoreThreeData data = (GameScoreThreeData) activity.getResultItem();
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.box_detail_content_layout);
        TextView name = (TextView) view.findViewById(R.id.box_name);
        name.setText(activity.getSearchQuery());

        GameScoreThreeParams[] rankings = data.params.getDetails();
        for (int i = 0; i < rankings.length; i++) {
            GameScoreThreeParams ranking = rankings[i];
            // The rank is the array index plus one, so the first element is shown as number 1.
            addRankingItem(layout, ranking, i + 1);
        }
    }

    private void addRankingItem(LinearLayout container, GameScoreThreeParams data, int no) {
        // Inflating with attachToRoot false gives the row the container's layout params; the row
        // is then added explicitly on the next line.
        View itemView = layoutInflater.inflate(R.layout.box_game_ranking_item, container, false);
        container.addView(itemView);

        TextView gameName = (TextView) itemView.findViewById(R.id.game_name);
        TextView gameWin = (TextView) itemView.findViewById(R.id.game_win);
        TextView gameDraw = (TextView) itemView.findViewById(R.id.game_draw);
        TextView gameLost = (TextView) itemView.findViewById(R.id.game_lost);
        TextView gameScore = (TextView) itemView.findViewById(R.id.game_score);

        // For example, the third entry with team name X reads "3 - X".
        gameName.setText(String.format(Locale.getDefault(), "%d - %s", no, data.getTeamName()));
        gameWin.setText(buildStatText(data.getTeamWinCount(), R.string.box_game_win));
        gameLost.setText(buildStatText(data.getTeamLostCount(), R.string.box_game_lost));
        gameDraw.setText(buildStatText(data.getTeamPlanishCount(), R.string.box_game_draw));
        gameScore.setText(buildStatText(data.getTeamScore(), R.string.box_game_total_score));
    }

    // label on the first line, count in white on the second
    private CharSequence buildStatText(int count, int labelRes) {
        String label = getActivity().getString(labelRes);
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(label);
        sb.append("\n");
        // The span starts right after the newline, so it covers only the digits: with label "Win"
        // and count 12 the text is "Win\n12" and the span runs from 4 to 6.
        int start = sb.length();
        sb.append(String.valueOf(count));
        int end = sb.length();
        // Exclusive on both ends keeps the color from spreading to any text later inserted at
        // either edge.
        sb.setSpan(new ForegroundColorSpan(0xffffffff), start, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.box_game_ranking;
    }

    @Override
    public boolean isSharedTransition() {
        return false;
    }

    @Override
    protected int getPaddingViewId() {
        return R.id.box_detail_content_layout;
    }
}
