/*
 * Converts dp and sp values and looks up colours through the application's resources.
 */
package com.pelmetia.chuyouquanquan.ui;

import com.pelmetia.chuyouquanquan.app.AppContext;

public class UIUtils {
	
	public static float dp2px(float dp) { 
		final float scale =AppContext.getInstance().getResources().getDisplayMetrics().density;
		// The added 0.5 rounds once the caller truncates to int. For example, 10 dp at density
		// 2.625 gives 26.75, which becomes 26.
		return dp * scale + 0.5f; 
		} 
	
	public static float sp2px(float sp) {
		final float scale = AppContext.getInstance().getResources().getDisplayMetrics().scaledDensity;
		// scaledDensity includes the user's font scale, and no rounding is added here.
		return sp * scale;
	}
	
	public static int getColor(int id) {
		return AppContext.getInstance().getResources().getColor(id);
	}
	

}
