package com.ralmetix.app;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ralmetix.resource.generated.R;

/**
 * The page of the charge screens' stand-ins (billing, not rebuilt here): the top bar's title, a
 * message and the first button.
 */
final class StandInPage {

	static void show(BaseActivity page, int title, int message, int button, View.OnClickListener click) {
		page.setContentView(R.layout.ipay_standin_page);
		page.setTopBar(title);
		((TextView) page.findViewById(R.id.ipay_page_message)).setText(message);
		Button first = (Button) page.findViewById(R.id.ipay_page_button1);
		first.setText(button);
		first.setOnClickListener(click);
	}
}
