/* Stand-in for Play Games Services v2 (see PlayGames). */
package com.google.android.gms.games;

public class AnnotatedData<T> {
    private final T mData;

    public AnnotatedData(T data) {
        mData = data;
    }

    public T get() {
        return mData;
    }
}
