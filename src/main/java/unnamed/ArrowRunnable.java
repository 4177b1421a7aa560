package unnamed;

/**
 * Shows the weather page's arrow, bobbing downwards (ShowAnimationTask); HomePage posts it on
 * resume.
 */
public class ArrowRunnable extends ShowAnimationTask {

    public ArrowRunnable(HomePage page) {
        super(page);
    }
}
