/*
 * Number input for a card number. After each edit it strips spaces, looks up the card type, shows
 * that type's front image on the left, regroups the digits into blocks of four and colours the
 * field by validity. The view listens to its own text changes, and addSeparator detaches that
 * listener while it rewrites the text so the rewrite does not start another pass. The static
 * isValidCard applies the same length and type rule to a string without touching any view.
 */
package com.zenravel.delmazza.elements;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;

import androidx.core.content.ContextCompat;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.elements.form.InputFieldElementVo;
import com.zenravel.core.ui.view.element.InputFieldElementView;
import com.zenravel.delmazza.tools.CardType;
import com.zenravel.kerlili.R;

public class DelmazzaCreditCardNumberInputField extends InputFieldElementView implements TextWatcher {

    /**
     * Both compound drawables are kept so that setting one side redraws the field with the other
     * side preserved.
     */
    Drawable mLeftDrawable;
    Drawable mRightDrawable;

    /**
     * Starts as EMPTY so init can show that type's front image before any digit is typed.
     */
    CardType mCurrentType = CardType.EMPTY;

    public DelmazzaCreditCardNumberInputField(Context context) {
        super(context);
        init();
    }

    public DelmazzaCreditCardNumberInputField(IMobyActivity mobyActivity, InputFieldElementVo elementVo) {
        super(mobyActivity, elementVo);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setTransformationMethod(null);
        InputFilter[] filterArray = new InputFilter[1];
        // Caps the text, separators included, at 23 characters.
        filterArray[0] = new InputFilter.LengthFilter(23);
        setFilters(filterArray);
        this.addTextChangedListener(this);
        setLeftDrawable(mCurrentType.getFrontResource());
    }


    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // remove all spaces char
        String digitsOnly = editable.toString();
        digitsOnly = digitsOnly.replace(" ", "");
        // The type is looked up on the text with only spaces removed, before addSeparator strips
        // any other non-digits.
        CardType type = CardType.forCardNumber(digitsOnly);
        setLeftDrawable(type.getFrontResource());
        addSeparator(editable);
        int length = digitsOnly.length();
        if (length == 0) {
           // An empty field gets no background at all, rather than the red invalid one.
           setBackground(null);
        } else {
            // Valid only when the digit count lies within the type's min and max lengths and the
            // type is VISA, MASTERCARD or MAESTRO; any other detected type turns the field red.
            boolean isValid = length >= type.getMinCardLength() && length <= type.getMaxCardLength() && (type == CardType.VISA || type == CardType.MASTERCARD || type == CardType.MAESTRO);
            validCard(isValid);
        }
    }

    public static boolean isValidCard(String cardNumber) {
        String digitsOnly= cardNumber.replace(" ","");
        int length = digitsOnly.length();
        CardType type = CardType.forCardNumber(digitsOnly);
        if (length == 0) {
            return false;
        } else {
            boolean isValid = length >= type.getMinCardLength() && length <= type.getMaxCardLength() && (type == CardType.VISA || type == CardType.MASTERCARD || type == CardType.MAESTRO);
            return isValid;
        }
    }

    private void validCard(boolean ok) {
        if (ok) {
            setBackground(ContextCompat.getDrawable(getContext(), R.drawable.green_rounded_corner));
        } else {
            setBackground(ContextCompat.getDrawable(getContext(), R.drawable.red_rounded_corner));
        }
    }

    private void addSeparator(Editable editable) {
        // Drops every non-digit, then puts a space after each four-digit group that another digit
        // follows, e.g. "12345678" becomes "1234 5678"; four digits or fewer stay ungrouped.
        String digitsOnly = editable.toString().replaceAll("\\D", "");
        if (digitsOnly.length() > 4) {
            digitsOnly = digitsOnly.replaceAll("(\\d{4})(?=\\d)", "$1 ");
        }
        removeTextChangedListener(this);
        setText(digitsOnly);
        try {
            // Moves the cursor to the end of the regrouped text; if this throws, the trace is
            // printed and the text is kept.
            setSelection(digitsOnly.length());
        } catch (Exception e) {
            e.printStackTrace();
        }
        addTextChangedListener(this);
    }

    public void setLeftDrawable(int resource) {
        setLeftDrawable(ContextCompat.getDrawable(getContext(), resource));
    }

    public void setLeftDrawable(Drawable drawable) {
        mLeftDrawable = drawable;
        setCompoundDrawablesWithIntrinsicBounds(drawable, null, mRightDrawable, null);
    }

    public void setRightDrawable(int resource) {
        setRightDrawable(ContextCompat.getDrawable(getContext(),resource));
    }

    public void setRightDrawable(Drawable drawable) {
        mRightDrawable = drawable;
        setCompoundDrawablesWithIntrinsicBounds(mLeftDrawable, null, mRightDrawable, null);
    }

}
