/*
 * Click handler for the OK button of a profile-edit dialog in SelfCenterFragment. It holds the
 * owner, the dialog's input fields, the name row and the dialog, and hands them with the clicked
 * view to the owner's submitProfileEdit.
 */
package com.gallavik.hbvaccine.fragment;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

public final class InfoEditOkListener implements View.OnClickListener {
    /**
     * Arguments are stored unchanged and in the order onClick later passes them to the owner.
     */
    public InfoEditOkListener(SelfCenterFragment owner, EditText nameInput, View nameContainer, EditText phoneInput, EditText unitInput, EditText extraInput, AlertDialog dialog) {
        this.owner = owner;
        this.nameInput = nameInput;
        this.nameContainer = nameContainer;
        this.phoneInput = phoneInput;
        this.unitInput = unitInput;
        this.extraInput = extraInput;
        this.dialog = dialog;
    }

    public final SelfCenterFragment owner;
    public final EditText nameInput;
    public final View nameContainer;
    public final EditText phoneInput;
    public final EditText unitInput;
    public final EditText extraInput;
    public final AlertDialog dialog;

    @Override
    public final void onClick(View view) {
        // Every click is delegated to the owner; this class keeps no state beyond the captured
        // references.
        owner.submitProfileEdit(nameInput, nameContainer, phoneInput, unitInput, extraInput, dialog, view);
    }
}
