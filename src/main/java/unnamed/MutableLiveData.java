package unnamed;

import androidx.lifecycle.LiveData;

/**
 * Makes LiveData's protected setValue public so owners can push new values. As in LiveData, it has
 * to be called on the main thread.
 */
public class MutableLiveData<T> extends LiveData<T> {

    public void setValue(T value) {
        super.setValue(value);
    }

}
