/*
 * Shows a ranking, one row per name, with its position-based rank and its score taken from a
 * parallel list. The adapter does not sort, so the caller's list order is the rank order. Text is
 * scaled by screen size class. For normal and large screens, the phone type also decides the
 * factor. A device reporting no phone radio keeps larger text than one with a radio.
 */
package com.bravenor.ace.mdms;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomListRank extends ArrayAdapter<String> {

    private final Activity context;
    private final ArrayList<String> name;
    private final ArrayList<String> score;


    TableLayout RL;


    public CustomListRank(Activity context, ArrayList<String> name, ArrayList<String> score) {
        // The row count comes from name, so score must have at least as many entries.
        super(context, R.layout.listitem_rank, name);
        this.context = context;
        this.name = name;
        this.score = score;

    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        View rowView = context.getLayoutInflater().inflate(R.layout.listitem_rank, null, true);

        TextView txtid = (TextView) rowView.findViewById(R.id.ranktxt1);
        TextView txtname = (TextView) rowView.findViewById(R.id.ranktxt2);
        TextView txtScore = (TextView) rowView.findViewById(R.id.ranktxt3);


        // Rank is position plus one, so the first name in the list shows rank 1.
        txtid.setText(String.valueOf(position + 1));
        txtname.setText(name.get(position));
        txtScore.setText(score.get(position));




        // Scale the text by screen size class; devices without phone radio (tablets) get larger text
        int screenSize = (context.getResources().getConfiguration().screenLayout);

        screenSize = screenSize & Configuration.SCREENLAYOUT_SIZE_MASK;

        switch (screenSize) {

            case Configuration.SCREENLAYOUT_SIZE_SMALL:

                txtid.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtid.getTextSize() * 0.75f);
                txtname.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtname.getTextSize() * 0.75f);
                txtScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtScore.getTextSize() * 0.75f);
                break;

            case Configuration.SCREENLAYOUT_SIZE_NORMAL:

                // getContext() returns the activity handed to super, and the phone type is looked
                // up again for every row built.
                TelephonyManager telephonyManager1 = ((TelephonyManager) getContext()
                        .getSystemService(Context.TELEPHONY_SERVICE));
                // PHONE_TYPE_NONE means the device reports no phone radio, and that is the only
                // test used to tell the two normal-screen cases apart.
                if (telephonyManager1.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {

                    // The factor 1f leaves the layout size unchanged, while the radio branch
                    // shrinks it: 20px stays 20px here but becomes 16px below.
                    txtid.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtid.getTextSize() * 1f);
                    txtname.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtname.getTextSize() * 1f);
                    txtScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtScore.getTextSize() * 1f);

                } else {


                    txtid.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtid.getTextSize() * 0.8f);
                    txtname.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtname.getTextSize() * 0.8f);
                    txtScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtScore.getTextSize() * 0.8f);
                }

                break;

            case Configuration.SCREENLAYOUT_SIZE_LARGE:

                TelephonyManager telephonyManager2 = ((TelephonyManager) getContext()
                        .getSystemService(Context.TELEPHONY_SERVICE));
                if (telephonyManager2.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {

                    // On large screens without a radio, 20px text grows to 30px, while devices
                    // with a radio keep 20px.
                    txtid.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtid.getTextSize() * 1.5f);
                    txtname.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtname.getTextSize() * 1.5f);
                    txtScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtScore.getTextSize() * 1.5f);


                } else {


                    txtid.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtid.getTextSize() * 1.0f);
                    txtname.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtname.getTextSize() * 1.0f);
                    txtScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtScore.getTextSize() * 1.0f);
                }

                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:

                // Extra-large screens double every size without checking the phone type: 20px
                // becomes 40px.
                txtid.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtid.getTextSize() * 2f);
                txtname.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtname.getTextSize() * 2f);
                txtScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtScore.getTextSize() * 2f);

                break;
            default:
                break;
        }

        return rowView;


    }
}
