/*
 * Collection element view for a label element; the constructor hands the activity and label
 * description to MBVCollectionElementView unchanged.
 */
package com.zenravel.delmazza;

import com.example.mksliderplugin.core.MBVCollectionElementView;
import com.zenravel.client.android.mobyk.activity.IMobyActivity;
import com.zenravel.client.android.mobyk.object.elements.LabelElementVo;

public class DelmazzaSliderElement extends MBVCollectionElementView{

	public DelmazzaSliderElement(IMobyActivity pActivity, LabelElementVo pVo) {
		super(pActivity, pVo);
	}

}
