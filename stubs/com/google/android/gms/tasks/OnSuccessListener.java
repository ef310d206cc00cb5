// Stand-in for Play services' OnSuccessListener (location is a service that is not rebuilt): called with a Task's result.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
