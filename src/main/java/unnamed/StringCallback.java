package unnamed;

public interface StringCallback {
    void onResult(String s);
}
