package ak.sh.ay.oblique;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the published Oblique library's ObliqueView (com.fxn769:oblique, not served here):
 * a plain view that shows its background where the library draws a slanted shape. The table cell
 * only looks it up.
 */
public class ObliqueView extends View {

    public ObliqueView(Context context) {
        super(context);
    }

    public ObliqueView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
