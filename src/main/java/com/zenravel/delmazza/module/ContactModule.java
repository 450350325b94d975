/*
 * Renders a contact page with a map on a white background, with a card drawable applied to one
 * tagged element. printMobyt takes the opening-hours text, preferring a Store's formatted office
 * hours over the entity field, and splitToDays turns each "day: hours" line into a pair of labels.
 * Those labels are laid out inside the box of a template label, which is then hidden. Rows are
 * tagged KEY_n and VALUE_n so a later entity can replace them and remove any surplus rows.
 */
package com.zenravel.delmazza.module;

import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.object.modules.BlankPageModuleVo;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.client.android.mobyk.view.element.ElementContentTypeEnum;
import com.zenravel.client.android.mobyk.view.element.ElementStateTypeEnum;
import com.zenravel.client.android.mobyk.view.module.MobyController;
import com.zenravel.core.ui.view.element.LabelElementView;
import com.zenravel.delmazza.definition.UidDef;
import com.zenravel.kerlili.R;
import com.zenravel.mbv_commerce_plugin.entity.Store;

public class ContactModule extends BlankPageWithMapModuleView {

    public ContactModule(IMobyActivity context, BlankPageModuleVo listModuleVo, MobyController.PageLayoutManager pageLayoutManager) {
        super(context, listModuleVo, pageLayoutManager);
    }

    @Override
    protected Integer getLatLonFieldId() {
        return Store.LATLON_FIELD_ID;
    }

    @Override
    public boolean draw() {
        // Backgrounds are changed only after a successful draw, when the base view and element
        // container exist.
        boolean drawed = super.draw();
        if(drawed) {
            getBaseView().setBackgroundColor(Color.WHITE);
            getElementContainer().setBackgroundColor(Color.WHITE);
            View elementView = getElementContainer().findViewWithTag("42AAA337-C917-5D61-FB5C-1DED45F1C81C");
            if (elementView != null) {
                elementView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.card_background));
            }
        }
        return drawed;
    }

    @Override
    public void printMobyt(IEntity mobyt) {
        super.printMobyt(mobyt);
        if(mobyt != null) {

            // A Store's office-hour text overrides the generic field value, so the field only
            // matters for entities of other types.
            String hours_formatted = mobyt.getStringContentByFieldId(UidDef.FAMILY_RESTAURANT_OPEN_HOURS_FORMATTED);

            if (mobyt instanceof Store) {
                hours_formatted = ((Store) mobyt).getStoreOfficeHour().getOpenHoursFormatted();
            }

            if (hours_formatted != null) {
                splitToDays(hours_formatted);
            }
        }
    }

    private void splitToDays(String openingHours) {
        LabelElementView elementView = ((LabelElementView)getElementContainer().findViewWithTag("449AD52E-0E84-12B3-2350-87F4948F2B58"));
        // Lines are split on runs of CR/LF, so blank lines produce no rows; each kept line must
        // split on ": " into exactly two parts with a non-empty key.
        String[] days = openingHours.split("[\\r\\n]+");
        int count = 0;
        for(String day : days) {
            String hours[] = day.split(": ");
            if(hours.length == 2 && !hours[0].equals("")) {
                String hour = hours[1];
                // The value "00:00-00:00" is shown as "Fermé".
                if(hours[1].equals("00:00-00:00")) {
                    hour = "Ferm\u00e9";
                }

                addLabel(elementView, hours[0], hour, count);

                // count advances only for accepted lines, so row indexes stay contiguous even when
                // some lines are skipped.
                count++;
            }
        }
        // Rows left from an entity with more lines are removed.
        while (getElementContainer().findViewWithTag("KEY_" + count) != null) {
            getElementContainer().removeView(getElementContainer().findViewWithTag("KEY_" + count));
            getElementContainer().removeView(getElementContainer().findViewWithTag("VALUE_" + count));
            count++;
        }

        // The template label only supplies font, color and geometry for the rows, so it is hidden
        // once they are built.
        elementView.setVisibility(View.GONE);
    }

    /**
     * Replaces the row at index count with a key label in the left half of the template's box and
     * a value label to its right.
     */
    public void addLabel(final LabelElementView elementView, String key, String content, int count) {
        // add text view
        // remove previous view if exist
        View oldView = getElementContainer().findViewWithTag("KEY_"+count);
        if(oldView != null)
            getElementContainer().removeView(oldView);

        View oldView1 = getElementContainer().findViewWithTag("VALUE_"+count);
        if(oldView1 != null)
            getElementContainer().removeView(oldView1);


        // The template's layout params must be RelativeLayout params with concrete width and
        // height, since the row geometry is computed from them.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) elementView.getLayoutParams();

        // add key first
        TextView textView = new TextView(getContext());
        textView.setTypeface(elementView.getTypeface());
        textView.setTag("KEY_"+count);
        textView.setText(key);
        textView.setTextSize(elementView.getElementVo().getFont(ElementContentTypeEnum.VALUE, ElementStateTypeEnum.NORMAL).getSize().intValue());
        textView.setTextColor(elementView.getCurrentTextColor());

        // The template height is divided into seven equal rows; for example, height 700 and top
        // margin 100 put row 2 at top 300 with height 100, and an eighth row would fall below the
        // box.
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(
                layoutParams.width / 2,
                layoutParams.height/7);
        layoutParams1.topMargin = layoutParams.topMargin + layoutParams.height*count/7;
        layoutParams1.leftMargin = layoutParams.leftMargin;

        getElementContainer().addView(textView, layoutParams1);

        // add content
        TextView textView2 = new TextView(getContext());
        textView2.setTypeface(elementView.getTypeface());

        // Comma-separated ranges are joined with two tabs, so "09:00-12:00,14:00-18:00" becomes
        // "09:00-12:00\t\t14:00-18:00".
        String[] hoursParts = content.split(",");
        String hourPart = "";
        for(String part : hoursParts) {
            if(part.contentEquals(hoursParts[0])){
                hourPart += part;
            } else {
                hourPart += "\t\t" + part;
            }
        }

        textView2.setText(hourPart);
        textView2.setTag("VALUE_"+count);
        textView2.setTextSize(elementView.getElementVo().getFont(ElementContentTypeEnum.VALUE, ElementStateTypeEnum.NORMAL).getSize().intValue());
        textView2.setTextColor(elementView.getCurrentTextColor());

        // The value column starts 50 scaled units left of the box middle and is widened by the
        // same 50, so it still ends at the template's right edge.
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
                (layoutParams.width / 2) + SizeUtils.getOptimalWidth(getContext(), 50),
                layoutParams.height/7);
        layoutParams2.topMargin = layoutParams.topMargin + (count*layoutParams.height/7);
        layoutParams2.leftMargin = layoutParams.leftMargin + (layoutParams.width/2) - SizeUtils.getOptimalWidth(getContext(), 50);

        getElementContainer().addView(textView2, layoutParams2);

    }

    @Override
    protected String getMapElementUid() {
        // Tag of the map element on this page.
        return "41D1EF04-FE19-218A-7434-1E09E52B25A4";
    }
}
