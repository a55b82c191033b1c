/*
 * Stores each padding seek bar's value into ReadSettings, updates that side's label and redraws
 * the demo panel. The seek bar id picks the side, and an unknown id only triggers the redraw.
 */
package com.tormelin.setting;

import android.view.ViewGroup;
import android.widget.SeekBar;

import com.tormelin.bookread.text.textpanel.TextDraw;
import com.fenlevel.pandreader.R;

class PaddingSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
	final SettingTypeSet owner;

	PaddingSeekBarListener(SettingTypeSet owner)
	{
		this.owner = owner;
	}

	/**
	 * fromUser is ignored, so programmatic setProgress calls store and relabel the value just as
	 * drags do.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean
		fromUser)
	{
		int id = seekBar.getId();
		switch (id)
		{
			case R.id.seekbar_padding_top:
				ReadSettings.getInstance().setPaddingTop(progress);
				this.owner.setPaddingLabel(R.id.label_padding_top, progress);
				break;
			case R.id.seekbar_padding_bottom:
				// The old margin is read before the setter so the demo's height can shift by old
				// minus new. For example, a margin of 10 before and 14 after makes the panel 4
				// shorter. This adjustment happens only in turn mode 0 with a demo panel present.
				int oldBottomMargin = TextDraw.bottomMargin2;
				ReadSettings.getInstance().setPaddingBottom(progress);
				this.owner.setPaddingLabel(R.id.label_padding_bottom, progress);
				if (ReadSettings.getInstance().getTurnMode() == 0 && this.owner.demoPanel !=
					null)
				{
					ViewGroup.LayoutParams lp = this.owner.demoPanel.getLayoutParams();
					lp.height += oldBottomMargin;
					lp.height -= TextDraw.bottomMargin2;
					this.owner.demoPanel.setLayoutParams(lp);
				}
				break;
			case R.id.seekbar_padding_left:
				ReadSettings.getInstance().setPaddingLeft(progress);
				this.owner.setPaddingLabel(R.id.label_padding_left, progress);
				break;
			case R.id.seekbar_padding_right:
				ReadSettings.getInstance().setPaddingRight(progress);
				this.owner.setPaddingLabel(R.id.label_padding_right, progress);
				break;
			default:
				break;
			
		}

		if (this.owner.demoPanel != null)
		{
			this.owner.demoPanel.invalidate();
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
	}
}
