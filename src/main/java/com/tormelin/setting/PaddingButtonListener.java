/*
 * Handles the plus and minus buttons for the four page paddings. The button id picks the matching
 * seek bar; any minus id lowers its progress by one and any other id raises it. The result is
 * clamped to 0..40 before being set. An id outside these pairs leaves seekBar null, and nothing
 * happens.
 */
package com.tormelin.setting;

import android.view.View;
import android.widget.SeekBar;

import com.fenlevel.pandreader.R;

class PaddingButtonListener implements View.OnClickListener
{
	final SettingTypeSet owner;

	PaddingButtonListener(SettingTypeSet owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(View view)
	{
		SeekBar seekBar = null;
		switch (view.getId())
		{
			case R.id.btn_padding_top_sub:
			case R.id.btn_padding_top_add:
				seekBar = (SeekBar) this.owner.findViewById(R.id.seekbar_padding_top);
				break;
			case R.id.btn_padding_bottom_sub:
			case R.id.btn_padding_bottom_add:
				seekBar = (SeekBar) this.owner.findViewById(R.id.seekbar_padding_bottom);
				break;
			case R.id.btn_padding_left_sub:
			case R.id.btn_padding_left_add:
				seekBar = (SeekBar) this.owner.findViewById(R.id.seekbar_padding_left);
				break;
			case R.id.btn_padding_right_sub:
			case R.id.btn_padding_right_add:
				seekBar = (SeekBar) this.owner.findViewById(R.id.seekbar_padding_right);
				break;
		}

		if (seekBar != null)
		{
			int progress = seekBar.getProgress();
			if (view.getId() == R.id.btn_padding_top_sub || view.getId() ==
				R.id.btn_padding_bottom_sub || view.getId() ==
				R.id.btn_padding_left_sub || view.getId() ==
				R.id.btn_padding_right_sub)
			{
				--progress;
			}
			else
			{
				++progress;
			}

			// For example, a plus press at 40 gives 41, which is clamped back to 40; a minus press
			// at 0 stays at 0.
			progress = this.owner.clampValue(progress, 0, 40);
			seekBar.setProgress(progress);
		}
	}
}
