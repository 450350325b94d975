/*
 * Adds a promo row after the cart lines when a promo cell controller is given; with null there is
 * no extra row. The lines are bound by the base adapter, while the promo row is built and filled
 * by promoCell. At bind time the promo row checks the lines against the discount and picks which
 * of the two messages to show. The setters only store their values, which the promo row shows on
 * its next bind.
 */
package com.zenravel.delmazza.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.client.android.mobyk.view.element.ElementViewInterface;
import com.zenravel.client.android.mobyk.view.module.MobyController;
import com.zenravel.core.ui.view.module.GridController;
import com.zenravel.core.ui.view.module.grid.GridModuleAdapter;
import com.zenravel.core.ui.view.module.grid.GridViewHolder;
import com.zenravel.old_foodmarket.foodmarket.utils.ParserHelper;


/**
 * The cart's lines followed by one row of the first-order promo, drawn by the promo cell module
 * with the promo's discount: its elements tagged PROMO_MESSAGE show the confirmation message once
 * that discount is among the lines, else the promo's conditions.
 */
public class CartPromoAdapter extends GridModuleAdapter {

    private static final int PROMO_ROW = 1;
    private static final String PROMO_MESSAGE = "PROMO_MESSAGE";

    private final MobyController promoCell;
    private IEntity discountEntity;
    private String confirmationMessage;
    private String conditionMessage;

    public CartPromoAdapter(GridController grid, MobyController promoCell) {
        super(grid);
        this.promoCell = promoCell;
    }

    public void setConfirmationMessage(String confirmationMessage) {
        this.confirmationMessage = confirmationMessage;
    }

    public void setConditionMessage(String conditionMessage) {
        this.conditionMessage = conditionMessage;
    }

    public void setDiscountEntity(IEntity discountEntity) {
        this.discountEntity = discountEntity;
    }

    private boolean isPromoApplied() {
        int discountIdField = ParserHelper.getFieldForSettings("cart_discount_id");
        for (int i = 0; i < lines(); i++) {
            // Each line's value in the field configured as cart_discount_id is compared with the
            // discount uid, and a null uid never matches. discountEntity must be set before a
            // promo row is bound.
            if (discountEntity.getUid() != null && discountEntity.getUid().equals(getEntity(i).getContentByFieldId(discountIdField))) {
                return true;
            }
        }
        return false;
    }

    private int lines() {
        return super.getItemCount();
    }

    @Override
    public int getItemCount() {
        // Example: 2 lines and a promo controller give 3 rows, with the promo row at position 2.
        return lines() + (promoCell != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // The promo row's position equals the number of lines, so it is always last; with no promo
        // controller that position is never reached.
        return position == lines() ? PROMO_ROW : 0;
    }

    @NonNull
    @Override
    public GridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType != PROMO_ROW) {
            return super.onCreateViewHolder(parent, viewType);
        }
        ViewGroup cell = promoCell.getViewManager().newInstance(parent.getContext());
        cell.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                SizeUtils.getOptimalHeight(parent.getContext(), promoCell.getModule().getHeight())));
        promoCell.drawElementsInGroupView(cell);
        // One content view, the row itself, filled by promoCell rather than by the grid.
        return new GridViewHolder(getParent(), promoCell, cell, 1);
    }

    @Override
    public void onBindViewHolder(@NonNull GridViewHolder holder, int position) {
        if (getItemViewType(position) != PROMO_ROW) {
            // Line positions need no shift, since the promo row comes after them.
            super.onBindViewHolder(holder, position);
            return;
        }
        holder.getContentView(0).updateViewWithMobyt(promoCell, discountEntity);
        String message = isPromoApplied() ? confirmationMessage : conditionMessage;
        // Each view found is cast to ElementViewInterface; the message is null if its setter was
        // never called.
        for (Object element : promoCell.findViewWithTag((ViewGroup) holder.itemView, PROMO_MESSAGE)) {
            ((ElementViewInterface) element).setDefaultContent(message);
        }
    }
}
