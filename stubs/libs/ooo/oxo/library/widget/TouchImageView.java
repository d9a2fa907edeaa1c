/*
 * Stand-in for the TouchImageView widget (ooo.oxo.library.widget), which no registry here serves:
 * an ImageView that shows the attachment image, fitted to the view; the app only sets its bitmap
 * and rotation.
 */
package ooo.oxo.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TouchImageView extends ImageView {

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
