/*
 * Applies the reply of an asynchronous form request to a StyleView. onPulled casts the result to
 * Response_8001 and passes it to applyPulledForm. That method takes the first form of the reply
 * and reads settings from the shared args Bundle, then appends, replaces, updates or switches the
 * load mode of the chosen tab's FormView. The Bundle is also written: each applied reply clears
 * the reload flag and resets the data-change keys, so a later reply starts from cleared values.
 * Request errors leave the view and the Bundle untouched.
 */
package com.tormelin.zone.style;

import android.os.Bundle;
import android.view.View;

import com.tormelin.common.data.LoadCallback;
import com.tormelin.common.data.NetRequestHandler.RequestOptions;
import com.tormelin.netprotocol.ProtocolData.PortalForm;
import com.tormelin.netprotocol.ProtocolData.Response_8001;
import com.tormelin.zone.style.view.FormView;
import com.tormelin.zone.style.view.StyleView;

class AjaxPulledListener implements LoadCallback
{
    private final View view;
    private final Bundle args;
    AjaxPulledListener(AjaxReadListener psds,View v,Bundle args)
    {
        view = v;
        this.args = args;
    }

    @Override
    public void onError(int nRequestResult, int nRetCode, RequestOptions paramsOpt)
    {
    }

    @Override
    public void onPulled(int nRequestResult, Object object,
            RequestOptions paramsOpt)
    {
        Response_8001 r8001 = (Response_8001)object;
        applyPulledForm(nRequestResult,r8001,paramsOpt);
    }
    
    public void applyPulledForm(int nRequestResult, Response_8001 r8001,RequestOptions paramsOpt)
    {
        // A null reply or view returns before the Bundle is read or reset.
        if (null == r8001 || view == null)
            return;

        // pulledForm stays null when formList is null or empty, and that null is still handed to
        // the FormView call chosen below.
        PortalForm pulledForm = null;
        if (null != r8001.formList && !r8001.formList.isEmpty())
        {
            pulledForm = r8001.formList.get(0);
        }

        if (view instanceof StyleView)
        {
            StyleView sv = (StyleView) view;
            // These defaults hold when args is null: tab DEFAULT_TAB, option 1 (append) and no
            // forced refresh.
            int tabIndex = StyleConstants.DEFAULT_TAB;
            int option = 1;
            boolean forceReload = false;
            if (null != args)
            {
                args.getInt(StyleConstants.ITEM_POSITION, -1);
                tabIndex = args.getInt(StyleConstants.ITEM_TAB_INDEX, 0);
                option = args.getInt(StyleConstants.DATA_OPTION,StyleConstants.FIRST_TAB);
                forceReload = args.getBoolean(StyleConstants.IS_REQUEST_LAYOUT, false);
                // Clearing the flag right after reading it makes a forced refresh happen once per
                // setting, not on every later reply that shares this Bundle.
                if (forceReload)
                {
                    args.putBoolean(StyleConstants.IS_REQUEST_LAYOUT, false);
                }
                
                args.putInt(StyleConstants.DATA_CHANGE, StyleConstants.ZERO_OPTION);
                args.putString(StyleConstants.URL_DATA_CHANGE, "");
            }

            FormView layout = sv.getForm(tabIndex);
            if (layout != null)
            {
                // Option 1 appends the form at the end, 2 replaces the content, 3 updates it using
                // the layout's own formBundle, and 4 only switches the load mode to REMOVE. Any
                // other value changes nothing, but the forced refresh below can still run.
                switch (option)
                {
                    case 1:
                    {
                        layout.addForm(pulledForm, FormView.InsertOrder.END);
                        break;
                    }
                    case 2:
                    {
                        layout.set(pulledForm);
                        break;
                    }
                    case 3:
                    {
                        layout.updateData(pulledForm, layout.formBundle);
                        break;
                    }
                    case 4:
                    {
                        layout.setLoadMode(FormView.LoadMode.REMOVE);
                        break;
                    }
                }
                if (forceReload)
                {
                    layout.refresh(true);
                }
            }
        }
    }
}
