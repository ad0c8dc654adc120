/*
 * Stand-in for the bank's API server (not the real one): a small working replacement that the
 * tests and the start command run on 127.0.0.1.
 *
 * A refused operation. It is answered as the element the app's PBResponse reads as a fault:
 *   <Fault><Code><Value>51</Value></Code><Text><Text>...</Text></Text><Explanation>...</Explanation>
 *          <ShowDeclineReason>1</ShowDeclineReason><Detail><TranId>...</TranId>...</Detail></Fault>
 * (PBResponse.isSuccess() is true exactly when no Code element is present.)
 */
package stubs.bank;

public final class Fault extends Exception {
    private static final long serialVersionUID = 1L;

    public final int code;
    /** The Detail element (FaultDetails), or null. */
    public final Xml detail;
    /** Attributes of the Response element (e.g. DynPswdTriesLeft), or null. */
    public Xml response;
    /** A session marker (BadSession, NoSessionKey, NoLogin) added to the fault, or null. */
    public String sessionMarker;

    public Fault(int code, String text) {
        this(code, text, null);
    }

    public Fault(int code, String text, Xml detail) {
        super(text);
        this.code = code;
        this.detail = detail;
    }

    public Xml toXml() {
        Xml x = Xml.el("Fault");
        if (sessionMarker != null) x.add(sessionMarker, "1");
        if (response != null) x.add(response);
        x.child("Code").add("Value", code);
        String text = getMessage();
        if (text != null) {
            x.child("Text").add("Text", text);
            x.add("Explanation", text);
            x.add("ShowDeclineReason", "1");
        }
        x.add(detail);
        return x;
    }
}
