/*
 * Runs an alert instruction: it reads the title, message or message path, button title and button
 * intention from the action's JSON, shows an Android AlertDialog, and finishes the command at
 * once. When the button is tapped, a non-null intention is parsed as a Uri and run as an endpoint
 * by the root activity.
 */
package com.zenravel.core.controller.instruction.routing;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.activity.RootControllerActivity;
import com.zenravel.client.android.mobyk.object.action.ActionVo;
import com.zenravel.client.android.mobyk.object.path.ContentPathVo;
import com.zenravel.plugin.path.parser.PathParser;
import com.zenravel.plugin.proxy.SimpleCommand;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The framework's alert instruction: {"type": "alert", "title", "message" (or "messagePath", a
 * content path), "buttonTitle", "buttonIntention"}, the intention being a path the button opens. An app changes how alerts look
 * by naming its subclass in "customClass".
 */
public class AlertCommand extends SimpleCommand {

    /**
     * Stored so the dialog's button listener can read the context when the button is tapped.
     */
    private IMobyContext context;

    @Override
    public void execute(IMobyContext context, Object data) {
        super.execute(context, data);
        this.context = context;
        ActionVo action = (ActionVo) data;
        // optString yields an empty string when "message" is absent.
        String message = action.getJson().optString("message");
        JSONObject messagePath = action.getJson().optJSONObject("messagePath");
        try {
            // A messagePath, when present, replaces the message with the value the path gives.
            if (messagePath != null) {
                message = new PathParser(context.getContentAccessor()).parseStringContentPath(new ContentPathVo(messagePath));
            }
        } catch (JSONException e) {
            // A malformed path fails the command with an unchecked exception, before the dialog is
            // shown or finished() is called.
            throw new IllegalArgumentException("Bad messagePath " + messagePath, e);
        }
        // Without "title" the dialog has no title; without "buttonTitle" the button reads "OK".
        showAlert(context.getContext(), action.getJson().optString("title", null), message,
                action.getJson().optString("buttonTitle", "OK"), action.getJson().optString("buttonIntention", null));
        // finished() runs right after the dialog is shown, so the command ends before the user
        // taps the button.
        finished();
    }

    /**
     * Subclasses named in "customClass" override this to draw the alert their own way.
     */
    protected void showAlert(Context androidContext, String title, String message, String buttonTitle, final String buttonIntention) {
        AlertDialog.Builder builder = new AlertDialog.Builder(androidContext);
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setPositiveButton(buttonTitle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The intention runs only when the context's Android context is the root activity;
                // the dialog closes either way.
                if (buttonIntention != null && context.getContext() instanceof RootControllerActivity) {
                    ((RootControllerActivity) context.getContext()).executeEndpoint(Uri.parse(buttonIntention));
                }
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
