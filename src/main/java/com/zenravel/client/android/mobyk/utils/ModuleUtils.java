/*
 * Sets backgrounds on module containers and list cells from a type string: a flat color, a
 * BGShadeVo gradient, or a skin drawable shown in a full-size, center-cropped ImageView added to
 * the view. drawBgInView and drawBGCell read the type from the module data and pass it to the
 * matching draw method, and each draw method can also be called directly. The six methods that
 * paint a background first remove the earlier skin ImageView, found by R.id.bg_module_view for
 * modules or R.id.cell_bg_module_view for cells, so switching to another type leaves no old skin
 * image behind. The cell color and shade variants round their corners when given a positive
 * radius.
 */
package com.zenravel.client.android.mobyk.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenravel.client.android.mobyk.activity.IMobyContext;
import com.zenravel.client.android.mobyk.object.BGShadeVo;
import com.zenravel.client.android.mobyk.object.modules.ListModuleVo;
import com.zenravel.client.android.mobyk.object.modules.ModuleVo;
import com.zenravel.mobyk.R;

public class ModuleUtils {

    /**
     * Each type is checked separately with equals, so getBgType() must not be null. A value
     * matching none of "bgcolor", "bgshade" or "bgskin" leaves the container untouched, and a
     * "bgskin" module without a skin id is skipped too.
     */
    public static void drawBgInView(IMobyContext context, ModuleVo moduleVo, ViewGroup container) {
        if (moduleVo.getBgType().equals("bgcolor")) {
            drawBGColor(moduleVo.getBackgroundColor(), container);
        }

		if (moduleVo.getBgType().equals("bgshade")) {
			drawBGShade(moduleVo.getBGShade(), container);
		}

		if (moduleVo.getBgType().equals("bgskin") && moduleVo.getSkinId() != null) {
			Drawable bgSkin = MediaUtils.getSkinDrawable(context, moduleVo.getSkinId());
			drawBGSkin(context, bgSkin, container);
		}
    }

	/**
	 * Replaces any earlier skin ImageView with a new center-cropped one that fills the container.
	 * Only RelativeLayout and ConstraintLayout containers get the new view; for any other
	 * ViewGroup the old image is just removed.
	 */
	public static void drawBGSkin(IMobyContext context, Drawable bgSkin, ViewGroup containerView) {
		ImageView skinBgView = containerView.findViewById(R.id.bg_module_view);
		// Removing the view found by id before adding a new one keeps repeated calls from stacking
		// several background images in one container.
		if (skinBgView != null && skinBgView.getParent() != null) {
			((ViewGroup) skinBgView.getParent()).removeView(skinBgView);
		}

		// Background image
		skinBgView = new ImageView(context.getContext());
		skinBgView.setId(R.id.bg_module_view);
		skinBgView.setImageDrawable(bgSkin);
		skinBgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		if (containerView instanceof RelativeLayout) {
			RelativeLayout.LayoutParams zoneLayoutParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			zoneLayoutParams.leftMargin=0;
			zoneLayoutParams.topMargin=0;
			containerView.addView(skinBgView, zoneLayoutParams);
			ViewUtils.moveToBack(skinBgView);
		} else if (containerView instanceof ConstraintLayout) {
			ConstraintLayout.LayoutParams zoneLayoutParams = new ConstraintLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			zoneLayoutParams.leftMargin=0;
			zoneLayoutParams.topMargin=0;
			containerView.addView(skinBgView, zoneLayoutParams);
			ViewUtils.moveToBack(skinBgView);
		}
	}

	/**
	 * Removes the skin image, passes null to CompatibilityUtils.setDrawable, then paints a flat
	 * color. backgroundColor is unboxed, so a null color throws NullPointerException.
	 */
	public static void drawBGColor(Integer backgroundColor, ViewGroup containerView) {
        ImageView skinBgView = containerView.findViewById(R.id.bg_module_view);

        if (skinBgView != null && skinBgView.getParent() != null) {
            ((ViewGroup) skinBgView.getParent()).removeView(skinBgView);
        }

		CompatibilityUtils.setDrawable(containerView, null);
        containerView.setBackgroundColor(backgroundColor);
    }

	public static void drawBGShade(BGShadeVo bgShade, ViewGroup containerView) {
        ImageView skinBgView = containerView.findViewById(R.id.bg_module_view);

        if (skinBgView != null && skinBgView.getParent() != null) {
            ((ViewGroup) skinBgView.getParent()).removeView(skinBgView);
        }

		// Unlike drawBGColor, the container's current drawable is not cleared here before
		// ViewUtils.addGradientToView applies the shade.
		ViewUtils.addGradientToView(containerView, bgShade);
	}

	/**
	 * Passes a corner radius of 0, which the color and shade variants treat as "no rounding".
	 */
	public static void drawBGCell(IMobyContext context, ListModuleVo moduleVo, ViewGroup container) {
		drawBGCell(context, moduleVo, container, 0);
	}

	public static void drawBGCell(IMobyContext context, ListModuleVo moduleVo, ViewGroup container, int labelCornerRadius) {
        String cellBgTypeString = moduleVo.getCellBgType();
		// A switch on a null String throws NullPointerException, and an unknown type draws
		// nothing. Cell types use their own values and view id, separate from module backgrounds.
		switch (cellBgTypeString) {
			case "cellbgcolor":
				drawBGCellColor(context.getContext(), moduleVo.getCellBackgroundColor(), container, labelCornerRadius);
				break;
			case "cellbgskin":
				Drawable cellBgSkin =
						context.getResourcesResolver().getSkin(context.getContext(), moduleVo.getCellSkinId(), -1, ViewGroup.LayoutParams.MATCH_PARENT);
				drawBGCellSkin(context, cellBgSkin, container);
				break;
			case "cellbgshade":
				drawBGCellShade(context.getContext(), moduleVo.getCellBGShade(), container, labelCornerRadius);
				break;
		}
	}

	public static void drawBGCellSkin(IMobyContext context, Drawable cellBgSkin, ViewGroup cellView) {
		// Same replacement as drawBGSkin but under R.id.cell_bg_module_view. The new image is
		// always added with RelativeLayout.LayoutParams, whatever the cellView type.
		ImageView skinBgView = cellView.findViewById(R.id.cell_bg_module_view);
		if (skinBgView != null && skinBgView.getParent() != null) {
			((ViewGroup) skinBgView.getParent()).removeView(skinBgView);
		}

		// Background image
		skinBgView = new ImageView(context.getContext());
		skinBgView.setId(R.id.cell_bg_module_view);
		skinBgView.setImageDrawable(cellBgSkin);
		skinBgView.setScaleType(ImageView.ScaleType.CENTER_CROP);

		RelativeLayout.LayoutParams zoneLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		zoneLayoutParams.leftMargin = 0;
		zoneLayoutParams.topMargin = 0;
		cellView.addView(skinBgView, zoneLayoutParams);
		ViewUtils.moveToBack(skinBgView);
	}

	public static void drawBGCellColor(Context context, Integer cellBackgroundColor, ViewGroup cellView, int labelCornerRadius) {
        ImageView cellBgView = cellView.findViewById(R.id.cell_bg_module_view);

        if (cellBgView != null && cellBgView.getParent() != null) {
            ((ViewGroup) cellBgView.getParent()).removeView(cellBgView);
        }

        CompatibilityUtils.setDrawable(cellView, null);
		// For a positive radius such as 8, the value goes through SizeUtils.getOptimalFontSize and
		// sets a rounded GradientDrawable in that color. For 0 or a negative radius, a plain color
		// background is set instead.
		if (labelCornerRadius > 0) {
			GradientDrawable gradientDrawable = new GradientDrawable();
			gradientDrawable.setCornerRadius(SizeUtils.getOptimalFontSize(context, labelCornerRadius));
			gradientDrawable.setColor(cellBackgroundColor.intValue());
			cellView.setBackground(gradientDrawable);
		} else {
			cellView.setBackgroundColor(cellBackgroundColor);
		}
    }

	public static void drawBGCellShade(Context context, BGShadeVo cellBGShade, ViewGroup cellView, int labelCornerRadius) {
		ImageView cellBgView = cellView.findViewById(R.id.cell_bg_module_view);

		if (cellBgView != null && cellBgView.getParent() != null) {
			((ViewGroup) cellBgView.getParent()).removeView(cellBgView);
		}

		// The radius is only set for positive values, so the default overload keeps the gradient
		// as ViewUtils.getGradient built it.
		PaintDrawable gradient = ViewUtils.getGradient(cellBGShade);
		if (labelCornerRadius > 0) {
			gradient.setCornerRadius(SizeUtils.getOptimalFontSize(context, labelCornerRadius));
		}
		cellView.setBackground(gradient);
	}
}
