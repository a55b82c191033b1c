/*
 * Click handler for a flower or egg item in MockTabFlowerEggFormView. It holds the item's layout,
 * icon, flag, label and style data and hands all of them unchanged to the view's handleStyleClick,
 * which decides what the click does.
 */
package com.tormelin.zone.style.view.form;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tormelin.netprotocol.ProtocolData;

/**
 * Click listener for flower/egg views
 */
class FlowerEggClickListener implements View.OnClickListener {
    
    private final LinearLayout layout;
    private final ImageView imageView;
    private final boolean flag;
    private final TextView textView;
    private final ProtocolData.PortalItem_Style7 style;
    final MockTabFlowerEggFormView view;

    FlowerEggClickListener(
            MockTabFlowerEggFormView view, 
            LinearLayout layout, 
            ImageView imageView, 
            boolean flag, 
            TextView textView, 
            ProtocolData.PortalItem_Style7 style
    ) {
        this.view = view;
        this.layout = layout;
        this.imageView = imageView;
        this.flag = flag;
        this.textView = textView;
        this.style = style;
    }

    @Override
    public void onClick(View v) {
        // Unlike ThrottledClickListener there is no repeat-click check here, so every tap reaches
        // handleStyleClick.
        this.view.handleStyleClick(this.layout, this.imageView, this.flag, this.textView, this.style);
    }
}
