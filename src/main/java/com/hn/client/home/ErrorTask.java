/*
 * Runnable that holds an ApiException and, when run, passes it to onError of the owning
 * SubmitCallback's fragment.
 */
package com.hn.client.home;

import com.hn.client.api.ApiException;

class ErrorTask implements Runnable {
    final SubmitCallback owner;
    final ApiException error;

    ErrorTask(SubmitCallback owner, ApiException error) {
        this.owner = owner;
        this.error = error;
    }

    @Override
    public void run() {
        owner.fragment.onError(error);
    }
}
