/*
 * Wraps a Retrofit callback so that after cancel() is called, any later response or failure is
 * dropped instead of reaching the subclass's onSuccess or onFail.
 */
package com.evverix.Bicycle_Client.retrofit;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public abstract class CancelableCallback<T> implements Callback<T> {
    private boolean canceled = false;
    private Throwable t;

    /**
     * Only sets the flag; the network call itself is left untouched.
     */
    public void cancel() {
        canceled = true;
    }

    @Override
    public void onResponse(Response<T> response, Retrofit retrofit) {
        if (!canceled) {
            onSuccess(response, retrofit);
        }
    }

    @Override
    public void onFailure(Throwable t) {
        if (!canceled) {
            onFail(t);
        }
    }
    protected abstract void onFail(Throwable t);

    protected abstract void onSuccess(Response<T> response,Retrofit retrofit);
}
