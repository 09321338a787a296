/*
 * Keeps the current ResponsiveState of the listener's Activity along with the previous one, so
 * each update can tell the listener whether the categories changed. attach must come first: it
 * stores the listener, computes the first state and reports it through onStateUpdated. updateState
 * then copies current into previous, recomputes the state and reports it through onConfigChanged.
 */
package com.torviria.widget.responsive;

import android.app.Activity;
import android.content.res.Configuration;

public class ResponsiveController {
    private ResponsiveCallback listener;
    /**
     * copyFrom fills only the five category fields here, which is all that isSameState compares.
     */
    protected final ResponsiveState previousState = new ResponsiveState();
    protected ResponsiveState currentState;

    public void attach(ResponsiveCallback listener) {
        this.listener = listener;
        // With a null listener, getActivity is null, so currentState becomes null and copyFrom
        // leaves previousState as it was.
        currentState = ResponsiveCalculator.getStateFromActivity(this.getActivity());
        previousState.copyFrom(currentState);
        if (this.listener != null) {
            this.listener.onStateUpdated(currentState);
        }

    }

    public void updateState(Configuration newConfig) {
        previousState.copyFrom(currentState);
        this.currentState = ResponsiveCalculator.getStateFromActivity(this.getActivity());
        ResponsiveState newState = this.currentState;
        this.dispatchState(newConfig, newState);
    }

    public Activity getActivity() {
        return this.listener != null ? this.listener.getResponsiveSubject() : null;
    }

    public void dispatchState(Configuration newConfig, ResponsiveState newState) {
        if (this.listener != null) {
            // Compares currentState, not the newState argument; when called from updateState they
            // are the same object.
            boolean isSameAsPrevious = this.isSameState(this.currentState, this.previousState);
            this.listener.onConfigChanged(newConfig, newState, isSameAsPrevious);
        }

    }

    protected boolean isSameState(ResponsiveState stateA, ResponsiveState stateB) {
        // A null on either side counts as a change.
        return stateA != null && stateB != null && stateA.getWindowCategory() == stateB.getWindowCategory() && stateA.getDeviceCategory() == stateB.getDeviceCategory() && stateA.getRomCategory() == stateB.getRomCategory() && stateA.getCategory() == stateB.getCategory() && stateA.getModel() == stateB.getModel();
    }
}
