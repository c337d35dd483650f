/*
 * Builds a colour picker entirely in code: a vertical LinearLayout holds horizontal rows of plain
 * Views. Each View is filled with one colour. A click on any View passes that colour to the
 * listener and then dismisses the dialog.
 */
package aldetro.old.phone.dialer.call.ring.dialpad;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/** A 3x3 grid of colour swatches, the initial colour first; a tap reports it and closes. */
public class ColorPickerDialog extends Dialog {

    public interface OnColorChangedListener {
        void colorChanged(int color);
    }

    private static final int[] COLORS = { 0xFF000000, 0xFFFFFFFF, 0xFFE53935, 0xFF43A047,
            0xFF1E88E5, 0xFFFDD835, 0xFFFB8C00, 0xFF8E24AA };

    public ColorPickerDialog(Context context, final OnColorChangedListener listener,
            int initialColor) {
        super(context);
        setTitle("Pick a Color");
        // This is the side of each swatch, 48 dp converted to pixels. On a density 2.0 screen that
        // is 96 px, with a margin of 96 / 8 = 12 px on every side.
        int px = (int) (48 * context.getResources().getDisplayMetrics().density);
        LinearLayout grid = new LinearLayout(context);
        grid.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = null;
        // Index 0 is the caller's colour and index i > 0 maps to COLORS[i - 1], so nine swatches
        // are made. The test i % 3 == 0 opens a new row at i = 0, 3 and 6. Because i = 0 opens the
        // first row, row is never null when a swatch is added to it.
        for (int i = 0; i <= COLORS.length; i++) {
            final int color = i == 0 ? initialColor : COLORS[i - 1];
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                grid.addView(row);
            }
            View swatch = new View(context);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.colorChanged(color);
                    dismiss();
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(px, px);
            lp.setMargins(px / 8, px / 8, px / 8, px / 8);
            row.addView(swatch, lp);
        }
        setContentView(grid);
    }
}
