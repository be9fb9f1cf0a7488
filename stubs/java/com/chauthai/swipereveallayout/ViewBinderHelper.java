/*
 * Stand-in for SwipeRevealLayout's ViewBinderHelper (com.chauthai.swipereveallayout), which no
 * registry serves. Keeps each row's open or closed state by id while rows are recycled.
 */
package com.chauthai.swipereveallayout;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Remembers which rows are open, keyed by the id each row is bound with, so a recycled layout
 * shows the state of the row it now displays.
 */
public class ViewBinderHelper {

    private static final String BUNDLE_KEY = "com.chauthai.swipereveallayout.ViewBinderHelper";

    private final Map<String, Boolean> openStates = new HashMap<>();
    private final Map<String, SwipeRevealLayout> boundLayouts = new HashMap<>();

    /**
     * Binds a layout to a row id. The state of the row the layout showed before is kept, and the
     * layout takes the state stored for the new id (closed if none).
     */
    public void bind(SwipeRevealLayout layout, String id) {
        Iterator<Map.Entry<String, SwipeRevealLayout>> bound = boundLayouts.entrySet().iterator();
        while (bound.hasNext()) {
            Map.Entry<String, SwipeRevealLayout> entry = bound.next();
            if (entry.getValue() == layout) {
                openStates.put(entry.getKey(), layout.isOpen());
                bound.remove();
            }
        }
        boundLayouts.put(id, layout);
        Boolean open = openStates.get(id);
        layout.setOpen(open != null && open);
    }

    /**
     * Writes the open state of every known row into the bundle.
     */
    public void saveStates(Bundle outState) {
        for (Map.Entry<String, SwipeRevealLayout> entry : boundLayouts.entrySet()) {
            openStates.put(entry.getKey(), entry.getValue().isOpen());
        }
        Bundle states = new Bundle();
        for (Map.Entry<String, Boolean> entry : openStates.entrySet()) {
            states.putBoolean(entry.getKey(), entry.getValue());
        }
        outState.putBundle(BUNDLE_KEY, states);
    }

    /**
     * Reads back what saveStates wrote. A null bundle (a fresh start) leaves nothing to restore.
     */
    public void restoreStates(Bundle inState) {
        if (inState == null) {
            return;
        }
        Bundle states = inState.getBundle(BUNDLE_KEY);
        if (states == null) {
            return;
        }
        for (String id : states.keySet()) {
            openStates.put(id, states.getBoolean(id));
        }
    }
}
