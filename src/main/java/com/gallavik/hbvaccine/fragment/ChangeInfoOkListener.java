/*
 * Click handler for the OK button of a profile-edit dialog in SelfCenterFragmentV2. It keeps the
 * dialog's inputs, the name row and the dialog itself, and passes them with the clicked view to
 * the owner's submitEditForm.
 */
package com.gallavik.hbvaccine.fragment;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

public final class ChangeInfoOkListener implements View.OnClickListener {
    /**
     * The constructor arguments arrive in the same order that onClick later passes them on.
     */
    public ChangeInfoOkListener(SelfCenterFragmentV2 owner, EditText etName, View nameContainer, EditText etPhone, EditText etDw, EditText etYewu, AlertDialog dialog) {
        this.owner = owner;
        this.nameInput = etName;
        this.nameContainer = nameContainer;
        this.phoneInput = etPhone;
        this.unitInput = etDw;
        this.extraInput = etYewu;
        this.dialog = dialog;
    }

    public final SelfCenterFragmentV2 owner;
    public final EditText nameInput;
    public final View nameContainer;
    public final EditText phoneInput;
    public final EditText unitInput;
    public final EditText extraInput;
    public final AlertDialog dialog;

    @Override
    public final void onClick(View view) {
        // All of the work is done by the owner; this listener keeps no state of its own beyond the
        // captured references.
        owner.submitEditForm(nameInput, nameContainer, phoneInput, unitInput, extraInput, dialog, view);
    }
}
