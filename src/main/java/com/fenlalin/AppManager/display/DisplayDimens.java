/*
 * Holds icon and text pixel sizes, derived once from screen density.
 */
package com.fenlalin.AppManager.display;

import android.content.Context;

public final class DisplayDimens
{
    public static int iconSize;
    public static int textSize;
    
    public static final void computeSizes(Context context)
    {
        // Skipped once both are nonzero; density 1.5 gives iconSize 72 and textSize 33.
        if ((context != null) && ((iconSize == 0) || (textSize == 0)))
        {
            float density = context.getResources().getDisplayMetrics().density;
            iconSize = (int)(48f * density);
            textSize = (int)(22 * density);
        }
    }
    
}
