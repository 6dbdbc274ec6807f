/*
 * Looks up a child view by id and casts it to the View type the caller expects.
 */
package com.lornelio.hdcast.utils;

import android.view.View;

public class ViewFindUtils {

	@SuppressWarnings("unchecked")
	public static <T extends View> T find(View v, int id) {
		return (T) v.findViewById(id);
	}
}
