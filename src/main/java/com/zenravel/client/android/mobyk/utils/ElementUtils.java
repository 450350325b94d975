/*
 * Resolves selectors to element views inside a module, and builds layered background drawables for
 * an element's normal, selected and pressed states. selectElements parses the selector's path into
 * an accessor facade, then picks views by a uid list, by tag or by a condition. Each picker walks
 * the module's element list and finds each view in the container by using its uid as the view tag.
 * The background builders turn an ElementVo's background type into a Drawable array: a rounded
 * base layer (solid color, gradient shade or skin image), optionally followed by a border layer,
 * ready for a LayerDrawable. Alphas arrive as percentages and are scaled to the 0–255 range.
 */
package com.zenravel.client.android.mobyk.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.Log;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.facade.accessor.ElementAccessorFacade;
import com.zenravel.client.android.mobyk.facade.accessor.ModuleAccessorFacade;
import com.zenravel.client.android.mobyk.object.BGShadeVo;
import com.zenravel.client.android.mobyk.object.action.instruction.selector.ISelector;
import com.zenravel.client.android.mobyk.object.action.instruction.selector.SelectorByFilterVo;
import com.zenravel.client.android.mobyk.object.action.instruction.selector.SelectorByIdVo;
import com.zenravel.client.android.mobyk.object.action.instruction.selector.SelectorByTagVo;
import com.zenravel.client.android.mobyk.object.elements.ElementVo;
import com.zenravel.client.android.mobyk.view.element.ElementViewInterface;
import com.zenravel.plugin.condition.ConditionParser;
import com.zenravel.plugin.context.accessor.IContentAccessor;
import com.zenravel.plugin.path.parser.PathParser;

import java.util.ArrayList;
import java.util.List;

public class ElementUtils {

    private static final String TAG = "ElementUtils";

    /**
     * Returns an empty list, never null, when the path does not resolve to a ModuleAccessorFacade
     * or the selector type has no branch. parseAccessorFacade must return a non-null object,
     * because its class is read directly. Each cast to a concrete selector class relies on
     * getSelectorType matching the object's actual class.
     */
    public static List<ElementViewInterface> selectElements(IContentAccessor contentAccessor, ISelector selector) {
        List<ElementViewInterface> selectedElements = new ArrayList<ElementViewInterface>();

        PathParser pathParser = new PathParser(contentAccessor);
        Object accessorFacade = pathParser.parseAccessorFacade(selector.getPathContainer());
        // isAssignableFrom also accepts subclasses of ModuleAccessorFacade.
        if (ModuleAccessorFacade.class.isAssignableFrom(accessorFacade.getClass())) {
            switch (selector.getSelectorType()) {
                case BY_ID:
                    SelectorByIdVo selectorById = (SelectorByIdVo) selector;
                    selectedElements = getElementsById(selectorById, (ModuleAccessorFacade) accessorFacade);
                    break;
                case TAG:
                    SelectorByTagVo selectorByTag = (SelectorByTagVo) selector;
                    selectedElements = getElementsByTag(selectorByTag, (ModuleAccessorFacade) accessorFacade);
                    break;
                case FILTER:
                    SelectorByFilterVo selectorByFilter = (SelectorByFilterVo) selector;
                    selectedElements = getElementsByFilter(contentAccessor, selectorByFilter, (ModuleAccessorFacade) accessorFacade);
                    break;
                default:
                    break;
            }
        } else {
            Log.e(TAG, "Error : " + accessorFacade + " must be an MobyController");
        }
        return selectedElements;
    }

    /**
     * In normal mode a view is added once if it carries any of the selector's tags. In inverse
     * mode every found view is added first and then removed if any tag matches, so the result
     * holds only views carrying none of the tags. Example: tags {a, b}, views X tagged a and Y
     * tagged c; normal mode gives [X] and inverse mode gives [Y].
     */
    private static List<ElementViewInterface> getElementsByTag(SelectorByTagVo selector, ModuleAccessorFacade accessorFacade) {
        List<ElementViewInterface> selectedElements = new ArrayList<ElementViewInterface>();

        // For each element
        for (ElementVo elementVo : accessorFacade.getModule().getModule().getElements()) {
            // we take the associated view
            ElementViewInterface element = (ElementViewInterface) accessorFacade.getContainer().findViewWithTag(elementVo.getUid());
            // Elements that have no view in the container are skipped in both modes.
            if (element == null) {
                continue;
            }

            if (selector.isInverse()) {
                selectedElements.add(element);
            }

            // For each tag selected
            for (String tag : selector.getTags()) {
                // We check if the element contain the tag
                if (element.containTag(tag)) {
                    // The first matching tag decides: the element is removed in inverse mode and
                    // added once in normal mode.
                    if (selector.isInverse()) {
                        // Removes the entry added just above for this same view in this iteration.
                        selectedElements.remove(element);
                    } else {
                        selectedElements.add(element);
                    }
                    break;
                }
            }
        }
        return selectedElements;
    }

    /**
     * One ConditionParser is reused for every element. Before each test, its relative accessor is
     * pointed at the current element, so relative paths in the condition read that element's
     * values. After the loop, the relative accessor is still set to the last element that had a
     * view.
     */
    private static List<ElementViewInterface> getElementsByFilter(IContentAccessor contentAccessor, SelectorByFilterVo selector, ModuleAccessorFacade accessorFacade) {
        ConditionParser conditionParser = new ConditionParser(contentAccessor);

        List<ElementViewInterface> selectedElements = new ArrayList<ElementViewInterface>();

        // For each element
        for (ElementVo elementVo : accessorFacade.getModule().getModule().getElements()) {
            // we take the associated view
            ElementViewInterface element = (ElementViewInterface) accessorFacade.getContainer().findViewWithTag(elementVo.getUid());
            if (element == null) {
                continue;
            }

            ElementAccessorFacade elementAccessor = new ElementAccessorFacade(element);
            // Must run before isTrueCondition; otherwise the condition would be evaluated against
            // the previous element.
            conditionParser.getContentAccessor().setRelativeAccessor(elementAccessor);

            // We check if the element correspond of the condition
            if (conditionParser.isTrueCondition(selector.getCondition())) {
                selectedElements.add(element);
            }
        }

        return selectedElements;
    }

    private static List<ElementViewInterface> getElementsById(SelectorByIdVo selector, ModuleAccessorFacade accessorFacade) {
        return getElements(selector.getValues(), accessorFacade, selector.isInverse());
    }

    /**
     * Keeps elements whose uid is in uids, or, when isInverse is set, those whose uid is not. The
     * result follows the module's element order, not the order of uids. Example: uids [e2] with
     * elements e1, e2, e3 gives e2's view normally, and the views of e1 and e3 in inverse mode.
     * Any element without a view is dropped. An empty uids list yields nothing in normal mode and
     * every found view in inverse mode.
     */
    private static List<ElementViewInterface> getElements(List<String> uids, ModuleAccessorFacade accessorFacade, boolean isInverse) {
        List<ElementViewInterface> elements = new ArrayList<ElementViewInterface>();

        for (ElementVo elementVo : accessorFacade.getModule().getModule().getElements()) {
            if ((uids.contains(elementVo.getUid()) && !isInverse) || (!uids.contains(elementVo.getUid()) && isInverse)) {
                ElementViewInterface elementView = (ElementViewInterface) accessorFacade.getContainer().findViewWithTag(elementVo.getUid());
                if (elementView != null) {
                    elements.add(elementView);
                }

            }
        }
        return elements;
    }

    /**
     * Writes the computed alpha into the given BGShadeVo before the shader is built, so the
     * gradient factory and the drawable use the same alpha. The passed shade object is changed as
     * a side effect.
     */
    public static Drawable[] getBackgroundShadeDrawableArrayElement(Context context, boolean hasBorder, int borderWidth, int borderColor, float cornerRadius, BGShadeVo bgShade, float defaultAlpha) {
        ShapeDrawable sp = createShapeDrawable(context, cornerRadius, defaultAlpha);
        Drawable[] bgGradient = {sp};
        // Truncates rather than rounds: defaultAlpha 0.5 gives (int) 127.5 = 127.
        int alpha = (int) (defaultAlpha * 255.0);
        bgShade.setAlpha(alpha);
        sp.setShaderFactory(ViewUtils.getShaderGradient(bgShade));
        sp.setAlpha(alpha);
        return initBorders(context, hasBorder, borderWidth, borderColor, cornerRadius, bgGradient);
    }

    /**
     * A single rounded layer painted with color, plus a border layer on top when hasBorder is
     * true.
     */
    public static Drawable[] getBackgroundColorDrawableArrayElement(Context context, boolean hasBorder, int borderWidth, int borderColor, float cornerRadius, int color, float defaultAlpha) {
        ShapeDrawable sp = createShapeDrawable(context, cornerRadius, defaultAlpha);
        Drawable[] bgArrayDrawable = {sp};
        sp.getPaint().setColor(color);
        return initBorders(context, hasBorder, borderWidth, borderColor, cornerRadius, bgArrayDrawable);
    }

    /**
     * If the skin name resolves to a resource id above 0, the base layer is replaced by the skin
     * drawable sized to width and height, with the alpha applied. Otherwise the plain rounded
     * shape from createShapeDrawable stays as the base layer.
     */
    public static Drawable[] getBackgroundSkinDrawableArrayElement(IMobyContext mobyContext, boolean hasBorder, int borderWidth, int borderColor, float cornerRadius, String skin, float defaultAlpha, int width, int height) {
        ShapeDrawable sp = createShapeDrawable(mobyContext.getContext(), cornerRadius, defaultAlpha);
        Drawable[] bgImage = {sp};
        int resourceId = MediaUtils.getResourceIdBySkin(mobyContext.getContext(), skin);
        if (resourceId > 0) {
            SizeUtils.getOptimalSizeFloatValue(mobyContext.getContext(), cornerRadius);
            Drawable roundedDrawable = MediaUtils.getSkinDrawable(mobyContext, resourceId, width, height);
            bgImage = new Drawable[1];
            roundedDrawable.setAlpha((int) (defaultAlpha * 255.0));
            bgImage[0] = roundedDrawable;
        }
        return initBorders(mobyContext.getContext(), hasBorder, borderWidth, borderColor, cornerRadius, bgImage);
    }


    /**
     * Dispatches on the getBGType string: "bgSkin", "bgShade", and any other value falls through
     * to a solid color. The value must not be null, because switching on a null String throws
     * NullPointerException. The background alpha is a percentage: 80 becomes 0.8f here and 204
     * after the later multiplication by 255.
     */
    public static Drawable[] getBackgroundDrawableArrayElement(IMobyContext mobyContext,
                                                               ElementVo datas, int width, int height) {
        Drawable[] bgDrawables = {};
        switch (datas.getBGType()) {
            case "bgSkin":
                bgDrawables = getBackgroundSkinDrawableArrayElement(mobyContext, datas.hasBorder(), datas.getBorderWidth(),
                        datas.getBorderColor(), datas.getCornerRadius(),
                        datas.getSkinId(), ((float) datas.getBackgroundAlpha()) / 100.0f, width, height);
                break;
            case "bgShade":
                bgDrawables = getBackgroundShadeDrawableArrayElement(mobyContext.getContext(), datas.hasBorder(), datas.getBorderWidth(),
                        datas.getBorderColor(), datas.getCornerRadius(), datas.getBGShade(),
                        ((float) datas.getBackgroundAlpha()) / 100.0f);
                break;
            default:
                bgDrawables = getBackgroundColorDrawableArrayElement(mobyContext.getContext(), datas.hasBorder(), datas.getBorderWidth(),
                        datas.getBorderColor(), datas.getCornerRadius(), datas.getBackgroundColor(),
                        ((float) datas.getBackgroundAlpha()) / 100.0f);
                break;
        }
        return bgDrawables;
    }

    /**
     * Same dispatch as getBackgroundDrawableArrayElement, but fed from the selected-state type,
     * skin, shade, color and alpha. The border and corner radius still come from the normal
     * fields.
     */
    public static Drawable[] getBackgroundSelectedDrawableArrayElement(IMobyContext mobyContext,
                                                                       ElementVo datas, int width, int height) {
        Drawable[] bgDrawables = {};
        switch (datas.getSelectedBGType()) {
            case "bgSkin":
                bgDrawables = getBackgroundSkinDrawableArrayElement(mobyContext, datas.hasBorder(), datas.getBorderWidth(),
                        datas.getBorderColor(), datas.getCornerRadius(),
                        datas.getSelectedSkinId(), ((float) datas.getSelectedBackgroundAlpha()) / 100.0f, width, height);
                break;
            case "bgShade":
                bgDrawables = getBackgroundShadeDrawableArrayElement(mobyContext.getContext(), datas.hasBorder(), datas.getBorderWidth(),
                        datas.getBorderColor(), datas.getCornerRadius(), datas.getSelectedBGShade(),
                        ((float) datas.getSelectedBackgroundAlpha()) / 100.0f);
                break;
            default:
                bgDrawables = getBackgroundColorDrawableArrayElement(mobyContext.getContext(), datas.hasBorder(), datas.getBorderWidth(),
                        datas.getBorderColor(), datas.getCornerRadius(), datas.getSelectedBackgroundColor(),
                        ((float) datas.getSelectedBackgroundAlpha()) / 100.0f);
                break;
        }
        return bgDrawables;
    }

    /**
     * A LayerDrawable draws its layers in array order, so the border, which is always last, paints
     * over the base layer.
     */
    public static Drawable getBackgroundDrawableElement(IMobyContext mobyContext, ElementVo datas, int width, int height) {
        Drawable[] bgDrawables = getBackgroundDrawableArrayElement(mobyContext, datas, width, height);
        LayerDrawable bgDrawable = new LayerDrawable(bgDrawables);

        return bgDrawable;
    }

    /**
     * Pressed variant of the shade builder: the corner radius and border settings are read from
     * datas, and the border is added through initPressedBorders. The passed shade object also gets
     * its alpha overwritten here.
     */
    public static Drawable[] getBackgroundPressedShadeDrawableArrayElement(Context context, ElementVo datas, BGShadeVo bgShade, float defaultAlpha) {
        ShapeDrawable sp = createShapeDrawable(context, datas.getCornerRadius(), defaultAlpha);
        Drawable[] bgArrayDrawable = {sp};
        int alpha = (int) (defaultAlpha * 255.0);
        bgShade.setAlpha(alpha);
        sp.setShaderFactory(ViewUtils.getShaderGradient(bgShade));
        sp.setAlpha(alpha);
        return initPressedBorders(context, datas, bgArrayDrawable);
    }

    public static Drawable[] getBackgroundPressedColorDrawableArrayElement(Context context, ElementVo datas, int color, float defaultAlpha) {
        ShapeDrawable sp = createShapeDrawable(context, datas.getCornerRadius(), defaultAlpha);
        initClickBG(context, datas);
        Drawable[] bgArrayDrawable = {sp};
        sp.getPaint().setColor(color);
        return initPressedBorders(context, datas, bgArrayDrawable);
    }

    /**
     * Unlike the non-pressed skin builder, the resource id is boxed and null-checked before it is
     * compared with 0.
     */
    public static Drawable[] getBackgroundPressedSkinDrawableArrayElement(IMobyContext mobyContext, ElementVo datas, String skin, float defaultAlpha, int width, int height) {
        ShapeDrawable sp = createShapeDrawable(mobyContext.getContext(), datas.getCornerRadius(), defaultAlpha);
        Drawable[] bgArrayDrawable = {sp};
        Integer resourceId = MediaUtils.getResourceIdBySkin(mobyContext.getContext(), skin);
        if (resourceId != null && resourceId > 0) {
            SizeUtils.getOptimalSizeFloatValue(mobyContext.getContext(), datas.getCornerRadius());
            Drawable roundedDrawable = MediaUtils.getSkinDrawable(mobyContext, resourceId, width, height);
            bgArrayDrawable = new Drawable[1];
            roundedDrawable.setAlpha((int) (defaultAlpha * 255.0));
            bgArrayDrawable[0] = roundedDrawable;
        }
        return initPressedBorders(mobyContext.getContext(), datas, bgArrayDrawable);
    }

    /**
     * Dispatches on getClickedBGType in the same way as the normal-state dispatcher, using the
     * clicked skin, shade, color and alpha percentage.
     */
    public static Drawable[] getBackgroundPressedDrawableArrayElement(IMobyContext mobyContext,
                                                                      ElementVo datas, int width, int height) {
        Drawable[] bgDrawables = {};
        switch (datas.getClickedBGType()) {
            case "bgSkin":
                bgDrawables = getBackgroundPressedSkinDrawableArrayElement(mobyContext, datas,
                        datas.getClickedSkinId(), ((float) datas.getClickedBackgroundAlpha()) / 100.0f, width, height);
                break;
            case "bgShade":
                bgDrawables = getBackgroundPressedShadeDrawableArrayElement(mobyContext.getContext(), datas, datas.getClickedBGShade(),
                        ((float) datas.getClickedBackgroundAlpha()) / 100.0f);
                break;
            default:
                bgDrawables = getBackgroundPressedColorDrawableArrayElement(mobyContext.getContext(), datas,
                        datas.getClickedBackgroundColor(), ((float) datas.getClickedBackgroundAlpha()) / 100.0f);
                break;
        }
        return bgDrawables;
    }

    /**
     * The eight outer radii are one x/y pair per corner, all set to the size-adjusted radius.
     */
    public static RoundRectShape getRoundRectWithCornerRadius(Context context, float cornerRadius) {
        float optimalCornerRadius = SizeUtils.getOptimalSizeFloatValue(context, cornerRadius);
        float[] arrayCorner = {optimalCornerRadius, optimalCornerRadius, optimalCornerRadius, optimalCornerRadius, optimalCornerRadius,
                optimalCornerRadius, optimalCornerRadius, optimalCornerRadius};
        return new RoundRectShape(arrayCorner, new RectF(0, 0, 0, 0), new float[]{0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f});
    }

    /**
     * The alpha is expected in 0.0–1.0 and is scaled to 0–255 with truncation; for example, 1.0
     * gives 255.
     */
    public static ShapeDrawable createShapeDrawable(Context context, float cornerRadius, float defaultAlpha) {
        RoundRectShape shape = getRoundRectWithCornerRadius(context, cornerRadius);
        ShapeDrawable shapeDrawable = new ShapeDrawable(shape);
        shapeDrawable.setAlpha((int) (defaultAlpha * 255.0));
        return shapeDrawable;
    }

    /**
     * Builds a rounded shape painted with the element's click color and click alpha. Unlike the
     * other builders, it sets the alpha on the paint rather than on the drawable.
     */
    private static ShapeDrawable initClickBG(Context context, ElementVo datas) {
        RoundRectShape shape = getRoundRectWithCornerRadius(context, datas.getCornerRadius());
        ShapeDrawable shapeDrawable = new ShapeDrawable(shape);
        shapeDrawable.getPaint().setColor(datas.getClickColor());
        shapeDrawable.getPaint().setAlpha(datas.getClickAlpha());
        return shapeDrawable;
    }

    /**
     * The border width is passed through SizeUtils.getOptimalWidth before it reaches
     * CustomShapeDrawable, and the corner radius is rounded the same way as the base layer's.
     */
    public static Drawable createBorderLayer(Context context, int borderWidth, int borderColor, float cornerRadius) {
        RoundRectShape shape = getRoundRectWithCornerRadius(context, cornerRadius);
        return new CustomShapeDrawable(shape, borderColor, SizeUtils.getOptimalWidth(context, borderWidth));
    }

    /**
     * Returns a new array one element longer, with the border appended last so it sits on top in a
     * LayerDrawable. The initial array is left as it is; for example, [base] becomes [base,
     * border].
     */
    public static Drawable[] insertBordersLayer(Context context, int borderWidth, int borderColor, float cornerRadius, Drawable[] initial) {
        Drawable border = createBorderLayer(context, borderWidth, borderColor, cornerRadius);
        Drawable[] newArray = new Drawable[initial.length + 1];
        System.arraycopy(initial, 0, newArray, 0, initial.length);
        newArray[initial.length] = border;
        return newArray;
    }

    private static Drawable[] initBorders(Context context, boolean hasBorder, int borderWidth, int borderColor, float cornerRadius, Drawable[] initial) {
        if (hasBorder) {
            initial = insertBordersLayer(context, borderWidth, borderColor, cornerRadius, initial);
        }
        return initial;
    }

    /**
     * Pressed-state counterpart of initBorders that reads the border flag, width, color and radius
     * from datas. The border drawable's paint color is then set to Color.TRANSPARENT before the
     * drawable is appended as the top layer.
     */
    private static Drawable[] initPressedBorders(Context context, ElementVo datas, Drawable[] initial) {
        if (datas.hasBorder()) {
            RoundRectShape shape = getRoundRectWithCornerRadius(context, datas.getCornerRadius());
            CustomShapeDrawable shapeDrawable = new CustomShapeDrawable(shape, datas.getBorderColor(), SizeUtils.getOptimalWidth(context, datas.getBorderWidth()));
            shapeDrawable.getPaint().setColor(Color.TRANSPARENT);
            Drawable[] newArray = new Drawable[initial.length + 1];
            System.arraycopy(initial, 0, newArray, 0, initial.length);
            newArray[initial.length] = shapeDrawable;

            return newArray;
        }
        return initial;
    }

}
