package mehdi.sakout.fancybuttons;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Stand-in for the fancybuttons library, which no registry here serves: a plain clickable button
 * whose text comes from android:text in the layout.
 */
public class FancyButton extends Button {

    public FancyButton(Context context) {
        super(context);
    }

    public FancyButton(Context context, AttributeSet attrs) {
        // The fb_ attributes are ignored, unlike the library's FancyButton.
        super(context, attrs);
    }
}
