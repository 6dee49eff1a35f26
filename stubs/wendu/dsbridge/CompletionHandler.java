// Stand-in for DSBridge's wendu.dsbridge.CompletionHandler (working replacement): how an
// asynchronous @JavascriptInterface method answers the page.
package wendu.dsbridge;

public interface CompletionHandler<T> {
    void complete(T retValue);

    void complete();

    void setProgressData(T value);
}
