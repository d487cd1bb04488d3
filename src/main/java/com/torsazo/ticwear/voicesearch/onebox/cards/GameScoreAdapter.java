/*
 * Shows game score results as list cards, giving BoxAdapter a layout, a holder factory and no
 * detail fragment class. GameScoreHolder finds its eight views once in its constructor. bindEntry
 * then fills them from one GameScoreParams: the title, game type and start time, both team logos
 * loaded through Glide, both team names, and a styled score block. The score block has the home
 * and away points on its first line and the game status, in a smaller fixed size, on its second.
 */
package com.torsazo.ticwear.voicesearch.onebox.cards;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torsazo.assistant.engine.answer.data.GameScoreData;
import com.torsazo.ticwear.sidewearvoicesearch.R;
import com.torsazo.ticwear.voicesearch.onebox.fragment.BoxLayoutFragment;

public class GameScoreAdapter extends BoxAdapter<GameScoreData.GameScoreParams> {

    public GameScoreAdapter(Activity activity, GameScoreData.GameScoreParams[] params) {
        super(activity, params);
    }

    @Override
    protected Class<? extends BoxLayoutFragment> getDetailClass() {
        // Returns null instead of a fragment class, so score cards name no detail fragment.
        return null;
    }

    @Override
    protected BoxAdapter<GameScoreData.GameScoreParams>.ViewHolder createViewHolder(View view) {
        return new GameScoreHolder(view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.box_gamescore_list_item;
    }

    private class GameScoreHolder extends ViewHolder {
        private TextView titleView;
        private TextView gameTypeView;
        private TextView gameTimeView;
        private TextView scoreView;
        private ImageView icon1View;
        private ImageView icon2View;
        private TextView name1View;
        private TextView name2View;

        GameScoreHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.title_view);
            gameTypeView = view.findViewById(R.id.game_type_view);
            gameTimeView = view.findViewById(R.id.game_time_view);
            scoreView = view.findViewById(R.id.game_score);
            icon1View = view.findViewById(R.id.game_icon1);
            icon2View = view.findViewById(R.id.game_icon2);
            name1View = view.findViewById(R.id.game_name1);
            name2View = view.findViewById(R.id.game_name2);
        }

        @Override
        public void bindEntry(GameScoreData.GameScoreParams item) {
            Context context = itemView.getContext();
            titleView.setText(item.getGameTitle());
            gameTypeView.setText(item.getGameType());
            gameTimeView.setText(item.getStartTime());
            // Glide loads each team logo asynchronously into its image view, and each request is
            // tied to the item view's context.
            Glide.with(context).load(item.getHomeTeamLogo()).into(icon1View);
            Glide.with(context).load(item.getAwayTeamLogo()).into(icon2View);
            name1View.setText(item.getHomeTeamName());
            name2View.setText(item.getAwayTeamName());
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            // Missing or empty points fall back to "0", so the card always shows two numbers
            // around the colon; for example, home "2" and away null give "2 : 0".
            if (!TextUtils.isEmpty(item.getHomeTeamPoints())) {
                ssb.append(item.getHomeTeamPoints());
            } else {
                ssb.append("0");
            }
            ssb.append(" : ");
            if (!TextUtils.isEmpty(item.getAwayTeamPoints())) {
                ssb.append(item.getAwayTeamPoints());
            } else {
                ssb.append("0");
            }
            ssb.append("\n");
            // start is read after the newline so only the status text gets the smaller size; with
            // "2 : 0\n" start is 6, and a five-character status makes end 11.
            int start = ssb.length();
            ssb.append(item.getGameStatus());
            int end = ssb.length();
            // The size is 14 density-independent pixels because the second argument is true;
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing over text inserted at either
            // edge.
            ssb.setSpan(new AbsoluteSizeSpan(14, true), start, end,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            scoreView.setText(ssb);
        }

    }
}
