package com.tormelin.zone.style.view.form;

import android.util.SparseArray;

import com.tormelin.netprotocol.ProtocolData;

import java.lang.ref.SoftReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Registry for form listeners
 */
public class FormListenerRegistry {
    
    /**
     * Listener interface for form events
     */
    public interface FormListener {
        /**
         * Called when a form event occurs
         * @param type Event type
         * @param portalForm Form data
         * @param id Event ID
         */
        void onFormEvent(int type, ProtocolData.PortalForm portalForm, String id);
    }

    // Event type constants
    public static final int TYPE_COMMENT = 0;
    /**
     * Listener sets are kept apart by these type values.
     */
    public static final int TYPE_ACTION = 1;

    // Map of listeners by event type
    private static SparseArray<Set<SoftReference<FormListener>>> listeners = 
            new SparseArray<Set<SoftReference<FormListener>>>();

    /**
     * Add a form listener
     * @param type Event type
     * @param listener Form listener
     */
    public static void addListener(int type, FormListener listener) {
        Set<SoftReference<FormListener>> set = listeners.get(type);
        if (set == null) {
            set = new HashSet<SoftReference<FormListener>>();
        }
        // Each call wraps a new reference, and references compare by identity, so adding the same
        // listener twice means it is notified twice.
        set.add(new SoftReference<FormListener>(listener));
        listeners.put(type, set);
    }

    /**
     * Remove a form listener
     * @param type Event type
     * @param listener Form listener
     */
    public static void removeListener(int type, FormListener listener) {
        Set<SoftReference<FormListener>> set = listeners.get(type);
        if (set != null) {
            Iterator<SoftReference<FormListener>> iterator = set.iterator();
            while (iterator.hasNext()) {
                FormListener formListener = iterator.next().get();
                // Compares by identity and removes only the first match; a listener added twice
                // keeps one entry.
                if (formListener == listener) {
                    iterator.remove();
                    return;
                }
            }
        }
    }

    /**
     * Notify listeners of an event
     * @param type Event type
     * @param portalForm Form data
     * @param id Event ID
     */
    public static void notifyListeners(int type, ProtocolData.PortalForm portalForm, String id) {
        Set<SoftReference<FormListener>> set = listeners.get(type);
        if (set != null) {
            Iterator<SoftReference<FormListener>> iterator = set.iterator();
            while (iterator.hasNext()) {
                // Entries whose referent was cleared are skipped but not removed.
                FormListener formListener = iterator.next().get();
                if (formListener != null) {
                    // Listeners are called while the set is being iterated, so adding or removing
                    // one of the same type from inside a listener can break the loop.
                    formListener.onFormEvent(type, portalForm, id);
                }
            }
        }
    }
}
