/*
 * Feeds a list of preformatted score strings into a ListView, one row per string, each shown as
 * the text of the scoreTextView inside the score_single_row layout.
 */
package org.selvolia.poolshotcaromscore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class Custom_Scores_ListView_Adapter extends ArrayAdapter<String> {

    public Custom_Scores_ListView_Adapter(Context context, ArrayList<String> scoresArray) {
        super(context, R.layout.score_single_row, scoresArray);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row view is inflated for every position
        View rowView = LayoutInflater.from(getContext()).inflate(R.layout.score_single_row, parent, false);
        // Get the data item for this position
        String infosScore = getItem(position);
        // The lookup needs score_single_row to contain a view with id scoreTextView; without one,
        // findViewById returns null and setText throws.
        TextView scoreTextView = (TextView) rowView.findViewById(R.id.scoreTextView);

        scoreTextView.setText(infosScore);

        return rowView;
    }
}
