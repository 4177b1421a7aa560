package unnamed;

/**
 * What RemoteVideoPlayActivity's state icon shows: nothing while playing, or scrubbing forward,
 * scrubbing back, paused.
 */
public enum PlayState {
	play, scrup, backing, pause
}
