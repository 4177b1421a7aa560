package unnamed;

public interface StringCallback {
    void onResult(String result);
}
