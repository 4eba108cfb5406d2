/*
 * Adapts two parallel lists for a ListView: the country names, which ArrayAdapter keeps and
 * returns through getItem, and the flag drawable ids held beside them. getView inflates a new row
 * for each position and fills its image and text from the same index, so both lists must stay in
 * the same order.
 */
package org.selvolia.poolshotcaromscore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows each country as one row of the flag_single_row layout: its flag, then its name.
 */
public class Flags_ListView_Adapter extends ArrayAdapter<String> {

    private ArrayList<Integer> flagsArray;

    /**
     * flagsArray must hold at least as many ids as countriesArray has names, because the flag at
     * index i goes with the name at index i.
     */
    public Flags_ListView_Adapter(Context context, ArrayList<String> countriesArray, ArrayList<Integer> flagsArray) {
        super(context, R.layout.flag_single_row, countriesArray);
        this.flagsArray = flagsArray;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View rowView = LayoutInflater.from(getContext()).inflate(R.layout.flag_single_row, parent, false);

        ImageView flagImageView = (ImageView) rowView.findViewById(R.id.flagImageView);
        TextView countryTextView = (TextView) rowView.findViewById(R.id.countryTextView);

        // A position past the end of flagsArray throws IndexOutOfBoundsException here.
        flagImageView.setImageResource(flagsArray.get(position));
        countryTextView.setText(getItem(position));

        return rowView;
    }
}
