/*
 * The fragment builds a popup from two modules that the module factory supplies, so setChoice must
 * run before the view is created. onCreateView looks up that factory through the host activity's
 * resolver. It loads the popup module and lays it out above a RecyclerView, then loads the row
 * module that every cell of that list shares. Each cell is filled from the entity at its position
 * in items. A tap closes the dialog and then sends eventType to the activity's event dispatcher.
 */
package com.zenravel.plugin.richui.rich_ui.popup.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.entity.IEntity;
import com.zenravel.client.android.mobyk.utils.SizeUtils;
import com.zenravel.client.android.mobyk.view.module.BodyController;
import com.zenravel.client.android.mobyk.view.module.MobyController;
import com.zenravel.client.android.mobyk.services.generator.connect.IModuleFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A popup of the rich-UI plug-in, shown as a dialog under the tag "dialog<N>" (see PopupUtils):
 * its module above a list of items, each drawn by the row module; choosing a row dispatches the
 * choice's event with the row's index ("row") and closes the popup.
 */
public class PopupFragment extends DialogFragment {

    /**
     * These fields are null until setChoice runs; onCreateView passes moduleId and cellModuleId to
     * loadModule, and each click dispatches eventType.
     */
    private String moduleId;
    private String cellModuleId;
    private String eventType;
    /**
     * Starts empty, so the list has no rows when setChoice was never called; the adapter reads
     * this field on every count and bind.
     */
    private List<? extends IEntity> items = new ArrayList<>();

    /**
     * Must be called before onCreateView, which reads all four fields; the items list is kept by
     * reference.
     */
    public void setChoice(String moduleId, String cellModuleId, String eventType, List<? extends IEntity> items) {
        this.moduleId = moduleId;
        this.cellModuleId = cellModuleId;
        this.eventType = eventType;
        this.items = items;
    }

    /**
     * The listener stores the module in a one-element array because the anonymous class cannot
     * assign a local. The module comes back only if the factory calls receiveModule before
     * getBodyModule returns; otherwise null is returned.
     */
    private BodyController loadModule(IMobyActivity activity, String id) {
        final BodyController[] loaded = new BodyController[1];
        // The factory is fetched under the "MBVCoreUi" / "modulefactory" pair and cast, so that
        // entry must implement IModuleFactory.
        IModuleFactory factory = (IModuleFactory) activity.getResolverCustomClass().getCustomObject("MBVCoreUi", "modulefactory");
        factory.getBodyModule(activity, id, new IModuleFactory.ModuleListener() {
            @Override
            public void receiveModule(MobyController module) {
                loaded[0] = (BodyController) module;
            }

            @Override
            public void receiveError(Exception e) {
                // A load failure becomes an unchecked exception, so when it is delivered during
                // the call it escapes loadModule and onCreateView.
                throw new IllegalStateException("Popup module " + id + " unavailable", e);
            }
        });
        return loaded[0];
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the host activity to implement IMobyActivity; it is also used later in
        // click handlers to dispatch the event.
        final IMobyActivity activity = (IMobyActivity) getActivity();
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        // The popup module is drawn and its context content updated before its base view is added,
        // so the view is filled when shown.
        BodyController popup = loadModule(activity, moduleId);
        popup.draw();
        popup.updateContextContentOfView();
        // Width fills the dialog; height comes from the module's declared height passed through
        // SizeUtils.getOptimalHeight.
        content.addView(popup.getBaseView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                SizeUtils.getOptimalHeight(getContext(), popup.getModule().getHeight())));
        // One row controller serves every cell: it creates each cell's view and refills it for
        // each entity bound.
        final BodyController row = loadModule(activity, cellModuleId);
        RecyclerView list = new RecyclerView(getContext());
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Each new holder gets a fresh view group from the row's view manager, sized to
                // the row module's height, with the row's elements drawn into it once; binding
                // later only updates content.
                ViewGroup cell = row.getViewManager().newInstance(parent.getContext());
                cell.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        SizeUtils.getOptimalHeight(parent.getContext(), row.getModule().getHeight())));
                row.drawElementsInGroupView(cell);
                return new RecyclerView.ViewHolder(cell) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
                // Fills the recycled cell with the entity at this position; items must hold at
                // least getItemCount entries.
                row.updateMobytContentOfView((ViewGroup) holder.itemView, items.get(position));
                // The listener is set again on each bind because holders are reused for other
                // positions.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HashMap<String, Object> choice = new HashMap<>();
                        // The position is read at click time rather than captured at bind, so it
                        // matches the holder's current place; tapping the third row puts 2 under
                        // "row".
                        choice.put("row", holder.getAdapterPosition());
                        // The dialog is dismissed before the event is dispatched, so the popup is
                        // already closing when the event's handlers run.
                        dismiss();
                        activity.getEventDispatcher().dispatch(eventType, choice);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
        // The list takes the full width and wraps its content below the popup module.
        content.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return content;
    }
}
