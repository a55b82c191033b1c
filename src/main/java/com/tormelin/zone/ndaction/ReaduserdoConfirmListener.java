package com.tormelin.zone.ndaction;

import android.content.DialogInterface;

/**
 * Dialog button handler that calls openRecharge on an ActionDispatcher built from the action's
 * activity. It does not dismiss the dialog itself.
 */
class ReaduserdoConfirmListener implements DialogInterface.OnClickListener {
    final ReaduserdoNdAction action;

    ReaduserdoConfirmListener(ReaduserdoNdAction action) {
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActionDispatcher dispatcher = ActionDispatcher.from(
                action.getActivity());
        dispatcher.openRecharge();
    }
}
