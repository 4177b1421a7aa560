/*
 * Turns a task result into dispatcher calls made with the stored handler. A null result is
 * dispatched as failure code 1. A non-null result is treated as ResultLoader.Result: code 0
 * delivers its value as success, and any other code is passed on as the failure code.
 */
package unnamed;

import android.os.Handler;

public final class ResultCallbackImpl implements TaskRunner.ResultCallback {
    public final ResultDispatcher dispatcher;
    public final Handler handler;

    public ResultCallbackImpl(ResultDispatcher dispatcher, Handler handler) {
        this.dispatcher = dispatcher;
        this.handler = handler;
    }

    @Override // unnamed.TaskRunner.ResultCallback
    public void onResult(Object result) {
        if (result == null) {
            this.dispatcher.dispatchFailure(1, this.handler);
            return;
        }
        ResultLoader.Result res = (ResultLoader.Result) result;
        if (res.code == 0) {
            this.dispatcher.dispatchSuccess(res.value, this.handler);
        } else {
            this.dispatcher.dispatchFailure(res.code, this.handler);
        }
    }
}
