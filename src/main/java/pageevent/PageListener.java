package pageevent;

/** Told of each page the SDK's web view has loaded. */
public interface PageListener {
    void onPageLoaded(String url);
}
