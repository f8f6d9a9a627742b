/*
 * Draws a count badge near the top-right corner of its bounds: a primary-coloured ring around a
 * white disc, with the count centred in bold primary-coloured text. setText stores the text,
 * decides whether the badge is visible and asks for a redraw. draw then reads the bounds and these
 * fields every time it runs.
 */
package app.support;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.obtevia.renvivik.fnbgo.premium.R;

public class BadgeDrawable extends Drawable {
    private Rect textBounds = new Rect();
    private String text = "";
    /**
     * Stays false until setText runs, so a new badge draws nothing.
     */
    private boolean visible;

    private Paint textPaint;
    private Paint backgroundPaint;
    private Paint circlePaint;

    public BadgeDrawable(Context context) {
        float textSize = context.getResources().getDimension(R.dimen.badge_text_size);

        // Circle color
        backgroundPaint = new Paint();
        backgroundPaint.setColor(Color.WHITE);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);

        circlePaint = new Paint();
        circlePaint.setColor(
                ContextCompat.getColor(context.getApplicationContext(), R.color.colorPrimary)
        );
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);

        // Text color
        textPaint = new Paint();
        textPaint.setColor(
                ContextCompat.getColor(context.getApplicationContext(), R.color.colorPrimary)
        );
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public void draw(Canvas canvas) {
        if (!visible) {
            return;
        }

        Rect bounds = getBounds();
        float width = bounds.right - bounds.left;
        float height = bounds.bottom - bounds.top;

        // The radius is a quarter of the larger side. With 48 x 48 bounds the radius is 12,
        // xCircle = 48 - 12 - 1 + 5 = 40 and yCircle = 12 - 5 = 7.
        float radius = Math.max(width, height) / 2F / 2F;
        float xCircle = width - radius - 1F + 5F;
        float yCircle = radius - 5F;

        // The coloured circle is drawn first, and the white one drawn over it leaves a rim of
        // about 2 pixels; for example, int casts of 19.5 and 17.5 give 19 and 17. Texts longer
        // than two characters get slightly larger circles to fit "99+".
        if (text.length() <= 2) {
            canvas.drawCircle(xCircle, yCircle, (int) (radius + 7.5), circlePaint);
            canvas.drawCircle(xCircle, yCircle, (int) (radius + 5.5), backgroundPaint);
        } else {
            canvas.drawCircle(xCircle, yCircle, (int) (radius + 8.5), circlePaint);
            canvas.drawCircle(xCircle, yCircle, (int) (radius + 6.5), backgroundPaint);
        }

        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        float textHeight = textBounds.bottom - textBounds.top;
        // With Align.CENTER, x is the centre of the text. Moving the baseline down by half the
        // measured text height centres the glyphs vertically on the circle.
        float textY = yCircle + textHeight / 2F;

        // Texts longer than two characters are shown as "99+"
        if (text.length() > 2) {
            canvas.drawText("99+", xCircle, textY, textPaint);
        } else {
            canvas.drawText(text, xCircle, textY, textPaint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // no-op
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // no-op
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    /**
     * Only "0" hides the badge. An empty string still shows an empty circle, and a null text
     * throws NullPointerException.
     */
    public void setText(String text) {
        this.text = text;
        this.visible = !text.equalsIgnoreCase("0");
        invalidateSelf();
    }
}
