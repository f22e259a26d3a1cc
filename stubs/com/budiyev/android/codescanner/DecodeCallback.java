/*
 * Stand-in for the code-scanner library (com.budiyev.android.codescanner), which no registry
 * serves: only the members this app calls. Gets the decoded code of a camera frame.
 */
package com.budiyev.android.codescanner;

import androidx.annotation.NonNull;

import com.google.zxing.Result;

public interface DecodeCallback {
    void onDecoded(@NonNull Result result);
}
