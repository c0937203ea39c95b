// Stand-in for the Google Play services tasks library (com.google.android.gms.tasks), written for
// this project. It is not the vendor's code.
package com.google.android.gms.tasks;

public interface OnSuccessListener<T> {

    void onSuccess(T result);
}
