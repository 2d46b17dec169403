/*
 * Lists test entries, one row per string, with a 1-based number beside each entry. An entry equal,
 * ignoring case, to the marker text "Not yet completed/started" is shown as a message instead.
 * That row gets no number and its third column is hidden. After filling the row, every text size
 * is scaled by the screen size class. Unlike the answer list, here the number column is scaled
 * with the others.
 */
package com.bravenor.ace.mdms;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomList extends ArrayAdapter<String> {

    private final Activity context;
    private final ArrayList<String> testids;

    TableLayout RL;

    public CustomList(Activity context, ArrayList<String> testids) {
        super(context, R.layout.list_id_name, testids);
        this.context = context;
        this.testids = testids;
    }




    @Override

    public View getView(int position, View view, ViewGroup parent) {




        View rowView = context.getLayoutInflater().inflate(R.layout.list_id_name, null, true);

        TextView txtid = (TextView) rowView.findViewById(R.id.txt1);
        TextView txtname = (TextView) rowView.findViewById(R.id.txt2);
        TextView  txtView = (TextView) rowView.findViewById(R.id.txt3);



        // For the marker row, txtid is never set, so it keeps whatever text the layout gives it.
        // INVISIBLE, unlike GONE, keeps the column's space so the row stays aligned with the rest.
        if (testids.get(position).equalsIgnoreCase("Not yet completed/started")) {
            txtname.setText(testids.get(position));
            txtView.setVisibility(View.INVISIBLE);


        } else {
            // The number still counts marker rows: if position 0 is the marker, the next row shows
            // "2".
            txtid.setText(String.valueOf(position + 1));
            txtname.setText(testids.get(position));
        }


        // Scale the text according to the screen size class
        int screenSize = (context.getResources().getConfiguration().screenLayout);
        // Masking leaves only the size-class bits, so the cases compare cleanly.
        screenSize = screenSize & Configuration.SCREENLAYOUT_SIZE_MASK;

        switch (screenSize) {

            case Configuration.SCREENLAYOUT_SIZE_SMALL:

                txtid.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtid.getTextSize() * 0.75f);
                txtname.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtname.getTextSize()*0.75f);
                txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtView.getTextSize() *0.75f);
                break;

            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                break;

            case Configuration.SCREENLAYOUT_SIZE_LARGE:

                // Sizes are in pixels taken from the view itself: a 20px text becomes 30px on
                // large screens and 40px on xlarge.
                txtid.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtid.getTextSize() * 1.5f);
                txtname.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtname.getTextSize()*1.5f);
                txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtView.getTextSize() * 1.5f);


            break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:

                txtid.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtid.getTextSize() * 2f);
                txtname.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtname.getTextSize()*2f);
                txtView.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtView.getTextSize() * 2f);

                break;
            default:
                break;
        }


        return rowView;


    }
}
