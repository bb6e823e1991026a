/*
 * Fills the shared base layout with the static ecra_creactive screen and adds no behaviour of its
 * own.
 */
package com.talladex;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.talladex.classes.SuperActivity;

public class CreActive extends SuperActivity {

	@Override
	protected void customOnCreate(Bundle savedInstanceState)
	{
		((LinearLayout)findViewById(R.id.ll_base_layout)).addView(View.inflate(this, R.layout.ecra_creactive, null));
	}
	
}
