/*
 * Forwards a click to MyFarmsInfoActivity.onConfirmHousingClick together with the twelve values
 * captured at construction, so the confirm handler receives the same edit texts, views, dialog,
 * index and text that were bound when this listener was created.
 */
package com.gallavik.hbvaccine.activity;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

public final class FarmInfoClickListener implements View.OnClickListener {
    public final EditText firstEdit;
    public final View firstView;
    public final Context context;
    public final EditText secondEdit;
    public final EditText thirdEdit;
    public final View secondView;
    public final EditText fourthEdit;
    public final EditText fifthEdit;
    public final MyFarmsInfoActivity activity;
    public final AlertDialog dialog;
    public final int index;
    public final String text;

	/**
	 * Stores each argument as given without any checks, so a null passed here reaches
	 * onConfirmHousingClick unchanged on every click.
	 */
	public FarmInfoClickListener (EditText firstEdit, View firstView, Context context, EditText secondEdit, EditText thirdEdit, View secondView, EditText fourthEdit, EditText fifthEdit, MyFarmsInfoActivity activity, AlertDialog dialog, int index, String text) {
        super();
        this.firstEdit = firstEdit;
        this.firstView = firstView;
        this.context = context;
        this.secondEdit = secondEdit;
        this.thirdEdit = thirdEdit;
        this.secondView = secondView;
        this.fourthEdit = fourthEdit;
        this.fifthEdit = fifthEdit;
        this.activity = activity;
        this.dialog = dialog;
        this.index = index;
        this.text = text;
    }

    /**
     * The activity is both the call target and one of the forwarded arguments, so the receiving
     * method gets a reference to its own instance inside its parameter list.
     */
    @Override
    public final void onClick(View view) {
        // The argument order must match onConfirmHousingClick's parameter list exactly.
        this.activity.onConfirmHousingClick(view, this.firstEdit, this.firstView, this.context, this.secondEdit, this.thirdEdit, this.secondView, this.fourthEdit, this.fifthEdit, this.activity, this.dialog, this.index, this.text);
    }
}
