/*
 * Shows alert instructions as a long, centered toast rather than a dialog. Only the message is
 * displayed; the title, button title and button intention arguments are ignored.
 */
package com.zenravel.delmazza.command;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.zenravel.core.controller.instruction.routing.AlertCommand;
import com.zenravel.kerlili.R;

public class CustomAlertCommand extends AlertCommand {

    @Override
    protected void showAlert( Context context, String title, String message,
            String buttonTitle, String buttonIntention) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        View toastView = toast.getView();

        TextView mView = toast.getView().findViewById(android.R.id.message);
        // 0xFFFFFFFF is opaque white in ARGB, applied to the platform message TextView inside the
        // toast's default view.
        mView.setTextColor(0xFFFFFFFF);
        toastView.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_bg_toast));
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
