/*
 * Lifecycle callbacks for an action: start, then success or error, then done.
 */
package unnamed;

public interface ActionListener {

    void onStart();

    void onSuccess();

    void onError();

    void onDone();

    /**
     * Stubs out every callback except onStart, which subclasses must still implement.
     */
    abstract class ActionListenerAdapter implements ActionListener {

        @Override
        public void onSuccess() {
        }

        @Override
        public void onError() {
        }

        @Override
        public void onDone() {
        }
    }
}
