/*
 * Chooses a TextRenderer per line from capabilities probed once at class load. It picks the
 * dot-matrix renderer when Ddi_BT can be constructed and the line has a FontEntity. Otherwise it
 * picks the DDI renderer if the native bitmap draw exists and no typeface is set, and falls back
 * to the Paint renderer. The three renderers are shared instances.
 */
package com.dorvovan.oaf.smartpos.apiv3.b;

import android.graphics.Typeface;

import com.xinguodu.ddiinterface2.Ddi_BT;

class RendererSelector {
    /**
     * Static initialisers run in declaration order, so both probes finish before the renderers are
     * created.
     */
    private static boolean hasBitmapDraw = probeBitmapDraw();
    private static boolean hasDdi = probeDdi();

    private static TextRenderer ddiRenderer = new DdiTextRenderer();
    private static TextRenderer paintRenderer = new PaintTextRenderer();
    private static TextRenderer dotMatrixRenderer = new DotMatrixTextRenderer();

    static TextRenderer select(PrintLine line, Typeface typeface) {
        if (hasDdi && line.getFont() != null) {
            return dotMatrixRenderer;
        }
        if (hasBitmapDraw && typeface == null) {
            return ddiRenderer;
        }
        return paintRenderer;
    }

    private static boolean probeBitmapDraw() {
        boolean result = false;

        try {
            Ddi_BT bt = new Ddi_BT();
            // The draw call counts as available only if it returns without throwing.
            bt.drawIntoBitmapDouble(null, new byte[0], 0, 0, 0, 0, 0, 0);
            result = true;
        } catch (Exception e) {
            // already false
        } catch (UnsatisfiedLinkError e) {
          // already false
        } catch (NoSuchMethodError e) {
          // already false
        }

        return result;
    }

    private static boolean probeDdi() {
        boolean result = false;

        try {
            Ddi_BT bt = new Ddi_BT();
            result = true;
        } catch (Exception e) {
            // already false
        } catch (UnsatisfiedLinkError e) {
            // already false
        } catch (NoSuchMethodError e) {
            // already false
        }

        return result;
    }
}
