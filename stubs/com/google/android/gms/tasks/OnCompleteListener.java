// Stand-in for Google Play services Tasks (com.google.android.gms:play-services-tasks): only the
// members the app calls. No Google service is reached.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
