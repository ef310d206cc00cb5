// Stand-in for Play services' OnFailureListener (location is a service that is not rebuilt): called with a Task's failure.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
