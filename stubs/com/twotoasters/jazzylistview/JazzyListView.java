package com.twotoasters.jazzylistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * Stand-in for the JazzyListView library, which no registry serves: a plain ListView, without
 * the library's scroll animations.
 */
public class JazzyListView extends ListView {

	public JazzyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
