/*
 * Parcelable creator for ResultMessage. createFromParcel builds one through ResultMessage's Parcel
 * constructor, and newArray returns a ResultMessage array of the requested size with every slot
 * null. Because Creator is used raw, callers get Object and Object[] back.
 */
package com.tormelin.common;

import android.os.Parcel;
import android.os.Parcelable;

class ResultMessageCreator implements Parcelable.Creator
{    
	public com.tormelin.common.ResultMessage[] newResultMessageArray(final int size)
	{    
		return new com.tormelin.common.ResultMessage[size];
	}  

	public com.tormelin.common.ResultMessage readResultMessage(final Parcel source)
	{    
		return new com.tormelin.common.ResultMessage(source);    
	}  

	@Override
	public Object createFromParcel(final Parcel source)
	{    
		return readResultMessage(source);    
	}    

	@Override
	public Object[] newArray(final int size)
	{   
		return newResultMessageArray(size);    
	}
}
