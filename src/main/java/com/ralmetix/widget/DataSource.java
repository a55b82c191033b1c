/*
 * Gives indexed access to a counted set of entries, each readable as an OperatorInfo or as a plain
 * Object.
 */
package com.ralmetix.widget;

import com.ralmetix.app.OperatorInfo;

public interface DataSource {
	public int getCount();
	public OperatorInfo getData(int i);
	public Object getObject(int i);
}
