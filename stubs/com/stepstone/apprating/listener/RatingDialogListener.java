/*
 * Replacement for the app-rating dialog library, which no registry serves: what the dialog tells
 * its target fragment.
 */
package com.stepstone.apprating.listener;

public interface RatingDialogListener {
    void onPositiveButtonClicked(int rate, String comment);

    void onNegativeButtonClicked();

    void onNeutralButtonClicked();
}
