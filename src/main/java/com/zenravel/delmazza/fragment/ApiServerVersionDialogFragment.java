/*
 * Shows a centred popup announcing a new app version, with a title, a description, an Ok button
 * and a button that opens a store link. The texts and the required flag come through the
 * four-argument constructor and are copied into the saved state. A system-recreated instance,
 * built with the empty constructor, gets them back in onCreate. When an update is required, the Ok
 * button is hidden, and anything that pauses the dialog finishes the activity and ends the
 * process.
 */
package com.zenravel.delmazza.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.zenravel.client.android.mobyk.utils.FontUtils;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.kerlili.R;

/**
 * This class allows to show a popup when it's necessary to update the app, with the provided title and description
 * and a button opening the store url.
 */
public class ApiServerVersionDialogFragment extends DialogFragment {


    TextView apiVersionPopupTitle;
    TextView apiVersionPopupDescription;

    Button okButton;
    Button openStoreButton;

    private String urlString;
    private String title;
    private String description;

    /**
     * When true, the user cannot simply close the popup: the Ok button is hidden and onPause shuts
     * the app down.
     */
    private boolean isUpdateRequired;

    public ApiServerVersionDialogFragment(){}

    public ApiServerVersionDialogFragment(String title, String desc, String url, boolean isUpdateRequired){
        this.title = title;
        this.description = desc;
        this.urlString = url;
        this.isUpdateRequired = isUpdateRequired;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog recreated by the system comes through the empty constructor: its texts come back
        // from the saved state.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("title");
            description = savedInstanceState.getString("description");
            urlString = savedInstanceState.getString("urlString");
            isUpdateRequired = savedInstanceState.getBoolean("isUpdateRequired");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The four keys written here must match the ones read back in onCreate.
        super.onSaveInstanceState(outState);
        outState.putString("title", title);
        outState.putString("description", description);
        outState.putString("urlString", urlString);
        outState.putBoolean("isUpdateRequired", isUpdateRequired);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.api_version_view, container, false);


        // Find views
        apiVersionPopupTitle = (TextView) view.findViewById(R.id.api_version_popup_title);
        apiVersionPopupDescription = (TextView) view.findViewById(R.id.api_version_popup_description);

        okButton = (Button) view.findViewById(R.id.ok_button);
        okButton.setText("Ok");
        okButton.setTransformationMethod(null);

        openStoreButton = (Button) view.findViewById(R.id.open_store_button);
        openStoreButton.setText("Voir sur le store");
        openStoreButton.setTransformationMethod(null);


        if (isUpdateRequired) {
            // INVISIBLE rather than GONE, so the hidden Ok button still takes up its space in the
            // layout.
            okButton.setVisibility(View.INVISIBLE);
            ViewGroup.LayoutParams layoutParams = openStoreButton.getLayoutParams();
            // Widens the store button to a size that SizeUtils.getOptimalHeight scales from 350.
            layoutParams.width = SizeUtils.getOptimalHeight(getContext(), 350);
            openStoreButton.setLayoutParams(layoutParams);
        } else {
            okButton.setVisibility(View.VISIBLE);
        }

        Typeface sourceSansPro = FontUtils.getFont(getContext(), "SourceSansPro");

        okButton.setTypeface(sourceSansPro);
        openStoreButton.setTypeface(sourceSansPro);


        // title must not be null here, since it is upper-cased before being shown.
        apiVersionPopupTitle.setText(title.toUpperCase());
        apiVersionPopupTitle.setTextSize(20);
        apiVersionPopupTitle.setGravity(Gravity.CENTER_HORIZONTAL);

            apiVersionPopupDescription.setText(description);
            apiVersionPopupDescription.setTextSize(16);
            apiVersionPopupDescription.setGravity(Gravity.CENTER_HORIZONTAL);



        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Closes only the dialog; with isUpdateRequired false, the onPause that follows
                // has no further effect.
                ApiServerVersionDialogFragment.this.getDialog().dismiss();
            }

        });

        openStoreButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                String url = urlString;
                // A null or empty url leaves the button doing nothing, as does a string that
                // URLUtil does not accept as a url.
                if (url != null && !url.isEmpty()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);


                    if (URLUtil.isValidUrl(url)) {
                        intent.setData(Uri.parse(url));
                        // ACTION_VIEW lets the system choose an app that can show the link.
                        startActivity(intent);
                    }

                }
            }

        });

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        Window window = getDialog().getWindow();
        // The window width is a size that SizeUtils scales from 350, and the height follows the
        // content.
        window.setLayout(SizeUtils.getOptimalWidth(getContext(), 350), ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

    }

    @Override
    public void onPause() {
        super.onPause();
        if(isUpdateRequired) {
            // Finishes the hosting activity and then ends the whole process with System.exit, so a
            // required update leaves the app closed.
            getActivity().finish();
            System.exit(0);
        }
    }
}
