/*
 * Handles taps on an item of MockTabRprcoFormView, ignoring clicks that AppHelper.checkState
 * rejects for the view's hash code with 1500 as its second argument. For talk links, it cuts the
 * head image URL, user id, nickname and source value out of the href by string positions, opens
 * SmsDetailActivity with them as a MessageMetaData entry, and closes the comment popup. Any other
 * link goes to the view's handleStyleClick.
 */
package com.tormelin.zone.style.view.form;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.bookshelf.usergrade.SmsDetailActivity;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.zone.personal.MessageMetaData;
import com.tormelin.helper.AppHelper;

/**
 * Click listener for RPR co home views
 */
class RprcoClickListener implements View.OnClickListener {
    
    private final ProtocolData.PortalItem_Style7 style;
    private final LinearLayout layout;
    private final TextView countView;
    private final boolean flag;
    private final TextView captionView;
    final MockTabRprcoFormView view;

    RprcoClickListener(
            MockTabRprcoFormView view, 
            ProtocolData.PortalItem_Style7 style, 
            LinearLayout layout, 
            TextView countView, 
            boolean flag, 
            TextView captionView
    ) {
        this.view = view;
        this.style = style;
        this.layout = layout;
        this.countView = countView;
        this.flag = flag;
        this.captionView = captionView;
    }

    @Override
    public void onClick(View v) {
        if (AppHelper.checkState(v.hashCode(), 1500)) {
            if (this.style.href.contains("ndaction:talk")) {
                MessageMetaData.Entry entry = new MessageMetaData.Entry();
                // The head URL runs from just after "headurl=" up to the last ampersand in the
                // href.
                entry.headUrl = this.style.href.substring(
                        this.style.href.lastIndexOf("headurl=") + 8, 
                        this.style.href.lastIndexOf("&")
                );
                // This slice runs from after "userid=" to just before "&headurl=", so it still
                // includes the nick parameter, which is split off below.
                String uid = this.style.href.substring(
                        this.style.href.lastIndexOf("userid=") + 7, 
                        this.style.href.lastIndexOf("&headurl=")
                );
                // For a slice "7&nick=Ann", nick becomes "Ann" and uid2 becomes "7".
                String nick = uid.substring(uid.lastIndexOf("nick=") + 5);
                String uid2 = uid.substring(0, uid.lastIndexOf("&"));
                // The source value lies between "source=" and the last closing parenthesis, and it
                // must be a whole number for Integer.valueOf below.
                String source = this.style.href.substring(
                        this.style.href.lastIndexOf("source=") + 7, 
                        this.style.href.lastIndexOf(")")
                );
                entry.uid = uid2;
                entry.nickName = nick;
                // The parsed source value is stored as the entry's unread count.
                entry.noRead = Integer.valueOf(source);
                Intent intent = new Intent(this.view.getActivity(), SmsDetailActivity.class);
                intent.putExtra("message_user", entry);
                this.view.getActivity().startActivity(intent);
                StyleCommentFormView.dismissPopup();
            } else {
                this.view.handleStyleClick(this.layout, this.countView, this.flag, this.captionView, this.style);
            }
        }
    }
}
