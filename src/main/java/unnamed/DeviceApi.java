package unnamed;

/**
 * The client of the server's device settings that DefaultLauncherCallback answers for (auto-start
 * state and default-launcher change); the callback takes it as its owner and uses none of its
 * members.
 */
public class DeviceApi {
}
