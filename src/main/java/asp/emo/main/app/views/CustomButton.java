package asp.emo.main.app.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A flat button whose colour the settings page sets: red while a delete is armed, silver while it
 * is not.
 */
public class CustomButton extends Button {

	public CustomButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setButtonColor(int color) {
		setBackgroundColor(color);
	}
}
