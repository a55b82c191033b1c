/*
 * Writes the selected gear value of the indent, empty-line or paragraph-distance scale bar into
 * ReadSettings, then redraws the demo panel. Only the change event acts; start and stop are
 * ignored.
 */
package com.tormelin.setting;

import com.tormelin.common.view.ScaleBar;
import com.fenlevel.pandreader.R;

class ScaleBarListener implements ScaleBar.OnGearChangeListener
{
	final SettingTypeSet owner;

	ScaleBarListener(SettingTypeSet owner)
	{
		this.owner = owner;
	}

	@Override
	public void onScaleStopped(ScaleBar view, int progress, ScaleBar.Gear<?> progressInfo)
	{
	}

	@Override
	public void onScaleChanged(ScaleBar view, int progress, ScaleBar.Gear<?> progressInfo)
	{
		int id = view.getId();
		if (id == R.id.scale_indent)
		{
			// Each gear value must have the type its bar expects, Integer for indent and empty
			// lines and Float for paragraph distance, or the cast throws ClassCastException.
			ReadSettings.getInstance().setIndent(((Integer) progressInfo.value).intValue());
		}
		else if (id == R.id.scale_empty)
		{
			ReadSettings.getInstance().setEmptyLineCount(((Integer) progressInfo.value).intValue());
		}
		else if (id == R.id.scale_paragrah_distance)
		{
			ReadSettings.getInstance().setParagraphSpacing(((Float) progressInfo.value).floatValue());
		}

		if (this.owner.demoPanel != null)
		{
			this.owner.demoPanel.invalidate();
		}
	}

	@Override
	public void onScaleStarted(ScaleBar view, int progress, ScaleBar.Gear<?> progressInfo)
	{
	}
}
