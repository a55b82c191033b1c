/*
 * Sets the flip mode from a turn-page button click: the left-right button selects mode 1 and any
 * other id selects mode 0. It then refreshes the buttons, state panel, banner and demo layout,
 * enabling padding drawing only for left-right. Finally it reloads all four padding seek bars from
 * ReadSettings. This assumes those seek bars exist, since each is cast and used without a null
 * check.
 */
package com.tormelin.setting;

import android.view.View;
import android.widget.SeekBar;

import com.fenlevel.pandreader.R;

class TurnPageClickListener implements View.OnClickListener
{
	final SettingTypeSet owner;

	TurnPageClickListener(SettingTypeSet owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View v)
	{
		boolean leftRight = v.getId() == R.id.btn_turn_page_lr;
		if (leftRight)
		{
			ReadSettings.getInstance().setFlipMode(1);
		}
		else
		{
			ReadSettings.getInstance().setFlipMode(0);
		}

		this.owner.updateTurnPageButtons();
		this.owner.updateStatePanelVisibility();
		this.owner.updateBannerVisibility();
		if (this.owner.demoPanel != null)
		{
			this.owner.updateDemoPanelLayout();
			this.owner.demoPanel.setDrawPaddingEnable(leftRight);
			this.owner.demoPanel.invalidate();
		}

		((SeekBar) this.owner.findViewById(R.id.seekbar_padding_top)).setProgress
			(ReadSettings.getInstance().getPaddingTop());
		((SeekBar) this.owner.findViewById(R.id.seekbar_padding_bottom))
			.setProgress(ReadSettings.getInstance().getPaddingBottom());
		((SeekBar) this.owner.findViewById(R.id.seekbar_padding_left))
			.setProgress(ReadSettings.getInstance().getPaddingLeft());
		((SeekBar) this.owner.findViewById(R.id.seekbar_padding_right))
			.setProgress(ReadSettings.getInstance().getPaddingRight());
	}
}
