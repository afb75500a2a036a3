/*
 * Stand-in for a rate-this-app dialog library whose served build needs the pre-androidx support
 * library, so it can't load in this app. Written from its one caller, ShareActivity: a dialog
 * with a RatingBar in the builder's colour; a rating at or above the threshold opens the app's
 * store page, a lower one thanks the user.
 */
package com;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.widget.RatingBar;
import android.widget.Toast;

public class s94 {
    public Context context;
    public a builder;

    public s94(Context context, a builder) {
        this.context = context;
        this.builder = builder;
    }

    public void show() {
        RatingBar ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        ratingBar.setProgressTintList(ColorStateList.valueOf(context.getResources().getColor(builder.a)));
        final AlertDialog dialog = new AlertDialog.Builder(context).setTitle("Rate this app").setView(ratingBar).create();
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                dialog.dismiss();
                if (rating >= builder.a_7) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                } else {
                    Toast.makeText(context, "Thank you for your rating", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }

    public static class a {
        public Context a_8;
        public float a_7;
        public int a;
        public a_2 a_4;

        public a(Context context) {
            this.a_8 = context;
        }

        public interface a_2 {
        }
    }
}
