package com.dalrator.sdk.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.Button;

public class AyButton extends Button {

	public AyButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Backgrounds are drawable ids, text colours are colour values; pressed and normal. */
	public void setBackGroundResource(int normalBg, int pressedBg, int normalTextColor, int pressedTextColor) {
		int[] pressed = { android.R.attr.state_pressed };
		int[] normal = {};
		StateListDrawable bg = new StateListDrawable();
		bg.addState(pressed, getContext().getDrawable(pressedBg));
		bg.addState(normal, getContext().getDrawable(normalBg));
		setBackground(bg);
		setTextColor(new ColorStateList(new int[][] { pressed, normal }, new int[] { pressedTextColor, normalTextColor }));
	}
}
