/*
 * Drives a card-payment form: it finds five input fields and a card-type image by view tag, moves
 * the bottom bar's command buttons into its own pay layout, and keeps that layout disabled until
 * all five validity flags are true. Each flag is set in two places: live in CreditCardTextWatcher
 * as text changes, and in checkEditText when a field loses focus or the soft keyboard closes. Only
 * those last two paths call validFom, so a flag changed by typing reaches the pay button at the
 * next focus loss or keyboard close. The expiry year is checked together with the month field's
 * text as an MM/yy date that must not be before the current month.
 */
package com.zenravel.delmazza.module;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.modules.BlankPageModuleVo;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.client.android.mobyk.view.element.ElementViewInterface;
import com.zenravel.client.android.mobyk.view.module.MobyController;
import com.zenravel.client.android.mobyk.view.module.submodule.CustomBarController;
import com.zenravel.core.ui.view.element.InputFieldElementView;
import com.zenravel.core.ui.view.element.RectElementView;
import com.zenravel.delmazza.elements.CustomRectElementView;
import com.zenravel.delmazza.elements.DelmazzaCreditCardNumberInputField;
import com.zenravel.delmazza.tools.DateTools;
import com.zenravel.kerlili.R;

import java.text.ParseException;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * Acts as focus listener for every input field: losing focus validates that field, gaining it
 * installs the keyboard listener.
 */
public class DelmazzaCreditCardModule extends FullScreenBodyModuleView implements View.OnFocusChangeListener {

    private static final String TAG = DelmazzaCreditCardModule.class.getName();
    /**
     * Validity of the five fields; validFom enables the pay button only when all five are true,
     * and since each starts false the button starts disabled.
     */
    private boolean mNameValid = false;
    private boolean mNumberValid = false;
    private boolean mMonthValid = false;
    private boolean mYearValid = false;
    private boolean mCVVValid = false;
    /**
     * Background of the command button saved when it is moved into mPayLayout, so enablePayButton
     * can restore it after disablePayButton replaced it with gray; if several RectElementView
     * buttons are moved, the last one's background is kept.
     */
    private Drawable mOriginalPayButtonBgDrawable;
    /**
     * Holds the command buttons moved out of the bottom bar; stays null when the page has no
     * custom bar, and then enabling and disabling do nothing.
     */
    private RelativeLayout mPayLayout;
    private CustomRectElementView mImageViewCardType;
    private InputFieldElementView mInputFieldCardName;
    private InputFieldElementView mInputFieldCardMonthExpiration;
    private InputFieldElementView mInputFieldCardYearExpiration;
    private InputFieldElementView mInputFieldCVV;
    private DelmazzaCreditCardNumberInputField mInputFieldCardNumber;
    private boolean mKeyboardListenerAdded;

    public DelmazzaCreditCardModule(IMobyActivity activity, BlankPageModuleVo vo, MobyController.PageLayoutManager layoutManager) {
        super(activity, vo, layoutManager);
    }

    @Override
    public boolean draw() {
        // The base class builds the element views first; the tag lookups below only find their
        // views after that, so nothing is bound when draw returns false.
        boolean draw = super.draw();
        if (draw) {
            bindElementViews();

            mImageViewCardType.drawBGSkinId(20943, 1.0f);

            CustomBarController<RelativeLayout> bottomBarController = getCustomBar();
            if (bottomBarController != null) {
                RelativeLayout bottomBarContainer = bottomBarController.getElementContainer();
                // mPayLayout must exist before encapsulateInContainer, which adds the command
                // buttons to it; it spans the bar container's width and is pinned to its bottom.
                mPayLayout = new RelativeLayout(getContext());
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                mPayLayout.setLayoutParams(lp);
                encapsulateInContainer(bottomBarController);
                bottomBarContainer.addView(mPayLayout);
            }

            // The form starts empty, so the pay button starts gray, half transparent and
            // unclickable.
            disablePayButton();
        }
        // Lets the base view and body container take focus in touch mode, so focus can move off an
        // input field onto them, which fires onFocusChange with hasFocus false and validates that
        // field.
        getBaseView().setFocusableInTouchMode(true);
        this.bodyContainer.setFocusableInTouchMode(true);
        return draw;
    }

    /**
     * Acts on every child of mPayLayout: all are disabled, made unclickable and drawn at half
     * opacity, while only RectElementView children also get the gray background.
     */
    private void disablePayButton() {
        if (mPayLayout != null) {
            for (int i = 0; i < mPayLayout.getChildCount(); i++) {
                View child = mPayLayout.getChildAt(i);
                if (child instanceof RectElementView) {
                    // A drawable of its own: setBackgroundColor would turn the saved one gray.
                    child.setBackground(new ColorDrawable(Color.GRAY));
                }
                child.setEnabled(false);
                child.setClickable(false);
                child.setAlpha(0.5f);
            }
        }
    }

    /**
     * Undoes disablePayButton: RectElementView children get back the background saved in
     * encapsulateInContainer and every child is enabled again at full opacity.
     */
    private void enablePayButton() {
        if (mPayLayout != null) {
            for (int i = 0; i < mPayLayout.getChildCount(); i++) {
                View child = mPayLayout.getChildAt(i);
                if (child instanceof RectElementView) {
                    child.setBackground(mOriginalPayButtonBgDrawable);
                }
                child.setEnabled(true);
                child.setClickable(true);
                child.setAlpha(1.0f);
            }
        }
    }

    /**
     * Moves each view tagged BUTTON_COMMAND from the bar container into mPayLayout; a view can
     * have only one parent, so it is removed from the bar before being added. Call only after
     * mPayLayout is created.
     */
    private void encapsulateInContainer(CustomBarController<RelativeLayout> bottomBar) {
        if (bottomBar != null) {
            RelativeLayout bottomBarContainer = bottomBar.getElementContainer();
            List<ElementViewInterface> commandButtons = bottomBar.findViewWithTag(bottomBarContainer,
                    "BUTTON_COMMAND");
            if (commandButtons != null && !commandButtons.isEmpty()) {
                for (ElementViewInterface button : commandButtons) {
                    View btn = (View) button;
                    if (btn instanceof RectElementView) {
                        mOriginalPayButtonBgDrawable = btn.getBackground();
                    }
                    bottomBarContainer.removeView(btn);
                    mPayLayout.addView(btn);
                }
            }
        }
    }

    /**
     * The global-layout listener is added on the first focus gain only, so each closing of the
     * keyboard runs the full check once.
     */
    private void addKeyboardListener() {
        if (mKeyboardListenerAdded) {
            return;
        }
        mKeyboardListenerAdded = true;
        final View rootView = getBaseView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Per-listener state: true once a layout pass saw the keyboard, so the revalidation
            // below runs only on the change from shown to hidden.
            private boolean mKeyboardShown = false;

            @Override
            public void onGlobalLayout() {
                // Example: a root view 2000 px tall with a visible frame from 0 to 1200 gives a
                // keypad height of 800 px, above the 100 dp threshold, so the keyboard counts as
                // shown.
                Rect r = new Rect();
                getBaseView().getWindowVisibleDisplayFrame(r);
                int screenHeight = getBaseView().getRootView().getHeight();

                // r.bottom is the position above soft keypad or device button.
                // if keypad is shown, the r.bottom is smaller than that before.
                int keypadHeight = screenHeight - (r.bottom - r.top);


                // Anything of 100 dp or less is treated as no keyboard, which leaves room for the
                // status and navigation bars. Every field is revalidated when the keyboard closes, and only
                // then: the check itself asks for a layout (setError), so checking on every layout
                // without a keyboard would never end.
                if (keypadHeight > SizeUtils.convertDpToPixel(100, getContext())) {
                    mKeyboardShown = true;
                } else if (mKeyboardShown) {
                    mKeyboardShown = false;
                    if (mInputFieldCardName != null) {
                        checkEditText(mInputFieldCardName);
                    }
                    if (mInputFieldCardNumber != null) {
                        checkEditText(mInputFieldCardNumber);
                    }
                    if (mInputFieldCardMonthExpiration != null) {
                        checkEditText(mInputFieldCardMonthExpiration);
                    }
                    if (mInputFieldCardYearExpiration != null) {
                        checkEditText(mInputFieldCardYearExpiration);
                    }
                    if (mInputFieldCVV != null) {
                        checkEditText(mInputFieldCVV);
                    }
                    // After all five flags are refreshed, the pay button is enabled or disabled
                    // once for the combined result.
                    validFom();
                }
            }
        });
    }

    /**
     * Looks up the card-type image and the five inputs by view tag and sets their keyboard
     * behavior: IME action NEXT steps through name, number, month and year, DONE ends on the CVV,
     * and length filters allow 2 characters for month and year and 3 for the CVV.
     */
    private void bindElementViews() {
        RelativeLayout elementContainer = getElementContainer();
        if (elementContainer != null) {
            mImageViewCardType = (CustomRectElementView) elementContainer.findViewWithTag("B6D86A2F-6722-66E3-E6C2-75C08AF2C6AD");
        }

        mInputFieldCardName = getInput("ECF0E756-EFA9-B2E8-16BA-877CBF137D8A");
        if (mInputFieldCardName != null) {
            // Requests upper-case letters from the keyboard for the card holder name.
            mInputFieldCardName.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
            mInputFieldCardName.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        }

        mInputFieldCardNumber = (DelmazzaCreditCardNumberInputField) getInput("D2483C01-DC92-7AD2-142F-877CB9EBE214");
        if (mInputFieldCardNumber != null) {
            // The IME action and the drawable padding are only set when the card-type image was
            // found; the padding is computed from 8 by SizeUtils.getOptimalWidth.
            if (mImageViewCardType != null) {
                int padding = SizeUtils.getOptimalWidth(getContext(), 8);
                mInputFieldCardNumber.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                mInputFieldCardNumber.setCompoundDrawablePadding(padding);
            }
            mInputFieldCardNumber.setOnFocusChangeListener(this);
        }

        mInputFieldCardMonthExpiration = getNumberInput("AB979AB0-C22A-0A87-6CC7-877CC4425456");
        if (mInputFieldCardMonthExpiration != null) {
            // A length filter of 2 lets month and year reach the two characters that the watcher
            // and checkEditText test for, and no more.
            mInputFieldCardMonthExpiration.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
            mInputFieldCardMonthExpiration.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        }

        mInputFieldCardYearExpiration = getNumberInput("AE929B92-976F-51E2-AA9A-748686822252");
        if (mInputFieldCardYearExpiration != null) {
            mInputFieldCardYearExpiration.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
            mInputFieldCardYearExpiration.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        }

        mInputFieldCVV = getNumberInput("30A057A5-D69A-4862-F1B7-877EBF353810");
        if (mInputFieldCVV != null) {
            // Three digits is exactly what both the watcher and checkEditText accept as a valid
            // CVV.
            mInputFieldCVV.setFilters(new InputFilter[]{new InputFilter.LengthFilter(3)});
            mInputFieldCVV.setImeOptions(EditorInfo.IME_ACTION_DONE);
        }
    }

    /**
     * Returns the tagged input with a CreditCardTextWatcher for live feedback, single-line input
     * and this module as focus listener; logs and returns null when there is no element container.
     */
    private InputFieldElementView getInput(String tag) {
        InputFieldElementView inputElem;
        RelativeLayout elementContainer = getElementContainer();
        if (elementContainer == null) {
            Log.e(TAG, "getInput: elementContainer == null ...");
            return null;
        }
        inputElem = elementContainer.findViewWithTag(tag);
        inputElem.addTextChangedListener(new CreditCardTextWatcher(getContext(), inputElem));
        inputElem.setSingleLine();
        inputElem.setOnFocusChangeListener(this);
        return inputElem;
    }

    /**
     * Number inputs get centered text, a numeric keyboard and no transformation method, so the
     * digits appear as typed.
     */
    private InputFieldElementView getNumberInput(String tag) {
        InputFieldElementView inputElem = getInput(tag);
        if (inputElem != null) {
            inputElem.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            inputElem.setInputType(InputType.TYPE_CLASS_NUMBER);
            inputElem.setTransformationMethod(null);
            inputElem.setOnFocusChangeListener(this);
        }
        return inputElem;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            AppCompatEditText editText = (AppCompatEditText) view;
            if (editText != null) {
                checkEditText(editText);
                validFom();
            }
        } else {
            addKeyboardListener();
        }
    }

    /**
     * Matches the field by identity against the bound fields, then sets its flag, error text and
     * red or green border. An empty name is an error, while an empty number, month, year or CVV
     * only clears the flag and leaves border and error as they were.
     */
    private void checkEditText(AppCompatEditText editText) {
        String value = Objects.requireNonNull(editText.getText()).toString();
        if (editText == mInputFieldCardName) {
            if (value.isEmpty()) {
                mInputFieldCardName.setError("Ce champ est requis");
                mInputFieldCardName.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.red_rounded_corner));
                mNameValid = false;
            } else {
                mInputFieldCardName.setError(null);
                mInputFieldCardName.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.green_rounded_corner));
                mNameValid = true;
            }
        }

        if (editText == mInputFieldCardNumber) {
            if (value.isEmpty()) {
                mNumberValid = false;
            } else if (!DelmazzaCreditCardNumberInputField.isValidCard(value)) {
                mInputFieldCardNumber.setError("Vous avez saisi un mauvais format de carte.");
                mInputFieldCardNumber.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.red_rounded_corner));
                mNumberValid = false;
            } else {
                mInputFieldCardNumber.setError(null);
                mInputFieldCardNumber.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.green_rounded_corner));
                mNumberValid = true;
            }
        }

        if (editText == mInputFieldCardMonthExpiration) {
            if (value.isEmpty()) {
                mMonthValid = false;
            } else if (!isValidMonth(value)) {
                mInputFieldCardMonthExpiration.setError("Date incorrect");
                mInputFieldCardMonthExpiration.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.red_rounded_corner));
                mMonthValid = false;
            } else {
                mInputFieldCardMonthExpiration.setError(null);
                mInputFieldCardMonthExpiration.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.green_rounded_corner));
                mMonthValid = true;
            }
        }

        if (editText == mInputFieldCardYearExpiration) {
            if (value.isEmpty()) {
                mYearValid = false;
            } else {
                // The year is joined with the month field's text: month 03 and year 27 give 03/27,
                // which isValidDate accepts unless that month is already over. A one-digit year is
                // an error.
                if (value.length() == 2) {
                    String expiryDate = getFullDate(value);
                    if (isValidDate(expiryDate)) {
                        mInputFieldCardYearExpiration.setError(null);
                        mInputFieldCardYearExpiration.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.green_rounded_corner));
                        mYearValid = true;
                    } else {
                        mInputFieldCardYearExpiration.setError("Date incorrect");
                        mInputFieldCardYearExpiration.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.red_rounded_corner));
                        mYearValid = false;
                    }
                } else {
                    mInputFieldCardYearExpiration.setError("Date incorrect");
                    mInputFieldCardYearExpiration.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.red_rounded_corner));
                    mYearValid = false;
                }
            }
        }

        if (editText == mInputFieldCVV) {
            if (value.isEmpty()) {
                mCVVValid = false;
            } else {
                // Any non-empty CVV of other than three digits is an error; the length filter
                // keeps it at three or fewer.
                if (value.length() == 3) {
                    mInputFieldCVV.setError(null);
                    mInputFieldCVV.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.green_rounded_corner));
                    mCVVValid = true;
                } else {
                    mInputFieldCVV.setError("Code incorrect");
                    mInputFieldCVV.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.red_rounded_corner));
                    mCVVValid = false;
                }
            }
        }
    }

    /**
     * Enables the pay button only when all five flags are true; any false flag disables it, gray
     * and unclickable.
     */
    private void validFom() {
        if (mNameValid && mNumberValid && mMonthValid && mYearValid && mCVVValid) {
            enablePayButton();
        } else {
            disablePayButton();
        }
    }

    /**
     * Gives live feedback while typing: sets borders and validity flags, but no error messages and
     * no validFom call. Each watcher acts only in the switch case matching its element's uid;
     * other uids do nothing.
     */
    class CreditCardTextWatcher implements TextWatcher {

        private Context mContext;
        private String mInputId;
        private InputFieldElementView mInput;

        CreditCardTextWatcher(Context context, InputFieldElementView editText) {
            mContext = context;
            mInput = editText;
            // The uid comes from the element value object and selects the branch in onTextChanged
            // and afterTextChanged.
            mInputId = mInput.getElementVo().getUid();
        }


        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Log.d(TAG, "beforeTextChanged: ");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only the name field reacts here: any text makes it green and valid, empty text
            // removes the border.
            switch (mInputId) {
                case "ECF0E756-EFA9-B2E8-16BA-877CBF137D8A": {
                    if (s.toString().isEmpty()) {
                        mInput.setBackground(null);
                        mNameValid = false;
                    } else {
                        mInput.setBackground(ContextCompat.getDrawable(mContext, R.drawable.green_rounded_corner));
                        mNameValid = true;
                    }
                    break;
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            switch (mInputId) {
                // Month: two digits forming 01 to 12 turn the field green and move focus to the
                // year field; an invalid pair turns it red; fewer digits clear the border.
                case "AB979AB0-C22A-0A87-6CC7-877CC4425456": {
                    String month = s.toString();
                    if (month.length() == 2) {
                        if (isValidMonth(month)) {
                            if (mInputFieldCardMonthExpiration != null) {
                                mInputFieldCardMonthExpiration.setBackground(ContextCompat.getDrawable(mContext, R.drawable.green_rounded_corner));
                                mMonthValid = true;
                            }
                            if (mInputFieldCardYearExpiration != null) {
                                mInputFieldCardYearExpiration.requestFocus();
                            }
                        } else {
                            if (mInputFieldCardMonthExpiration != null) {
                                mInputFieldCardMonthExpiration.setBackground(ContextCompat.getDrawable(mContext, R.drawable.red_rounded_corner));
                                mMonthValid = false;
                            }
                        }
                    } else {
                        if (mInputFieldCardMonthExpiration != null) {
                            mInputFieldCardMonthExpiration.setBackground(null);
                            mMonthValid = false;
                        }
                    }
                    break;
                }
                // Year: once two digits are typed it is checked with the current month text, or 01
                // if the month is empty, so year 27 with an empty month gives 01/27.
                case "AE929B92-976F-51E2-AA9A-748686822252": {
                    String year = s.toString();
                    if (year.length() == 2) {
                        String expiryDate = getFullDate(year);
                        if (isValidDate(expiryDate)) {
                            if (mInputFieldCardYearExpiration != null) {
                                mInputFieldCardYearExpiration.setBackground(ContextCompat.getDrawable(mContext, R.drawable.green_rounded_corner));
                                mYearValid = true;
                            }
                        } else {
                            if (mInputFieldCardYearExpiration != null) {
                                mInputFieldCardYearExpiration.setBackground(ContextCompat.getDrawable(mContext, R.drawable.red_rounded_corner));
                                mYearValid = false;
                            }
                        }
                    } else {
                        if (mInputFieldCardYearExpiration != null) {
                            mInputFieldCardYearExpiration.setBackground(null);
                            mYearValid = false;
                        }
                    }
                    break;
                }
                // CVV: green at exactly three digits, red otherwise, including when empty.
                case "30A057A5-D69A-4862-F1B7-877EBF353810": {
                    if (mInputFieldCVV != null) {
                        if (s.toString().length() == 3) {
                            mInputFieldCVV.setBackground(ContextCompat.getDrawable(mContext, R.drawable.green_rounded_corner));
                            mCVVValid = true;
                        } else {
                            mInputFieldCVV.setBackground(ContextCompat.getDrawable(mContext, R.drawable.red_rounded_corner));
                            mCVVValid = false;
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Builds the MM/yy string from the month field and the given two-digit year; with no month
     * field or an empty month, 01 is used, so year 27 gives 01/27.
     */
    private String getFullDate(String year) {
        String month;
        if (mInputFieldCardMonthExpiration != null) {
            month = Objects.requireNonNull(mInputFieldCardMonthExpiration.getText()).toString();
        } else {
            month = "01";
        }
        if (month.isEmpty()) {
            month = "01"; // default month when none was entered
        }
        return month + "/" + year;
    }

    /**
     * Parses MM/yy with DateTools; a parse failure leaves the date null and the result false. A
     * positive DateTools.compare against now, or the same month as now, counts as valid, so a card
     * expiring this month is accepted.
     */
    private boolean isValidDate(String date) {
        boolean isValid = false;
        // Month 3 with year 27 gives 3/27, four characters, which is rejected without parsing.
        if (date.length() == 5) {
            DateTools dateTools = DateTools.getInstance();
            Date expiryDate = null;
            try {
                expiryDate = dateTools.getDate(date, "MM/yy");
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (expiryDate != null) {
                Date todayDate = new Date();
                int compare = dateTools.compare(expiryDate, todayDate);
                boolean isTheSame = dateTools.isTheSameMonth(todayDate, expiryDate);

                if (compare > 0 || isTheSame) {
                    isValid = true;
                }
            }
        }
        return isValid;
    }

    /**
     * Accepts exactly two characters forming 1 to 12, so 07 and 12 pass while 00, 13 and 7 fail.
     */
    private boolean isValidMonth(String month) {
        boolean isValid = false;
        if (month.length() == 2) {
            Integer monthInt = Integer.parseInt(month);
            if (monthInt > 0 && monthInt < 13) {
                isValid = true;
            }
        }
        return isValid;
    }
}
