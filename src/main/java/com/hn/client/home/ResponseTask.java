/*
 * Runnable that holds an untyped Result and, when run, passes it to handleSubmitResult of the
 * owning SubmitCallback's fragment.
 */
package com.hn.client.home;

import com.hn.client.api.Result;

class ResponseTask implements Runnable {
    final SubmitCallback owner;
    final Result response;

    ResponseTask(SubmitCallback owner, Result response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public void run() {
        owner.fragment.handleSubmitResult(response);
    }
}
