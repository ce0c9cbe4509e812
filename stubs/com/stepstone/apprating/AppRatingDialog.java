/*
 * Replacement for the app-rating dialog library, which no registry serves, written from its
 * callers: a dialog with a title, a description, five stars at the default rating, the note text
 * of the chosen rating, a comment box holding the default comment, and positive and negative
 * buttons. The positive button hands the stars and the comment to the target fragment, which is a
 * RatingDialogListener; the negative one tells it so. Texts and colours are resource ids.
 */
package com.stepstone.apprating;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.stepstone.apprating.listener.RatingDialogListener;

import java.util.List;

public class AppRatingDialog {
    private final FragmentActivity activity;
    private final Builder data;
    private Fragment targetFragment;

    private AppRatingDialog(FragmentActivity activity, Builder data) {
        this.activity = activity;
        this.data = data;
    }

    /**
     * The request code is ignored and only the fragment is kept for the button callbacks, whereas
     * the library passes both on when it sets the target of its dialog fragment.
     */
    public AppRatingDialog setTargetFragment(Fragment fragment, int requestCode) {
        targetFragment = fragment;
        return this;
    }

    public void show() {
        Context context = activity;
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(48, 24, 48, 0);

        TextView title = new TextView(context);
        title.setText(data.title);
        title.setTextSize(20);
        title.setPadding(48, 36, 48, 0);
        title.setTextColor(color(data.titleTextColor));

        TextView description = new TextView(context);
        description.setText(data.description);
        description.setTextColor(color(data.descriptionTextColor));
        layout.addView(description);

        final RatingBar stars = new RatingBar(context);
        stars.setNumStars(5);
        stars.setStepSize(1);
        stars.setRating(data.defaultRating);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            stars.setProgressTintList(ColorStateList.valueOf(color(data.starColor)));
        }
        layout.addView(stars, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        final TextView note = new TextView(context);
        note.setTextColor(color(data.noteDescriptionTextColor));
        note.setText(noteOf(data.defaultRating));
        layout.addView(note);
        stars.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                note.setText(noteOf((int) rating));
            }
        });

        final EditText comment = new EditText(context);
        comment.setText(data.defaultComment);
        comment.setTextColor(color(data.commentTextColor));
        comment.setHintTextColor(color(data.hintTextColor));
        comment.setBackgroundColor(color(data.commentBackgroundColor));
        if (data.commentInputEnabled) {
            layout.addView(comment);
        }

        // The library shows a dialog fragment, but this builds a plain AlertDialog, so the dialog
        // and the chosen stars are not restored after the activity is recreated. There is also no
        // neutral button, so onNeutralButtonClicked is never called here, although the library
        // offers one.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setCustomTitle(title)
                .setView(layout)
                .setCancelable(data.cancelable)
                .setPositiveButton(data.positiveButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((RatingDialogListener) targetFragment).onPositiveButtonClicked((int) stars.getRating(), comment.getText().toString());
                    }
                })
                .setNegativeButton(data.negativeButtonText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((RatingDialogListener) targetFragment).onNegativeButtonClicked();
                    }
                })
                .create();
        dialog.setCanceledOnTouchOutside(data.canceledOnTouchOutside);
        dialog.show();
    }

    private String noteOf(int rating) {
        return rating > 0 && rating <= data.noteDescriptions.size() ? data.noteDescriptions.get(rating - 1) : "";
    }

    private int color(int colorId) {
        return ContextCompat.getColor(activity, colorId);
    }

    public static class Builder {
        private int positiveButtonText;
        private int negativeButtonText;
        private List<String> noteDescriptions;
        private int defaultRating;
        private int title;
        private int description;
        private boolean commentInputEnabled;
        private int defaultComment;
        private int starColor;
        private int noteDescriptionTextColor;
        private int titleTextColor;
        private int descriptionTextColor;
        private int hintTextColor;
        private int commentTextColor;
        private int commentBackgroundColor;
        private boolean cancelable;
        private boolean canceledOnTouchOutside;

        public Builder setPositiveButtonText(int positiveButtonText) {
            this.positiveButtonText = positiveButtonText;
            return this;
        }

        public Builder setNegativeButtonText(int negativeButtonText) {
            this.negativeButtonText = negativeButtonText;
            return this;
        }

        public Builder setNoteDescriptions(List<String> noteDescriptions) {
            this.noteDescriptions = noteDescriptions;
            return this;
        }

        public Builder setDefaultRating(int defaultRating) {
            this.defaultRating = defaultRating;
            return this;
        }

        public Builder setTitle(int title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(int description) {
            this.description = description;
            return this;
        }

        public Builder setCommentInputEnabled(boolean commentInputEnabled) {
            this.commentInputEnabled = commentInputEnabled;
            return this;
        }

        public Builder setDefaultComment(int defaultComment) {
            this.defaultComment = defaultComment;
            return this;
        }

        public Builder setStarColor(int starColor) {
            this.starColor = starColor;
            return this;
        }

        public Builder setNoteDescriptionTextColor(int noteDescriptionTextColor) {
            this.noteDescriptionTextColor = noteDescriptionTextColor;
            return this;
        }

        public Builder setTitleTextColor(int titleTextColor) {
            this.titleTextColor = titleTextColor;
            return this;
        }

        public Builder setDescriptionTextColor(int descriptionTextColor) {
            this.descriptionTextColor = descriptionTextColor;
            return this;
        }

        public Builder setHintTextColor(int hintTextColor) {
            this.hintTextColor = hintTextColor;
            return this;
        }

        public Builder setCommentTextColor(int commentTextColor) {
            this.commentTextColor = commentTextColor;
            return this;
        }

        public Builder setCommentBackgroundColor(int commentBackgroundColor) {
            this.commentBackgroundColor = commentBackgroundColor;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public AppRatingDialog create(FragmentActivity activity) {
            return new AppRatingDialog(activity, this);
        }
    }
}
