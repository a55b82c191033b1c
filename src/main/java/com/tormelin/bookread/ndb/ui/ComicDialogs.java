/*
 * Static helpers that build and immediately show dialogs with DialogBuilder, wiring them to this
 * package's listener classes. The exit and text dialogs finish the activity, and the choice
 * dialogs report the picked item through a Callback. confirmNetwork asks before network use.
 * Results normally arrive later through the callbacks, but confirmNetwork may call back before
 * returning.
 */
package com.tormelin.bookread.ndb.ui;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

import com.tormelin.changdulib.parser.ndb.Callback;
import com.tormelin.changdulib.util.NetworkUtils;
import com.tormelin.common.widget.dialog.DialogBuilder;
import com.fenlevel.pandreader.R;

public class ComicDialogs
{
    public static void showExitDialog(Activity parentActivity, String message)
    {
        DialogBuilder.Builder builder = new DialogBuilder.Builder(parentActivity);
        builder.setMessage(message).setTitle(R.string.menu_exit).setNegativeButton(R.string.menu_exit, new ExitActivityListener(parentActivity)).show();
    }
    
    public static void showTextDialog(Activity parentActivity, String title, String text)
    {
        TextView messageText = new TextView(parentActivity);
        messageText.setText(text);
        // Makes the message text 4 pixels larger than the TextView's default size.
        messageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, messageText.getTextSize() + 4.0f);
        
        DialogBuilder.Builder builder = new DialogBuilder.Builder(parentActivity);
        builder.setTitle(title).setView(messageText).setNegativeButton(R.string.menu_exit, new CloseActivityListener(parentActivity)).show();
    }

    public static void showStringChoice(Context context, String[] names, int ind, final Callback<String> result)
    {
        DialogBuilder.Builder builder = new DialogBuilder.Builder(context);
        // ind is the item checked at first. A click reports the item's label, stores its position
        // as the "index" extra and closes the list.
        builder.setSingleChoiceItems(names, ind, new IndexStringClickListener(result, names)).show();
    }
    
    public static void showIntChoice(Context context, String[] names, int ind, final Callback<Integer> result)
    {
        DialogBuilder.Builder builder = new DialogBuilder.Builder(context);
        // Same as showStringChoice, but reports the clicked position itself rather than its label.
        builder.setSingleChoiceItems(names, ind, new IndexIntClickListener(result)).show();
    }
    
    public static void confirmNetwork(Context context, final Callback<Boolean> result)
    {
        // When NetworkUtils reports type 2, no dialog is shown and true is delivered
        // synchronously, before this method returns.
        if (NetworkUtils.getNetworkType(context) == 2)
            result.onResult(true);
        else
        {        
            DialogBuilder.Builder builder = new DialogBuilder.Builder(context);
            builder.setTitle(R.string.label_confirm);
            builder.setMessage(R.string.label_confirm_network);
            // Cancelling reports false. The three buttons share one NetworkChoiceListener, which
            // tells them apart by the button code.
            builder.setOnCancelListener(new CancelResultListener(result));
            NetworkChoiceListener choiceListener = new NetworkChoiceListener(result, context);
            builder.setPositiveButton(R.string.label_enable_network, choiceListener);
            builder.setNeutralButton(R.string.label_continue, choiceListener);
            builder.setNegativeButton(R.string.cancel, choiceListener);
            builder.show();
        }
    }   
    
    /**
     * Empty hook, called before a positive network choice is reported.
     */
    static void doNothing() {}
}
