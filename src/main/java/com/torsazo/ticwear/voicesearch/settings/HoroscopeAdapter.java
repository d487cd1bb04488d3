/*
 * List adapter that shows each name as a single-choice row and checks only the row whose index
 * equals selectedPosition. setSelectedPosition redraws the list so the mark moves.
 */
package com.torsazo.ticwear.voicesearch.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

/**
 * Single-choice rows of names; the row at the selected position is checked. -1 checks none.
 */
public class HoroscopeAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final String[] names;
    /**
     * -1 matches no index, so no row is checked until a position is set; it is also what indexOf
     * gives for an unknown key.
     */
    private int selectedPosition = -1;

    public HoroscopeAdapter(Context context, String[] names) {
        this.inflater = LayoutInflater.from(context);
        this.names = names;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are; text and check state are set on every bind, so a
        // reused row keeps nothing from its previous position.
        CheckedTextView view = (CheckedTextView) (convertView != null ? convertView
                : inflater.inflate(android.R.layout.simple_list_item_single_choice, parent, false));
        view.setText(names[position]);
        view.setChecked(position == selectedPosition);
        return view;
    }
}
