/*
 * Builds a taxonomy term that also carries a promotional insert, made of a title, image, subtitle
 * and description read from the same property map that the parent constructor parses. The parent
 * constructor runs first, so a map without "tid" fails with FMException before any insert field is
 * read. getContentByFieldId answers the four insert field ids and passes every other id to the
 * parent lookup.
 */
package com.zenravel.old_foodmarket.foodmarket.model;

import com.zenravel.old_foodmarket.foodmarket.model.exception.FMException;
import com.zenravel.old_foodmarket.foodmarket.utils.ParserHelper;

import java.util.HashMap;

public class ProductHeader extends Taxonomy {

    private String mEncartTitle;

    private String mEncartImage;

    private String mEncartSubtitle;

    private String mEncartDesc;

    public ProductHeader(HashMap<String, Object> properties) throws FMException {
        super(properties);

        // Each insert field falls back to an empty string when its key is absent, so a missing key
        // never leaves a getter returning null. A value that is present but not a String fails the
        // cast with ClassCastException.
        if (properties.containsKey("field_encart_titre")) {
            this.mEncartTitle = (String) properties.get("field_encart_titre");
        } else {
            this.mEncartTitle = "";
        }
        if (properties.containsKey("field_encart_image")) {
            this.mEncartImage = (String) properties.get("field_encart_image");
        } else {
            this.mEncartImage = "";
        }
        if (properties.containsKey("field_encart_subtitle")) {
            this.mEncartSubtitle = (String) properties.get("field_encart_subtitle");
        } else {
            this.mEncartSubtitle = "";
        }
        if (properties.containsKey("description")) {
            this.mEncartDesc = (String) properties.get("description");
        } else {
            this.mEncartDesc = "";
        }

    }

    public String getEncartTitle() {
        return mEncartTitle;
    }

    public String getEncartDesc() {
        return mEncartDesc;
    }

    public String getEncartImage() {
        return mEncartImage;
    }

    public String getEncartSubtitle() {
        return mEncartSubtitle;
    }

    @Override
    public Object getContentByFieldId(int idField) {
        // The insert ids are checked before the parent's ids, so if one of these settings keys
        // resolves to the same number as a parent key, the insert value is returned.
        if(ParserHelper.getFieldForSettings("prh_title")==idField){
            return mEncartTitle;
        }else if(ParserHelper.getFieldForSettings("prh_subtitle")==idField){
            return mEncartSubtitle;
        }else if(ParserHelper.getFieldForSettings("prh_desc")==idField){
            return mEncartDesc;
        } else if(ParserHelper.getFieldForSettings("prh_image")==idField){
            return mEncartImage;
        }
        return super.getContentByFieldId(idField);
    }

}
