/*
 * Grid adapter that adds nothing to GridModuleAdapter and only forwards the grid controller.
 */
package com.zenravel.delmazza.adapter;

import com.zenravel.core.ui.view.module.GridController;
import com.zenravel.core.ui.view.module.grid.GridModuleAdapter;

public class CartGridModuleAdapter extends GridModuleAdapter {

    
    public CartGridModuleAdapter(GridController pGrid) {
        super(pGrid);
    }

}
