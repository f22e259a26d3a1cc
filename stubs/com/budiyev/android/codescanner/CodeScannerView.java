/*
 * Stand-in for the code-scanner library (com.budiyev.android.codescanner), which no registry
 * serves: only the members this app calls. The surface the camera preview is drawn on.
 */
package com.budiyev.android.codescanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class CodeScannerView extends SurfaceView {

    public CodeScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
