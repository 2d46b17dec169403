/*
 * Builds one table row per answered question, showing a 1-based number, the question title, the
 * user's answer and the correct answer. The three lists are parallel and are read at the same row
 * position. The row count comes from the question-title list alone. Each getView call inflates a
 * new row and ignores the passed view. It then stripes the background by row parity and rescales
 * the four text sizes by the screen's size class.
 */
package com.bravenor.ace.mdms;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomAnswer extends ArrayAdapter<String> {

    private final Activity context;
    /**
     * Parallel to youranswer and correctanswer: index i of each list describes the same question.
     */
    private final ArrayList<String> questitle;
    private final ArrayList<String> youranswer;
    private final ArrayList<String> correctanswer;

    TableLayout RL;

    public CustomAnswer(Activity context,ArrayList<String> questitle, ArrayList<String> youranswer, ArrayList<String> correctanswer) {
        // Passing questitle makes its size the adapter's count, so youranswer and correctanswer
        // need at least that many entries or getView throws IndexOutOfBoundsException.
        super(context, R.layout.list_id_answer, questitle);
        this.context = context;
        this.questitle = questitle;
        this.youranswer = youranswer;
        this.correctanswer = correctanswer;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {


        View rowView = context.getLayoutInflater().inflate(R.layout.list_id_answer, null, true);

        TextView txtid = (TextView) rowView.findViewById(R.id.id);
        TextView txtquestitle = (TextView) rowView.findViewById(R.id.questitle);
        TextView txtyouranswer = (TextView) rowView.findViewById(R.id.youranswer);
        TextView txtcorrectanswer = (TextView) rowView.findViewById(R.id.correctanswer);


        // Position is zero-based, so the first row (position 0) displays "1".
        txtid.setText(String.valueOf(position + 1));
        txtquestitle.setText(questitle.get(position));
        txtyouranswer.setText(youranswer.get(position));
        txtcorrectanswer.setText(correctanswer.get(position));


        // Odd positions (the second, fourth and later rows) get the first colour and even
        // positions the second, which alternates the row shading.
        if (position % 2 == 1) {
            rowView.setBackgroundColor(Color.parseColor("#FAF0D5"));
        } else {
            rowView.setBackgroundColor(Color.parseColor("#F5FFE6"));
        }

            // Scale the text according to the screen size class
            int screenSize = (context.getResources().getConfiguration().screenLayout);
            // screenLayout also packs other flags, so the mask keeps only the size-class bits
            // before the switch compares them.
            screenSize = screenSize & Configuration.SCREENLAYOUT_SIZE_MASK;

            switch (screenSize) {

                case Configuration.SCREENLAYOUT_SIZE_SMALL:

                    // getTextSize returns pixels, so setting in COMPLEX_UNIT_PX scales the
                    // layout's own size: a 20px text becomes 15px. The row is freshly inflated, so
                    // the factor never compounds.
                    txtid.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtid.getTextSize() * 0.75f);
                    txtquestitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtquestitle.getTextSize()*0.75f);
                    txtyouranswer.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtyouranswer.getTextSize() *0.75f);
                    txtcorrectanswer.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtcorrectanswer.getTextSize() * 0.75f);
                    break;

                case Configuration.SCREENLAYOUT_SIZE_NORMAL:

                    break;
                case Configuration.SCREENLAYOUT_SIZE_LARGE:

                    // Here the number column shrinks while the other three grow: with 20px text,
                    // the id becomes 15px and the title and answers 30px.
                    txtid.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtid.getTextSize() * 0.75f);
                    txtquestitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtquestitle.getTextSize()*1.5f);
                    txtyouranswer.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtyouranswer.getTextSize() * 1.5f);
                    txtcorrectanswer.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtcorrectanswer.getTextSize() * 1.5f);

                    break;
                case Configuration.SCREENLAYOUT_SIZE_XLARGE:

                    txtid.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtid.getTextSize() * 0.75f);
                    txtquestitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtquestitle.getTextSize()*2f);
                    txtyouranswer.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtyouranswer.getTextSize() * 2f);
                    txtcorrectanswer.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtcorrectanswer.getTextSize() * 2f);

                    break;
                default:
                    break;
            }

        return rowView;
    }
}
