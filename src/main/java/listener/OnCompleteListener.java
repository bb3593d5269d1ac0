package listener;

/** Told when a step of the launch (the terms) is done. */
public interface OnCompleteListener {
    void onComplete();
}
