package unnamed;

/**
 * Base of the game service's server tasks (CategeryTask): each one is handed to RequestManager as
 * the listener of its request.
 */
public abstract class BaseTask {

    public BaseTask() {
    }
}
